/*
 * Sends one skill edit as a multipart POST, with each non-null field of an EditSkillsModel
 * becoming a UTF-8 text part and each null field omitted. The model's strings pass through
 * unchanged, with no checks here. Only PrimaryCVRequest's cache is flagged for clearing, at
 * construction, and execute() posts the body.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditSkillsModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditSkillsRequest extends AbstractRequest<String> {

	public EditSkillsRequest(Context context, Object tag, EditSkillsModel model) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/user/profile/edit/skl/"));
		MultipartEntity entity = new MultipartEntity();
		Charset chars = Charset.forName("UTF-8");
		// One try covers every part, so the first StringBody that throws leaves all later fields
		// out while the earlier ones are still posted.
		try{
			
			if(model.getSectionCvId() != null)
				entity.addPart("section_cv_id", new StringBody(model.getSectionCvId(),chars));
			
			if(model.getxId() != null)
				entity.addPart("x_id", new StringBody(model.getxId(),chars));
			
			if(model.getSkillName() != null)
				entity.addPart("skill_name", new StringBody(model.getSkillName(),chars));
			
			if(model.getSkillLevel() != null)
				entity.addPart("skill_level", new StringBody(model.getSkillLevel(),chars));
			
			if(model.getYearsOfExperience() != null)
				entity.addPart("years_of_experience", new StringBody(model.getYearsOfExperience(),chars));
			
			if(model.getLastUsed() != null)
				entity.addPart("last_used", new StringBody(model.getLastUsed(),chars));
			
			if(model.getOrderedIds() != null)
				entity.addPart("ordered_ids", new StringBody(model.getOrderedIds(),chars));
			
			if(model.getDeleteP() != null)
				entity.addPart("delete_p", new StringBody(model.getDeleteP(),chars));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		addParameter("%entity", entity);
		// Unlike the personal-info and target-job edits, this does not flag
		// MissingCVSectionsRequest's cache.
		PrimaryCVRequest.clearCache();
		
	}
		
	@Override
	public void execute() {
		post();
	}

}
