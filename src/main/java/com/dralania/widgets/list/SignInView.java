/*
 * Shows a list row that invites the user to sign in or sign up. Both links share one click
 * handler, which logs an analytics event and opens the matching screen through ScreenManager. The
 * row reports a fixed type through ViewType.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.model.ViewType;
import com.dralania.utils.ScreenManager;

public class SignInView extends FrameLayout implements ViewType, View.OnClickListener {

	public SignInView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_sign_in, this);

        findViewById(R.id.tvSignIn).setOnClickListener(this);
        findViewById(R.id.tvSignUp).setOnClickListener(this);
	}

	@Override
	public int getType() {
		// Returns the same constant for every instance, whatever the view's state.
		return 42;
	}

	@Override
	public void onClick(View v) {
		// The context is cast to BaseActivity, so this view must be built with a BaseActivity
		// context or a click throws ClassCastException; both screens are opened with -1 as the
		// request code.
		switch (v.getId()) {
            case R.id.tvSignUp:
                BaytApp.trackUIEvent(getContext(), "signup_cart_jobsearchcart");
                ScreenManager.goToSignUpScreen((BaseActivity) getContext(), -1);
                break;
            case R.id.tvSignIn:
                BaytApp.trackUIEvent(getContext(), "signin_cart_jobsearchcart");
                ScreenManager.goToSignInScreen((BaseActivity) getContext(), -1);
                break;
		}
	}
}
