/*
 * Builds the settings screen, where six views share one click listener that switches on the view
 * id. Depending on the id, it swaps a sub-screen into the activity's content layout, opens a
 * language picker or signs out. onCreateView inflates the layout and calls initViews, which wires
 * the listeners and labels the current language from Utils.getAppLanguage. Sign-out runs a
 * SignOutRequest behind a progress dialog. Only in that request's callback does it branch on the
 * stored user's type to clear local state.
 */
package com.dralania.fragments.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.SettingsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppUser;
import com.dralania.network.requests.SignOutRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PrefManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.google.android.gcm.GCMRegistrar;

public class SettingsFragment extends BaseFragment<SettingsActivity> {
    private TextView mLanguageTextView;

    /**
     * One listener serves every view wired in initViews. A click on an id with no matching case
     * does nothing.
     */
    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.aboutBaytTextView:
                    showAboutBaytScreen();
                    break;
                case R.id.notificationsSettingsTextView:
                    showNotificationsSettingsScreen();
                    break;
                case R.id.termsTextView:
                    showTermsScreen();
                    break;
                case R.id.privacyTextView:
                    showPrivacyScreen();
                    break;
                case R.id.languageLayout:
                    showLanguageDialog();
                    break;
                case R.id.signoutButton:
                    signOut();
                    break;
            }
        }
    };

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        parent.findViewById(R.id.aboutBaytTextView).setOnClickListener(generalClickListener);
        parent.findViewById(R.id.termsTextView).setOnClickListener(generalClickListener);
        parent.findViewById(R.id.privacyTextView).setOnClickListener(generalClickListener);
        parent.findViewById(R.id.notificationsSettingsTextView).setOnClickListener(generalClickListener);
        parent.findViewById(R.id.languageLayout).setOnClickListener(generalClickListener);
        // Kept in a field so signOut can disable it before the sign-out request starts.
        signoutButton = parent.findViewById(R.id.signoutButton);
        signoutButton.setOnClickListener(generalClickListener);

        mLanguageTextView = (TextView) findViewById(parent, R.id.languageTextView);
        // Only the exact code "ar" shows the Arabic label. Any other value returned shows English.
        if (Utils.getAppLanguage(mActivity).equals("ar")) {
            mLanguageTextView.setText(R.string.language_arabic);
        } else {
            mLanguageTextView.setText(R.string.language_english);
        }

        prepareSocialNetworkManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.setTitle(R.string.settings);
    }

    private void showAboutBaytScreen() {
        // Every sub-screen opener in this class passes the same container, the tag "settings" and
        // true, so a change to one should be mirrored in the others.
        mActivity.replaceFragment(R.id.contentLayout, AboutUsFragment.newInstance(), "settings", true);
    }

    protected void showLanguageDialog() {
        String[] items = getResources().getStringArray(R.array.app_languages);
        DialogsManager.showItemsDialog(mActivity, getString(R.string.language), items, new DialogsManager.ItemsListener() {
            @Override
            public void onItemClick(int position, Object item) {
                String lang;
                // The picked position maps to a language code by index alone: 0 gives "en" and any
                // other index gives "ar". For example, tapping index 1 stores "ar", so the order
                // of R.array.app_languages must match this mapping.
                if (position == 0) {
                    lang = "en";
                } else {
                    lang = "ar";
                }

                // Picking the language already in use does nothing. Otherwise the new code is
                // saved to preferences first, then all screens are restarted, and the label takes
                // the picked item's text.
                if (!lang.equals(Utils.getAppLanguage(mActivity))) {
                    PrefManager.getInstance(mActivity).putString("BAYT_KEY_APP_LANGUAGE", lang);
                    ScreenManager.restartAllScreens(mActivity);
                    mLanguageTextView.setText(item.toString());
                }
            }
        });

    }

    private void showNotificationsSettingsScreen() {
        mActivity.replaceFragment(R.id.contentLayout, NotificationsSettingsFragment.newInstance(), "settings", true);
    }

    private void showTermsScreen() {
        mActivity.replaceFragment(R.id.contentLayout, TextViewerFragment.newInstance(R.string.terms, R.raw.terms), "settings", true);
    }

    private void showPrivacyScreen() {
        mActivity.replaceFragment(R.id.contentLayout, TextViewerFragment.newInstance(R.string.privacy, R.raw.privacy_statement), "settings", true);
    }

    private void prepareSocialNetworkManager() {
    }

    private View signoutButton;

    private void signOut() {
        // Disabling the button stops further taps from starting another sign-out request while the
        // progress dialog is up.
        signoutButton.setEnabled(false);
        Dialog d = DialogsManager.showProgressDialog(mActivity);
        new SignOutRequest(mActivity, d) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // The callback checks neither result nor status. It branches only on the locally
                // stored user's type, and a type other than EMAIL or GOOGLE matches no case and
                // does nothing.
                AppUser appUser = UserUtils.getAppUser(mActivity);
                switch (appUser.getType()) {
                    case EMAIL:
                        signOutFromEmail();
                        break;
                    case GOOGLE:
                        signOutFromGoogle();
                        break;
                }
            }
        }.execute();
    }

    private void signOutFromEmail() {
        // Unregister device from google cloud messaging
        GCMRegistrar.unregister(mActivity);

        // The stored user is deleted before every screen is finished, and only then is the home
        // screen opened.
        UserUtils.deleteUser(mActivity);
        ScreenManager.finishAllScreens(mActivity);
        ScreenManager.goToHomeScreen(mActivity);
    }

    private void signOutFromGoogle() {
    }
}
