/*
 * Updates the user's profile by packing an optional photo and any non-null text fields into one
 * multipart body and posting it; the reply is kept as a raw String. A null argument leaves that
 * field out of the body entirely, while an empty string is still sent as a part.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public class UpdateMyProfile extends AbstractRequest<String> {

    public UpdateMyProfile(Context context, Object object, byte[] obj, String name,
                           String email, String phone1, String phone2,
                           String addressLine1,String addressLine2, String firstName,String lastName, String cellPhone) {
        super(context, String.class, object);
        setUrl(BASE_URL + "/m/user/profile/update/");

        MultipartEntity mulEntity = new MultipartEntity();
        Charset utfCharset = Charset.forName("UTF-8");
        // The photo goes in as the part myPicture with the fixed file name profile_photo.jpg; when
        // obj is null, no picture part is added.
        if(obj!=null){
            try {
                ByteArrayBody bab = new ByteArrayBody(obj, "profile_photo.jpg");
                mulEntity.addPart("myPicture", bab);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }


        // All text parts share one try block, so if one StringBody throws, every field after it is
        // skipped, yet the partial entity is still attached below.
        try {
            if(name!=null)
            mulEntity.addPart("name",new StringBody(name, utfCharset));
            if(email!=null)
            mulEntity.addPart("email",new StringBody(email, utfCharset));
            // Part names differ from the argument names here: firstName is sent as fname and
            // lastName as lname.
            if (firstName != null)
                mulEntity.addPart("fname", new StringBody(firstName, utfCharset));
            if (lastName != null)
                mulEntity.addPart("lname", new StringBody(lastName, utfCharset));
            if (addressLine1 != null)
                mulEntity.addPart("addressLine1", new StringBody(addressLine1, utfCharset));
            if (addressLine2 != null)
                mulEntity.addPart("addressLine2", new StringBody(addressLine2, utfCharset));
            if (phone1 != null)
                mulEntity.addPart("phone1", new StringBody(phone1, utfCharset));
            if (phone2 != null)
                mulEntity.addPart("phone2", new StringBody(phone2, utfCharset));
            if (cellPhone != null)
                mulEntity.addPart("cellPhone", new StringBody(cellPhone, utfCharset));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        addParameter("%entity",mulEntity);
    }

    @Override
    public void execute() {
        post();
    }
}
