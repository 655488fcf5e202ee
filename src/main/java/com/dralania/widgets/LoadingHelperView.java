/*
 * An overlay that shows one of four panels from an inflated layout (loading, retry, no data, no
 * alerts) and fades itself in and out. Each show method makes the overlay clickable, starts a
 * fade-in only when it is hidden or fading out, and leaves just its own panel visible. The shared
 * animation listener turns the fades into visibility changes: VISIBLE when a fade-in starts, GONE
 * when a fade-out ends. showRetry binds the retry button to resend a request with its original
 * method, then returns to the loading panel.
 */
package com.dralania.widgets;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.network.AbstractRequest;
import com.dralania.network.AbstractRequest.RequestType;

public class LoadingHelperView extends RelativeLayout {

	private View					loadingView, retryView, btnRetry, noDataView, noAlertsView;

	public TextView					createNewJobAlert;

	private TextView				txtRetry, txtNoData;

	private Animation				inAnimation, outAnimation;

	/**
	 * Makes only the first showLoading skip the fade and appear at once.
	 */
	private boolean					isFirstTime	= true;

	private AnimationListener		animationListener	= new AnimationListener() {

																@Override
																public void onAnimationStart(Animation animation) {
																	if (animation == inAnimation) {
																		// Visibility must be set at the start, or the
																		// fade-in would run on a view that is still GONE.
																		LoadingHelperView.this.setVisibility(View.VISIBLE);
																	}
																}

																@Override
																public void onAnimationRepeat(Animation animation) {
																}

																@Override
																public void onAnimationEnd(Animation animation) {
																	if (animation == outAnimation) {
																		// Once the fade-out has run, GONE keeps the hidden
																		// overlay out of layout and touch handling.
																		LoadingHelperView.this.setVisibility(View.GONE);
																	}
																}
															};

	public LoadingHelperView(Context context) {
		super(context);
		init();
	}

	public LoadingHelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingHelperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
		inAnimation.setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
		inAnimation.setAnimationListener(animationListener);

		outAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
		outAnimation.setDuration(getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
		outAnimation.setAnimationListener(animationListener);

		LayoutInflater.from(getContext()).inflate(R.layout.view_loading_helper, this, true);

		loadingView = findViewById(R.id.loading);
		retryView = findViewById(R.id.retry);
		noDataView = findViewById(R.id.no_data);
		noAlertsView = findViewById(R.id.noALERTS);

		txtNoData = (TextView) findViewById(R.id.txt_no_data);
		btnRetry = findViewById(R.id.btn_retry);
		txtRetry = (TextView) findViewById(R.id.txt_error);

		createNewJobAlert = (TextView) findViewById(R.id.btn_CREATE);

		// The overlay starts non-clickable so touches reach the views beneath it until a panel is
		// shown.
		setClickable(false);

	}

	public void hide() {

		// isShown also checks ancestors, so hide does nothing when the overlay or any parent is
		// already invisible.
		if (isShown()) {
			startAnimation(outAnimation);
			setClickable(false);
		}
	}

	public void forceHide() {
		// Unlike hide, this fades out even when the overlay is not shown.
		startAnimation(outAnimation);
		setClickable(false);
	}

	public void showLoading() {

		setClickable(true);
		if (isFirstTime) {
			setVisibility(View.VISIBLE);
			isFirstTime = false;
		}
		else if (!isShown() || isFadingOut()) {
			startAnimation(inAnimation);
		}
		isFirstTime = false;

		loadingView.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		noAlertsView.setVisibility(View.GONE);

	}

	public void showNoData() {
		showNoData(R.string.error_no_content);
	}

	public void showNoData(String txt) {
		setClickable(true);
		if (!isShown() || isFadingOut()) {
			startAnimation(inAnimation);
		}
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
		noAlertsView.setVisibility(View.GONE);
		// If HTML parsing throws, the message is shown as plain text.
		try {
			txtNoData.setText(Html.fromHtml(txt));
		}
		catch (Exception e) {
			txtNoData.setText(txt);
		}
	}

	public void showNoAlert() {
		setClickable(true);
		if (!isShown() || isFadingOut()) {
			startAnimation(inAnimation);
		}
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		noAlertsView.setVisibility(View.VISIBLE);
	}

	public void showNoData(int txtRes) {
		showNoData(getResources().getString(txtRes));
	}

	public void showRetry(final AbstractRequest<?> request, final RequestType type, final String txt) {
		setClickable(true);

		// msg keeps the raw text, so the message still shows when HTML parsing throws.
		CharSequence msg = txt;
		try {
			msg = Html.fromHtml(txt);
		}
		catch (Exception e) {
		}

		if (!isShown() || isFadingOut()) {
			startAnimation(inAnimation);
		}
		loadingView.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		noAlertsView.setVisibility(View.GONE);

		txtRetry.setText(msg);
		// Each call replaces the listener, so only the latest request is retried.
		btnRetry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-run the request with the same method it was originally sent with
				switch (type) {
					case DELETE:
						request.delete();
						break;
					case PUT:
						request.put();
						break;
					case EXECUTE:
					case GET:
					case POST:
						request.execute();
						break;
					default:
						request.execute();
						break;
				}
				// After resending, the overlay goes back to the loading panel until the caller
				// shows a result.
				showLoading();

			}

		});
	}

	public void showRetry(AbstractRequest<?> request, final RequestType type, int txtRes) {
		showRetry(request, type, getResources().getString(txtRes));
	}

	public void showRetry(AbstractRequest<?> request, final RequestType type) {
		showRetry(request, type, getResources().getString(R.string.error_connection));
	}

	public View getNoDataView() {
		return noDataView;
	}

	private boolean isFadingOut() {
		// True only while the out-fade is attached and has not ended; a finished fade-out counts
		// as not fading.
		return getAnimation() == outAnimation && !outAnimation.hasEnded();
	}

}
