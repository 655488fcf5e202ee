/*
 * A key/value pair of strings usable wherever a Map.Entry is expected, optionally carrying a user
 * status and the profile fragment passed in.
 */
package com.dralania.model;

import com.dralania.fragments.home.NewMyProfileFragment;
import com.dralania.network.requests.UserStatusRequest;

import java.util.Map;

public class ContactInfo implements Map.Entry<String, String> {

    /**
     * getKey returns k and getValue returns v; only v can change, through setValue.
     */
    private String k, v;

    private UserStatusRequest.UserStatus userStatus;
    private NewMyProfileFragment fragment;

    public UserStatusRequest.UserStatus getUserStatus() {
        return userStatus;
    }

    public NewMyProfileFragment getFragment() {
        return fragment;
    }

    /**
     * Leaves user status and fragment null, so callers of getUserStatus and getFragment must
     * handle null.
     */
    public ContactInfo(String k, String v) {
        this.k = k;
        this.v = v;
    }

    public ContactInfo(String k, String v,UserStatusRequest.UserStatus userStatus, NewMyProfileFragment fragment) {
        this.k = k;
        this.v = v;
        this.userStatus=userStatus;
        this.fragment=fragment;
    }

    @Override
    public String getKey() {
        return k;
    }

    @Override
    public String getValue() {
        return v;
    }

    /**
     * Returns the value held before this call.
     */
    @Override
    public String setValue(String value) {
        String old = v;
        v = value;
        return old;
    }
}
