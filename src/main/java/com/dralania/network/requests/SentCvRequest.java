/*
 * Sends a CV to a destination address by building a UTF-8 multipart body that holds the address
 * and the CV id, then posting it; the reply is kept as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.response.SentRecomResponse;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class SentCvRequest extends AbstractRequest<String> {

    public SentCvRequest(Context context, Object tag, String eamil, String cvId) {
        super(context, String.class, tag);
        setUrl(BASE_URL + "/m/cv/send_cv_pdf/");
        MultipartEntity entity = new MultipartEntity();
        Charset utfCharset = Charset.forName("UTF-8");
            // If a StringBody throws, the error is only printed: any part added before it stays in
            // the body, and the entity is still attached below.
            try {
                entity.addPart("destination",new StringBody(eamil, utfCharset));
                entity.addPart("cvid",new StringBody(cvId, utfCharset));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            // the multipart body is handed to the base request under this special key
            addParameter("%entity",entity);
    }

    @Override
    public void execute() {
        post();
    }
}
