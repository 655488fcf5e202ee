/*
 * Fetches the user's account status and mobile number status with get() and maps them onto
 * UserStatus, which turns the raw strings into true or false checks.
 */
package com.dralania.network.requests;

import android.content.Context;
import android.text.TextUtils;

import com.dralania.network.AbstractRequest;

import java.io.Serializable;

public class UserStatusRequest extends AbstractRequest<UserStatusRequest.UserStatus> {

    public UserStatusRequest(Context context, Object object) {
        super(context, UserStatus.class, object);
        setUrl(BASE_URL + "/m/user-status/");
    }

    @Override
    public void execute() {
        get();
    }


    public class UserStatus implements Serializable {
        private String userStatus;
        private String UserMobileNumberStatus;

        public String getUserStatus() {
            return userStatus;
        }
        public String getUserMobileNumberStatus() {
            return UserMobileNumberStatus;
        }

        public void setUserMobileNumberStatus(String userMobileNumberStatus) {
            UserMobileNumberStatus = userMobileNumberStatus;
        }

        public void setUserStatus(String userStatus) {
            this.userStatus = userStatus;
        }

        /**
         * Returns false for null, blank or "0" after trimming; for example " 0 " gives false and
         * "1" gives true.
         */
        public boolean isMobileVerified() {
            return UserMobileNumberStatus != null && !TextUtils.isEmpty(UserMobileNumberStatus.trim()) && !UserMobileNumberStatus.trim().equals("0");
        }

        /**
         * Any status other than "pending" after trimming counts as confirmed, so " pending " gives
         * false and "active" gives true.
         */
        public boolean isEmailConfirmed(){
            return !userStatus.trim().equals("pending");
        }
    }
}
