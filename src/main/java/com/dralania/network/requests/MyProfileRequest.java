/*
 * Fetches a mini public profile by GET. One constructor puts a user id in the query. The other
 * sends no user id at all.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.model.MyProfile;
import com.dralania.network.AbstractRequest;

public class MyProfileRequest extends AbstractRequest<MyProfile> {


    public MyProfileRequest(Context context, Object tag, String user_id) {
        super(context, MyProfile.class, tag);

        // The id is concatenated into the query without encoding, and a null id becomes the text
        // "null".
        String url = "https://api.jobportal.example".concat("/m/user/mini-public-profile" + "?public_profile_user_id=" + user_id);
        setUrl(url);

    }

    public MyProfileRequest(Context context, Object tag) {
        super(context, MyProfile.class, tag);

        String url = "https://api.jobportal.example".concat("/m/user/mini-public-profile");
        setUrl(url);

    }


    @Override
    public void execute() {
        get();
    }
}
