/*
 * Posts one work-experience entry as a UTF-8 multipart body to the experience-edit endpoint,
 * turning each non-null field of EditExperienceModel into a part. The body goes to the base class
 * under "%entity". The missing-sections and primary-CV caches are cleared in the constructor,
 * before execute.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditExperienceModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditExperiencesRequest extends AbstractRequest<String>{
    public  EditExperiencesRequest(Context context, Object loadingObj, EditExperienceModel experiencesModel) {
        super(context, String.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/user/profile/edit/exp/"));

        MultipartEntity reqEntity=new MultipartEntity();
        Charset chars = Charset.forName("UTF-8");

        // A null model fails on the first getter; the catch prints the trace and the request keeps
        // an empty body. A failure later leaves the earlier parts in place.
        try {
            // Fields are checked one by one, so any subset can be sent; a null value is skipped,
            // while an empty string still becomes a part.
            if(experiencesModel.getSectionCvId()!=null){
                reqEntity.addPart("section_cv_id", new StringBody(experiencesModel.getSectionCvId(), chars));

            }
            if(experiencesModel.getxId()!=null){
                reqEntity.addPart("x_id", new StringBody(experiencesModel.getxId(), chars));

            }
            if(experiencesModel.getMultipleSection()!=null){
                reqEntity.addPart("multiple_section", new StringBody(experiencesModel.getMultipleSection(), chars));

            }
            // experience_status and the end month and year are independent parts; this code sends
            // whatever combination the model holds.
            if(experiencesModel.getExperienceStatus()!=null){
                reqEntity.addPart("experience_status", new StringBody(experiencesModel.getExperienceStatus(), chars));

            }
            if(experiencesModel.getCompanyName()!=null){
                reqEntity.addPart("company_name", new StringBody(experiencesModel.getCompanyName(), chars));

            }
            if(experiencesModel.getFormalTitle()!=null){
                reqEntity.addPart("formal_title", new StringBody(experiencesModel.getFormalTitle(), chars));

            }
            // Start and end dates are split into month and year strings, each optional.
            if(experiencesModel.getStartMonth()!=null){
                reqEntity.addPart("start_month", new StringBody(experiencesModel.getStartMonth(), chars));

            }
            if(experiencesModel.getStartYear()!=null){
                reqEntity.addPart("start_year", new StringBody(experiencesModel.getStartYear(), chars));

            }
            if(experiencesModel.getEndMonth()!=null){
                reqEntity.addPart("end_month", new StringBody(experiencesModel.getEndMonth(), chars));

            }
            if(experiencesModel.getEndYear()!=null){
                reqEntity.addPart("end_year", new StringBody(experiencesModel.getEndYear(), chars));

            }
            if(experiencesModel.getCompanyCountry()!=null){
                reqEntity.addPart("company_country", new StringBody(experiencesModel.getCompanyCountry(), chars));

            }
            if(experiencesModel.getCompanyCity()!=null){
                reqEntity.addPart("company_city", new StringBody(experiencesModel.getCompanyCity(), chars));

            }
            if(experiencesModel.getJobFunction()!=null){
                reqEntity.addPart("job_function", new StringBody(experiencesModel.getJobFunction(), chars));

            }
            // industry_list is a single string part, so any list must already be joined into one
            // string in the model.
            if(experiencesModel.getIndustryList()!=null){
                reqEntity.addPart("industry_list", new StringBody(experiencesModel.getIndustryList(), chars));

            }
            if(experiencesModel.getDescription()!=null){
                reqEntity.addPart("description", new StringBody(experiencesModel.getDescription(), chars));

            }
            if(experiencesModel.getDeleteP()!=null){
                reqEntity.addPart("delete_p", new StringBody(experiencesModel.getDeleteP(), chars));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after the try, so the body is added even when building it failed part way.
        addParameter("%entity",reqEntity);
        MissingCVSectionsRequest.clearCache();
        PrimaryCVRequest.clearCache();

    }

    @Override
    public void execute() {
        // POST carries the multipart body built in the constructor.
        post();
    }
}
