/*
 * Builds a multipart POST to the photo edit endpoint carrying raw image bytes and an optional CV
 * id, and flags PrimaryCVRequest's cache for clearing at construction.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class EditPhotoRequest extends AbstractRequest<String> {

	public EditPhotoRequest(Context context, Object tag,byte[] pic,String cv) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/user/profile/edit/photo/"));
		MultipartEntity entity = new MultipartEntity();
		Charset chars = Charset.forName("UTF-8");
		// The image and the CV id sit in separate try blocks, so a failure adding one does not
		// stop the other from being added.
		try{
			if(pic != null)
			{
				// The bytes are always labelled image/jpeg with file name image.jpg, whatever
				// format they actually hold.
				ByteArrayBody bab = new ByteArrayBody(pic, "image/jpeg", "image.jpg");
				entity.addPart("image", bab);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if (cv != null) {
				entity.addPart("section_cv_id", new StringBody(cv,chars));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		addParameter("%entity", entity);
		PrimaryCVRequest.clearCache();
	}
	@Override
	public void execute() {
		post();
	}

}
