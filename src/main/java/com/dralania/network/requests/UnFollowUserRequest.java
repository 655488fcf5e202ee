/*
 * Unfollows a user by sending profile_user_id to the unfollow endpoint through get(); the reply is
 * kept as a raw String.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class UnFollowUserRequest extends AbstractRequest<String> {

    public UnFollowUserRequest(Context context,Object object, String profile_user_id) {
        super(context, String.class, object);
        setUrl(BASE_URL + "/m/people/unfollow-user/");
        addParameter("profile_user_id",profile_user_id);
    }

    @Override
    public void execute() {
        get();
    }
}
