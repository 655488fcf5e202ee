/*
 * Posts contact-detail updates as a UTF-8 multipart body to the contact update endpoint. One
 * constructor copies every non-null field of an EditContactInfoModel into the body; the other
 * sends only email, mobile number and mobile area code. Both hand the body to the base class under
 * the parameter key "%entity". Both also clear the missing-sections and primary-CV caches while
 * the request is being built, so those caches are cleared even if execute is never called.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.EditContactInfoModel;
import com.dralania.network.AbstractRequest;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class EditContactInfoRequest extends AbstractRequest<String>{
    public  EditContactInfoRequest(Context context, Object loadingObj, EditContactInfoModel contactInfoModel) {
        super(context, String.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/user/contact/update/"));

        // Each part is added only when its value is non-null; a null field is omitted rather than
        // sent empty, while an empty string is still sent as an empty part.
        MultipartEntity reqEntity=new MultipartEntity();
        // Each StringBody is built with UTF-8 so non-ASCII text keeps its characters.
        Charset chars = Charset.forName("UTF-8");

        // A null contactInfoModel throws on the first getter inside this try; the catch swallows
        // it, so the request goes on with an empty body. A failure part way through leaves the
        // parts added before it in place.
        try {
            if(contactInfoModel.getAddressLine1()!=null){
                reqEntity.addPart("address_line1", new StringBody(contactInfoModel.getAddressLine1(), chars));

            }
            if(contactInfoModel.getAddressLine2()!=null){
                reqEntity.addPart("address_line2", new StringBody(contactInfoModel.getAddressLine2(), chars));

            }
            if(contactInfoModel.getDayTimePhoneAreaCode()!=null){
                reqEntity.addPart("day_time_phone_area_code", new StringBody(contactInfoModel.getDayTimePhoneAreaCode(), chars));

            }
            if(contactInfoModel.getDayTimePhoneExtension()!=null){
                reqEntity.addPart("day_time_phone_extension", new StringBody(contactInfoModel.getDayTimePhoneExtension(), chars));

            }
            if(contactInfoModel.getDayTimePhoneNumber()!=null){
                reqEntity.addPart("day_time_phone_number", new StringBody(contactInfoModel.getDayTimePhoneNumber(), chars));

            }
            if(contactInfoModel.getEmail()!=null){
                reqEntity.addPart("email", new StringBody(contactInfoModel.getEmail(), chars));

            }
            if(contactInfoModel.getEveningPhoneExtension()!=null){
                reqEntity.addPart("evening_phone_extension", new StringBody(contactInfoModel.getEveningPhoneExtension(), chars));

            }
            if(contactInfoModel.getEveningPhoneNumber()!=null){
                reqEntity.addPart("evening_phone_number", new StringBody(contactInfoModel.getEveningPhoneNumber(), chars));

            }
            if(contactInfoModel.getEveningTimePhoneAreaCode()!=null){
                reqEntity.addPart("evening_time_phone_area_code", new StringBody(contactInfoModel.getEveningTimePhoneAreaCode(), chars));

            }
            if(contactInfoModel.getFaxAreaCode()!=null){
                reqEntity.addPart("fax_area_code", new StringBody(contactInfoModel.getFaxAreaCode(), chars));

            }
            if(contactInfoModel.getFaxExtension()!=null){
                reqEntity.addPart("fax_extension", new StringBody(contactInfoModel.getFaxExtension(), chars));

            }
            if(contactInfoModel.getFaxNumber()!=null){
                reqEntity.addPart("fax_number", new StringBody(contactInfoModel.getFaxNumber(), chars));

            }
            if(contactInfoModel.getMobPhone()!=null){
                reqEntity.addPart("mob_phone", new StringBody(contactInfoModel.getMobPhone(), chars));

            }
            if(contactInfoModel.getMobPhoneAreaCode()!=null){
                reqEntity.addPart("mob_phone_area_code", new StringBody(contactInfoModel.getMobPhoneAreaCode(), chars));

            }
            if(contactInfoModel.getPoBox()!=null){
                reqEntity.addPart("po_box", new StringBody(contactInfoModel.getPoBox(), chars));

            }
            if(contactInfoModel.getPostalCode()!=null){
                reqEntity.addPart("postal_code", new StringBody(contactInfoModel.getPostalCode(), chars));

            }
            if(contactInfoModel.getWebsite()!=null){
                reqEntity.addPart("website", new StringBody(contactInfoModel.getWebsite(), chars));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is registered after the try, so it is added whether or not building it failed.
        addParameter("%entity",reqEntity);
        // Both cache clears run on construction, before any call to execute.
        MissingCVSectionsRequest.clearCache();
        PrimaryCVRequest.clearCache();

    }

    /**
     * Narrow update for just email and mobile, with the same null skipping and the same caches
     * cleared. The arguments come as mobileCode, mobilenumber, email, which is the reverse of the
     * order in which the parts are added.
     */
    public EditContactInfoRequest(Context context, Object loadingObj,String mobileCode ,String mobilenumber,String email) {
        super(context, String.class, loadingObj);
        setUrl("https://api.jobboard.example".concat("/m/user/contact/update/"));

        MultipartEntity reqEntity=new MultipartEntity();
        Charset chars = Charset.forName("UTF-8");
        try {
            if(email!=null){
                reqEntity.addPart("email", new StringBody(email, chars));

            }
            if(mobilenumber!=null){
                reqEntity.addPart("mob_phone", new StringBody(mobilenumber, chars));

            }
            if(mobileCode!=null){
                reqEntity.addPart("mob_phone_area_code", new StringBody(mobileCode, chars));

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        addParameter("%entity",reqEntity);
        MissingCVSectionsRequest.clearCache();
        PrimaryCVRequest.clearCache();

    }

    @Override
    public void execute() {
        // Sent by POST, carrying the multipart body set up in the constructor.
        post();
    }
}
