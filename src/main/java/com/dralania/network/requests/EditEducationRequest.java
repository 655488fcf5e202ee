/*
 * Posts one education entry as a UTF-8 multipart body to the education-edit endpoint, copying each
 * non-null field of EditEducationModel into a part of the same name in snake case. The body goes
 * to the base class under "%entity", and the missing-sections and primary-CV caches are cleared
 * while the request is built.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditEducationModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditEducationRequest extends AbstractRequest<String>{
    public EditEducationRequest(Context context, Object loadingObj, EditEducationModel educationModel) {
        super(context, String.class, loadingObj);

        setUrl("https://api.jobboard.example".concat("/m/user/profile/edit/edu/"));

        MultipartEntity reqEntity=new MultipartEntity();
        Charset chars = Charset.forName("UTF-8");

        // A null model throws on the first getter and is caught here, leaving an empty body for
        // the request; a failure later keeps the parts added so far.
        try {
            if(educationModel.getSectionCvId()!=null){
                reqEntity.addPart("section_cv_id", new StringBody(educationModel.getSectionCvId(), chars));

            }
            if(educationModel.getxId()!=null){
                reqEntity.addPart("x_id", new StringBody(educationModel.getxId(), chars));

            }
            if(educationModel.getInstitution()!=null){
                reqEntity.addPart("institution", new StringBody(educationModel.getInstitution(), chars));

            }
            if(educationModel.getDegree()!=null){
                reqEntity.addPart("degree", new StringBody(educationModel.getDegree(), chars));

            }
            if(educationModel.getMajor()!=null){
                reqEntity.addPart("major", new StringBody(educationModel.getMajor(), chars));

            }
            // Month and year go as separate strings, each optional, so a year can be sent without
            // a month.
            if(educationModel.getCompleteMonth()!=null){
                reqEntity.addPart("complete_month", new StringBody(educationModel.getCompleteMonth(), chars));

            }
            if(educationModel.getCompleteYear()!=null){
                reqEntity.addPart("complete_year", new StringBody(educationModel.getCompleteYear(), chars));

            }
            if(educationModel.getCountry()!=null){
                reqEntity.addPart("country", new StringBody(educationModel.getCountry(), chars));

            }
            if(educationModel.getCityInput()!=null){
                reqEntity.addPart("city_input", new StringBody(educationModel.getCityInput(), chars));

            }
            // City is sent two ways, city_input and city_input_text, each only when non-null.
            if(educationModel.getCityInputText()!=null){
                reqEntity.addPart("city_input_text", new StringBody(educationModel.getCityInputText(), chars));

            }
            if(educationModel.getGpaOutOf()!=null){
                reqEntity.addPart("gpa_out_of", new StringBody(educationModel.getGpaOutOf(), chars));

            }
            if(educationModel.getGpa()!=null){
                reqEntity.addPart("gpa", new StringBody(educationModel.getGpa(), chars));

            }
            if(educationModel.getDescription()!=null){
                reqEntity.addPart("description", new StringBody(educationModel.getDescription(), chars));

            }
            if(educationModel.getMultipleSection()!=null){
                reqEntity.addPart("multiple_section", new StringBody(educationModel.getMultipleSection(), chars));

            }
            if(educationModel.getDeleteP()!=null){
                reqEntity.addPart("delete_p", new StringBody(educationModel.getDeleteP(), chars));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Added after the try, so the body is registered even if building it failed.
        addParameter("%entity",reqEntity);
        // Unlike EditLanguageRequest, this also clears MissingCVSectionsRequest's cache; both
        // clears run on construction.
        MissingCVSectionsRequest.clearCache();
        PrimaryCVRequest.clearCache();

    }

    @Override
    public void execute() {
        // POST sends the multipart body built in the constructor.
        post();
    }
}
