/*
 * A WebView that lays pages out in a single column and grows its own layout height to the full
 * content height once a load completes. The height change runs through a chrome client set in the
 * constructor. The overridden touch methods neither handle nor intercept touches.
 */
package com.dralania.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class CustomWebView extends WebView {
	
	public CustomWebView(Context context) {
		this(context, null, 0);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		this(context, attrs, defStyleAttr);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		loadSettings();
		// Field initializers run right after super returns, so chromeClient is already built here.
		this.setWebChromeClient(chromeClient);
	}
	
	private void loadSettings() {
		WebSettings webSettings = getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	
	// Resizes the view to fit its content once the page has finished loading
	WebChromeClient chromeClient = new WebChromeClient() {
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress == 100) {
				// The 300ms delay gives the page time to report its content height before the view
				// is sized from it.
				postDelayed(new Runnable() {
					
					public void run() {
						ViewGroup.LayoutParams parms = getLayoutParams();
						// getContentHeight is in unscaled units, so multiplying by the scale gives
						// pixels; content of 500 at scale 2.0 gives a height of 1000.
						parms.height = (int) (getContentHeight() * getScale());
						setLayoutParams(parms);
					}
				}, 300);
			}
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves every touch to the parent views instead of this WebView.
		return false;

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
