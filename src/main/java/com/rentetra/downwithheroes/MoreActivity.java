/*
 * Shows a full-page native ad for the slot named in the launching intent and returns the outcome
 * as the activity result. The ad listener posts load or failure messages to a main-thread Handler,
 * which swaps the loading view for either the ad or an empty-state text. Back press sends slotID,
 * ext and the two load flags back with RESULT_CANCELED.
 */
package com.rentetra.downwithheroes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.online.sdk.api.AdEventListener;
import com.online.sdk.api.PANativeAd;
import com.online.sdk.api.PANativePageAd;
import com.online.sdk.bean.ClickData;

public class MoreActivity extends Activity{
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at the instance being
	 * destroyed.
	 */
	public static Activity STATIC_REF;

	/**
	 * Returns the most recently created MoreActivity until it is destroyed, which is not
	 * necessarily the instance this is called on.
	 */
	public Activity getSelf() {
		return STATIC_REF;
	}

	private Handler mHandler;
	private final static int MSG_ONLOADED = 10;
	private final static int MSG_ONFAILED = 20;
	
	LinearLayout adContainerLayout;
	LinearLayout loadingLayout;
	ProgressBar progressBar;
	TextView nullTextView;
	ScrollView scrollView;
	
	String _slotID;
	String _ext;
	/**
	 * res becomes 1 only after the ad view is attached, while isLoaded becomes 1 as soon as
	 * onLoaded is handled; for example, a failed addView leaves res 0 with isLoaded 1.
	 */
	int res;
	int isLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = 0;

		isLoaded = 0;

		// Bound to the main looper so showAd and showNullText touch views on the UI thread,
		// whichever thread calls the listener.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_ONLOADED:
					showAd();
					break;
				case MSG_ONFAILED:
					showNullText();
					break;
				}
			}
		};
		
		setContentView(R.layout.activity_more);
		
		initViews();

		Intent intent = getIntent();
		String slotID = intent.getStringExtra("slotID");
		String ext = intent.getStringExtra("ext");
		_slotID = slotID;
		_ext = ext;
		STATIC_REF = this;
		String defaultKey = intent.getStringExtra("defaultKey");
		initAd(slotID, defaultKey);
	}

	private void initViews(){
		// showAd and showNullText also catch exceptions, so a view that fails to resolve stops
		// that update instead of crashing.
		try {
			adContainerLayout = findViewById(R.id.more_adContainer);
			loadingLayout = findViewById(R.id.more_loadingLayout);
			progressBar = findViewById(R.id.more_progress);
			nullTextView = findViewById(R.id.more_nullText);
			scrollView = findViewById(R.id.more_scrollView);
		} catch (Exception e) {
		}
	}
	PANativePageAd pageAd;
	private void initAd(String slotID, String defaultKey) {
		
		pageAd = new PANativePageAd(this, slotID, "A4496");
		pageAd.setInterMargin(10.0F);
		pageAd.setTemplates(new int[]{PANativeAd.TEMPLATE_TYPE_1});
		pageAd.setAdsDefaultKeys(defaultKey);
		
		AdEventListener listener = new AdEventListener() {
            
            @Override
            public void onLoaded(String s) {
            	if(mHandler != null){
					mHandler.sendEmptyMessage(MSG_ONLOADED);
				}
            }
            
            @Override
            public void onFailed(String s) {
            	if(mHandler != null){
					mHandler.sendEmptyMessage(MSG_ONFAILED);
				}
            }
            
            @Override
            public void onClicked(ClickData clickData) {
            }
        };
        
        pageAd.setAdListener(listener);
        pageAd.loadAd();
	}

	private void showAd() {
		isLoaded = 1;
		try {
			loadingLayout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// Clearing first keeps pageAd the only child if onLoaded is handled more than once.
			adContainerLayout.removeAllViews();
			adContainerLayout.addView(pageAd);
			res = 1;
		} catch (Exception e) {
		}
	}
	
	private void showNullText(){
		try {
			scrollView.setVisibility(View.GONE);
			// The loading area stays visible with its spinner hidden, so the empty-state text
			// shows in its place.
			loadingLayout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			nullTextView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (STATIC_REF == this) {
			STATIC_REF = null;
		}
		// Releases the SDK ad object when the activity goes away.
		if (pageAd != null) {
			pageAd.release();
			pageAd = null;
		}
	}

	
	@Override
	public void onBackPressed() {
		Log.i("more", "onBackPressed");
		Intent i= new Intent(this,devil.class);
		i.putExtra("slotID", _slotID);
		i.putExtra("ext", _ext);
		i.putExtra("res", res);
		i.putExtra("isLoaded", isLoaded);
		// The result code is RESULT_CANCELED whether or not the ad loaded, so callers tell the
		// outcomes apart by res and isLoaded.
		setResult(RESULT_CANCELED,i);
		super.onBackPressed();
	}

	/**
	 * Sets the same result as onBackPressed without finishing; the caller receives it when the
	 * activity later finishes.
	 */
	public void handlerFailed() {
		Intent i= new Intent(this,devil.class);
		i.putExtra("slotID", _slotID);
		i.putExtra("ext", _ext);
		i.putExtra("res", res);
		i.putExtra("isLoaded", isLoaded);//是否加载过
		setResult(RESULT_CANCELED,i);
	}

}
