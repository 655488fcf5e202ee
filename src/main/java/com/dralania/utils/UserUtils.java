package com.dralania.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dralania.model.AppUser;

import java.util.Arrays;
import java.util.HashSet;

/**
 * user manager class to save and retrieve user data
 * 
 */
public class UserUtils implements Constants{

	/**
	 * save user in {@link PrefManager}
	 * 
	 * @param context
	 * @param appUser
	 */
	public static void saveUser(Context context, AppUser appUser) {
		// Clears the key before writing, so only the latest user remains under BAYT_NKEY_APP_USER.
		deleteUser(context);
		PrefManager prefs = PrefManager.getInstance(context);
		prefs.putObject("BAYT_NKEY_APP_USER", appUser);
	}

	/**
	 * delete user from {@link PrefManager}
	 * 
	 * @param context
	 */
	public static void deleteUser(Context context) {
		PrefManager prefs = PrefManager.getInstance(context);
		prefs.clearByKey("BAYT_NKEY_APP_USER");
	}

	public static AppUser getAppUser(Context context) {
		PrefManager prefs = PrefManager.getInstance(context);
		AppUser user = prefs.getObject("BAYT_NKEY_APP_USER", AppUser.class);
		return user;
	}

	/**
	 * Call only when a user is stored. The result of getAppUser is used directly.
	 */
	public static void saveUserLocation(Context context, String iso) {
		AppUser user = getAppUser(context);
		user.setCountryIso(iso);
		saveUser(context, user);
	}
    
    /**
     * get user country iso, first check if a browse jobs country is saved and return it if its not null,
     * if not check if the saved user has country iso, if its not empty, return it
     * if not, then try to return device country iso
     * 
     */
    public static String getUserCountryIso(Context context) {
        AppUser user = getAppUser(context);
        PrefManager prefs = PrefManager.getInstance(context);
        String iso = prefs.getString("BROWSE_JOBS_COUNTRY");
        // Only a null browse country falls through. A saved empty string is returned as it is.
        if (iso == null) {
            if (user != null && !TextUtils.isEmpty(user.getCountryIso())) {
                iso = user.getCountryIso();
            } else {
                iso = Utils.getDeviceCountryIso(context);
            }
        }
        return iso;
    }
    
    public static String getUserCountryIsoOrUAE(Context context) {
        AppUser user = getAppUser(context);
        String iso;
        if (user != null && !TextUtils.isEmpty(user.getCountryIso())) {
            iso = user.getCountryIso();
        } else {
            // "ae" is passed as the fallback for the device lookup.
            iso = Utils.getDeviceCountryIso(context, "ae");
        }

        return filterIso(iso);
    }

    private static String filterIso(String iso) {
        HashSet<String> countriesToShow = new HashSet<>(Arrays.asList("dz", "bh", "eg", "in", "iq", "jo", "kw", "lb", "ly", "ma", "om", "pk",
                "qa", "sa", "lk", "ae", "ye"));

        // Matching is exact and case-sensitive. For example, "us", "AE" and null all return "ae".
        if (!countriesToShow.contains(iso)) return "ae";

        return iso;
    }
}
