/*
 * Posts one language entry as a UTF-8 multipart body to the language-edit endpoint, adding a part
 * for each non-null field of EditLanguageModel and passing the body under "%entity".
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditLanguageModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditLanguageRequest extends AbstractRequest<String>{
    public EditLanguageRequest(Context context, Object loadingObj, EditLanguageModel languageModel) {
        super(context, String.class, loadingObj);

        setUrl("https://api.jobboard.example".concat("/m/user/profile/edit/lang/"));

        MultipartEntity reqEntity=new MultipartEntity();
        Charset chars = Charset.forName("UTF-8");

        // A null model fails on the first getter and is caught, so the request goes on with an
        // empty body; later failures keep the earlier parts.
        try {
            if(languageModel.getSectionCvId()!=null){
                reqEntity.addPart("section_cv_id", new StringBody(languageModel.getSectionCvId(), chars));

            }
            if(languageModel.getxId()!=null){
                reqEntity.addPart("x_id", new StringBody(languageModel.getxId(), chars));

            }
            if(languageModel.getSkillName()!=null){
                reqEntity.addPart("skill_name", new StringBody(languageModel.getSkillName(), chars));

            }
            if(languageModel.getSkillLevel()!=null){
                reqEntity.addPart("skill_level", new StringBody(languageModel.getSkillLevel(), chars));

            }
            if(languageModel.getYearsOfExperience()!=null){
                reqEntity.addPart("years_of_experience", new StringBody(languageModel.getYearsOfExperience(), chars));

            }
            if(languageModel.getLastUsed()!=null){
                reqEntity.addPart("last_used", new StringBody(languageModel.getLastUsed(), chars));

            }
            if(languageModel.getDeleteP()!=null){
                reqEntity.addPart("delete_p", new StringBody(languageModel.getDeleteP(), chars));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered after the try, whether or not it succeeded.
        addParameter("%entity",reqEntity);
        // Only the primary-CV cache is cleared, not MissingCVSectionsRequest's as in the
        // education, experience and contact edits; the clear runs on construction.
        PrimaryCVRequest.clearCache();

    }
    @Override
    public void execute() {
        // POST carries the body built in the constructor.
        post();
    }
}
