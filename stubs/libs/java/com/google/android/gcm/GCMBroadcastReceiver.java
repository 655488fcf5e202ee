// Stand-in for the legacy GCM client library's GCMBroadcastReceiver (gcm.jar is not served): passes c2dm intents on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        GCMBaseIntentService.runIntentInService(context, new Intent(intent));
    }
}
