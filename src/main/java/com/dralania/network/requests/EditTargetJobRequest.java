/*
 * Builds the multipart POST for the target-job section from an EditTargetJobModel, one UTF-8 text
 * part per non-null field. Employment type and job status each hold several values in one
 * whitespace-separated string and are split into repeated parts that share a name. Construction
 * also flags the MissingCVSectionsRequest and PrimaryCVRequest caches for clearing, and execute()
 * posts the body.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditTargetJobModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditTargetJobRequest extends AbstractRequest<String> {

	public EditTargetJobRequest(Context context, Object tag, EditTargetJobModel model) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/user/profile/edit/tar/"));
		MultipartEntity entity = new MultipartEntity();
		Charset chars = Charset.forName("UTF-8");
		// A throw while building any part, including inside the split loops, skips every later
		// field but still sends the earlier ones.
		try{
			
			if(model.getSectionCvId() != null)
				entity.addPart("section_cv_id", new StringBody(model.getSectionCvId(),chars));
			
			if(model.getCareerLevel() != null)
				entity.addPart("career_level", new StringBody(model.getCareerLevel(),chars));
			
			// Each whitespace-separated token becomes its own employment_type part, so "1 3" gives
			// two parts, 1 and 3. A leading space yields an empty first token, so " 1" sends an
			// empty part and then 1.
			if(model.getEmploymentType() != null)
				for (String c : model.getEmploymentType().split("\\s+")) {
					entity.addPart("employment_type",
							new StringBody(c, chars));
				}
			
			if(model.getJobCategory() != null)
				entity.addPart("job_category", new StringBody(model.getJobCategory(),chars));
			
			if(model.getJobLocation() != null)
				entity.addPart("job_location", new StringBody(model.getJobLocation(),chars));
			
			// Split the same way as employment_type: "2  4" gives job_status parts 2 and 4,
			// because \s+ treats a run of spaces as one separator.
			if(model.getJobStatus() != null)
				for (String c : model.getJobStatus().split("\\s+")) {
					entity.addPart("job_status",
							new StringBody(c, chars));
				}
			
			if(model.getLastSalaryCurrency() != null)
				entity.addPart("last_salary_currency", new StringBody(model.getLastSalaryCurrency(),chars));
			
			if(model.getLastSalaryValue() != null)
				entity.addPart("last_salary_value", new StringBody(model.getLastSalaryValue(),chars));
			
			if(model.getNoticePeriod() != null)
				entity.addPart("notice_period", new StringBody(model.getNoticePeriod(),chars));
			
			if(model.getObjectives() != null)
				entity.addPart("objectives", new StringBody(model.getObjectives(),chars));
			
			if(model.getPositionSought() != null)
				entity.addPart("position_sought", new StringBody(model.getPositionSought(),chars));
			
			if(model.getTrgtJobSalaryCurrency() != null)
				entity.addPart("trgt_job_salary_currency", new StringBody(model.getTrgtJobSalaryCurrency(),chars));
			
			if(model.getTrgtJobSalaryValue() != null)
				entity.addPart("trgt_job_salary_value", new StringBody(model.getTrgtJobSalaryValue(),chars));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		addParameter("%entity", entity);
		
		MissingCVSectionsRequest.clearCache();
		PrimaryCVRequest.clearCache();
		
	}
		
	@Override
	public void execute() {
		post();
	}

}
