package com.dralania.activites;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.BaytApp;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base for every screen: applies the chosen language and fonts, finishes or restarts on the
 * broadcasts that ScreenManager.finishAllScreens and restartAllScreens send, and closes on Up.
 */
public class BaseActivity extends AppCompatActivity {
    public final String TAG = getClass().getSimpleName();

    private BroadcastReceiver mScreensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BAYT_ACTION_FINISH".equals(intent.getAction())) {
                finish();
            } else {
                restart();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the subclass calls setContentView, so the layout inflates in the stored
        // language.
        BaytApp.checkLanguage(this);
        IntentFilter filter = new IntentFilter("BAYT_ACTION_FINISH");
        filter.addAction("BAYT_ACTION_RESTART");
        LocalBroadcastManager.getInstance(this).registerReceiver(mScreensReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mScreensReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back a Home already in the task instead of stacking a
     * second one.
     */
    public void showHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Starts this screen again with the extras of its current intent, which a caller may have
     * replaced with setIntent first.
     */
    public void restart() {
        Intent intent = new Intent(this, getClass());
        intent.putExtras(getIntent());
        finish();
        startActivity(intent);
    }

    public <T extends View> T findViewById2(int id) {
        return (T) findViewById(id);
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public void showToast(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the text, or null after showing errorResId when it is empty.
     */
    public String validateTextView(TextView textView, int errorResId) {
        String text = textView.getText().toString();
        if (TextUtils.isEmpty(text)) {
            showToast(errorResId);
            return null;
        }
        return text;
    }
}
