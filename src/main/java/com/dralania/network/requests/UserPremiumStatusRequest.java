/*
 * Reads a user's premium status by sending profile_user_id through get(); the reply maps onto
 * Response, which wraps a PremiumInfo holding a single status string.
 */
package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class UserPremiumStatusRequest extends AbstractRequest<UserPremiumStatusRequest.Response> {

    public UserPremiumStatusRequest(Context context, String profile_user_id) {
        super(context, Response.class, null);
        setUrl(BASE_URL + "/m/user/premium-status/");
        addParameter("profile_user_id", profile_user_id);
    }

    @Override
    public void execute() {
        get();
    }

    public class PremiumInfo{
        public String status;
    }

    public class Response {
        public PremiumInfo premiumInfo;
    }
}
