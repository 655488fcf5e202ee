/*
 * Builds a POST to the personal-info edit endpoint whose body is a multipart form of UTF-8 text
 * parts taken from an EditPersonalInfoModel. Each getter that returns non-null becomes one part,
 * and a null getter is left out of the body entirely. The constructor does all the work, including
 * flagging the MissingCVSectionsRequest and PrimaryCVRequest caches for clearing, and execute()
 * then sends the result with post().
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditPersonalInfoModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditPersonalInfoRequest extends AbstractRequest<String> {

	public EditPersonalInfoRequest(Context context, Object tag, EditPersonalInfoModel model) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/user/profile/edit/per/"));
		MultipartEntity entity = new MultipartEntity();
		// Every StringBody below uses this charset, so non-ASCII text in any field is encoded as
		// UTF-8.
		Charset chars = Charset.forName("UTF-8");
		// All parts share one try block: if a StringBody constructor throws, every later field is
		// skipped and the entity still goes out with the parts added before it.
		try{
			
			// The check is for null only, so an empty string is still sent as an empty part.
			if(model.getSectionCvId() != null)
				entity.addPart("section_cv_id", new StringBody(model.getSectionCvId(),chars));
			
			if(model.getFirstName() != null)
				entity.addPart("first_name_la", new StringBody(model.getFirstName(),chars));
			
			if(model.getLastName() != null)
				entity.addPart("last_name_la", new StringBody(model.getLastName(),chars));
			
			if(model.getFirstNameAr() != null)
				entity.addPart("first_name_ar", new StringBody(model.getFirstNameAr(),chars));
			
			if(model.getLastNameAr() != null)
				entity.addPart("last_name_ar", new StringBody(model.getLastNameAr(),chars));
			
			if(model.getMandatoryNameLang() != null)
				entity.addPart("mandatory_name_lang", new StringBody(model.getMandatoryNameLang(),chars));
			
			if(model.getBirthDay() != null)
				entity.addPart("birth_day", new StringBody(model.getBirthDay(),chars));
			
			if(model.getBirthMonth() != null)
				entity.addPart("birth_month", new StringBody(model.getBirthMonth(),chars));
			
			if(model.getBirthYear() != null)
				entity.addPart("birth_year", new StringBody(model.getBirthYear(),chars));
			
			if(model.getGender() != null)
				entity.addPart("gender", new StringBody(model.getGender(),chars));
			
			if(model.getCitizen() != null)
				entity.addPart("citizen", new StringBody(model.getCitizen(),chars));
			
			if(model.getMultiNat() != null)
				entity.addPart("multi_nat", new StringBody(model.getMultiNat(),chars));
			
			if(model.getResCountry() != null)
				entity.addPart("res_country", new StringBody(model.getResCountry(),chars));
			
			// This part name is camelCase while the others are snake_case, and each name reaches
			// the server exactly as written.
			if(model.getVisaStat() != null)
				entity.addPart("visaStat", new StringBody(model.getVisaStat(),chars));
			
			if(model.getDependents() != null)
				entity.addPart("dependents", new StringBody(model.getDependents(),chars));
			
			if(model.getDrivCount() != null)
				entity.addPart("driv_count", new StringBody(model.getDrivCount(),chars));
			
			if(model.getMaritalStatus() != null)
				entity.addPart("marital_status", new StringBody(model.getMaritalStatus(),chars));
			
			if(model.getResCityInputText() != null)
				entity.addPart("res_city_input_text", new StringBody(model.getResCityInputText(),chars));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// The whole multipart body is handed over as a single parameter under the key %entity.
		addParameter("%entity", entity);
		
		// Both cache flags are set at construction, so they are set even if execute() is never
		// called or the post fails.
		MissingCVSectionsRequest.clearCache();
		PrimaryCVRequest.clearCache();
		
	}
	
	
	@Override
	public void execute() {
		post();
	}

}
