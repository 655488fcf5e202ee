/*
 * Holds a user's account state: token, email, id, login type, profile name, country and server
 * cookies, with the password kept only in memory. Cookies arrive as Apache HttpClient Cookie
 * objects through setCookies and are wrapped as SerializableCookie so they can be stored. They
 * leave through getCookies together with a language cookie built from the current app language.
 */
package com.dralania.model;

import android.content.Context;

import com.dralania.utils.SerializableCookie;
import com.dralania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class AppUser {

    private String token;
    private String email;
    // transient: Gson leaves it out, so the password is never written to the stored user
    private transient String password;
    private String id;
    /**
     * Starts as ANONYMOUS, so a user built without setType counts as anonymous.
     */
    private UserType type = UserType.ANONYMOUS;
    private String publicProfileName;

    private String countryIso;


    private ArrayList<SerializableCookie> cookies;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setProfileURL(String url){
        this.publicProfileName = url;
    }

    public String getProfileURL(){
        return this.publicProfileName;
    }

    /**
     * Replaces any earlier cookies with a new list; a null argument throws NullPointerException in
     * the for-each.
     */
    public void setCookies(List<Cookie> cookies) {
        this.cookies = new ArrayList<>();
        for (Cookie c : cookies)
            this.cookies.add(new SerializableCookie(c));
    }

    /**
     * Returns a copy of the stored cookies with the language cookie appended last, so the stored
     * list never gains that cookie; e.g. two stored cookies yield three. A null list is first
     * replaced by an empty one.
     */
    public List<SerializableCookie> getCookies(Context ctx) {
        if (cookies == null) cookies = new ArrayList<>();
        ArrayList<SerializableCookie> myCookies = new ArrayList<SerializableCookie>(cookies);
        myCookies.add(new SerializableCookie(getLanguageCookie(ctx)));
        return myCookies;
    }

    public void clearCookies() {
        if (cookies != null) {
            cookies.clear();
        }
    }

    private Cookie getLanguageCookie(Context ctx) {
        String lang = "en";
        // Only "ar" switches the language; any other app language falls back to "en".
        if (Utils.getAppLanguage(ctx).equals("ar"))
            lang = "ar";
        return new AppCookie("user-prefs", "locale xx lang " + lang);
    }


    public UserType getType() {
        return type;
    }

    public AppUser setType(UserType type) {
        this.type = type;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public AppUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AppUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getToken() {
        return token;
    }

    public AppUser setToken(String token) {
        this.token = token;
        return this;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public enum UserType {
        EMAIL,
        FACEBOOK,
        GOOGLE,
        ANONYMOUS
    }
}
