// Stand-in for the legacy GCM client library's GCMRegistrar (gcm.jar is not served): push is not rebuilt, registration only makes a local id.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * The real check needs Google services on the device; there is nothing to check here.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * The real check reads the receivers from the manifest; nothing is needed from it here.
     */
    public static void checkManifest(Context context) {
    }

    /**
     * @return the stored id, or "" before registration
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Makes a local id, stores it and hands it to the app's GCMIntentService as a registration
     * result, as the server's reply would be.
     */
    public static void register(Context context, String... senderIds) {
        String registrationId = UUID.randomUUID().toString();
        setRegistrationId(context, registrationId);

        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, registrationId);
        GCMBaseIntentService.runIntentInService(context, intent);
    }

    /**
     * Forgets the stored id and tells GCMIntentService it is unregistered.
     */
    public static void unregister(Context context) {
        String registrationId = getRegistrationId(context);
        setRegistrationId(context, "");

        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.putExtra(GCMConstants.EXTRA_UNREGISTERED, registrationId);
        GCMBaseIntentService.runIntentInService(context, intent);
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
