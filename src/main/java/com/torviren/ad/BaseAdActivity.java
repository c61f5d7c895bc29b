/*
 * Base for full-screen ad activities: onCreate measures the display, reads the serialized ad from
 * the launching intent and either dismisses or has the subclass fill a FrameLayout. A hidden close
 * button, and for non-interactive ads a corner icon, are then added above that content; the close
 * button appears only when showClose runs. Images come from the app's assets or, failing that, the
 * class path.
 */
package com.torviren.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.model.BFIOInterstitalAd.ResultType;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAdActivity extends Activity {

	/**
	 * Size values here are in dp and are multiplied by scale, the display density, to get pixels.
	 */
	protected static final float CLOSE_BUTTON_SIZE_HEIGHT_WIDTH = 30;
	protected static final float CLOSE_BUTTON_MARGIN = 10;
	protected static float ACTION_HEIGHT_SIZE_DP = 40f;
	protected static float ACTION_WIDTH_SIZE_DP = 40f;
	protected static float ICON_HEIGHT_SIZE_DP = 20f;
	protected static float ICON_WIDTH_SIZE_DP = 126f;
	protected static float ICON_MARGIN = 5f;
	protected static float ACTION_MARGIN = 8f;
	protected static float BOTTOM_CONTAINER_PADDING = 2f;
	protected int displayWidth = 0;
	public int displayHeight = 0;
	protected int displayOrientation = 0;
	protected ImageView closeButton;
	protected FrameLayout mLayout;

	/**
	 * Empty body, so pressing back does not close the ad.
	 */
	public void onBackPressed() {
	}

	/**
	 * Scale.
	 */
	protected float scale;

	/**
	 * Interstitial ad.
	 */
	protected BFIOInterstitalAd ad;

	/**
	 * Handler.
	 */
	protected Handler handler = new Handler();

	/**
	 * Video duration.
	 */
	protected int videoDuration;

	/**
	 * First quartile.
	 */
	protected int firstQuartile;

	/**
	 * Second quartile.
	 */
	protected int secondQuartile;

	/**
	 * Third quartile.
	 */
	protected int thirdQuartile;

	/**
	 * Show close button.
	 */
	protected Runnable showClose = new Runnable() {

		@Override
		public void run() {
			// closeButton is created in showInterstitialCloseButton, so this must run only after
			// the views are set up.
			closeButton.setVisibility(View.VISIBLE);
		}
	};

	protected void loadDisplay() {
		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		displayOrientation = getResources().getConfiguration().orientation;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Measured before the views are built so the setUp hooks can use displayWidth and
		// displayHeight.
		loadDisplay();
		scale = getResources().getDisplayMetrics().density;
		// The title feature must be requested before setContentView, which the setupViews methods
		// call last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			// A wrong extra type or a null media list throws and is handled by the catch below,
			// which also dismisses.
			ad = (BFIOInterstitalAd) getIntent().getSerializableExtra(
					BFIOInterstitial.AD_INTENT);
			// Dismiss when there is no ad, the result is not OK or there is no media
			if (ad == null || ad.getResult() == null
					|| ad.getResult() != ResultType.OK
					|| ad.getMediaFiles().isEmpty()) {
				dismiss();
			} else {

				// The ad's interactive flag picks the layout: the plain one gets the corner icon,
				// the interactive one a bottom layout.
				if (!ad.isInteractive()) {
					setupViews();
				} else {
					setupViewsInteractive();
				}

			}
		} catch (Exception e) {
			dismiss();
		}

	}

	/**
	 * Setup activity views.
	 */
	private void setupViews() {

		mLayout = new FrameLayout(this);
		// The subclass adds its content first; the close button and icon added after it are drawn
		// on top.
		setUpView(mLayout);
		showInterstitialCloseButton();
		showICON();
		addCloseListener();
		setContentView(mLayout);

	}

	protected FrameLayout secondLayout;

	/**
	 * Setup interactive activity views.
	 */
	private void setupViewsInteractive() {
		mLayout = new FrameLayout(this);
		secondLayout = new FrameLayout(this);
		setUpViewInteractive(mLayout);
		showInterstitialCloseButton();
		buildBottomLayout();
		addCloseListener();
		setContentView(mLayout);

	}

	public abstract void addCloseListener();

	public abstract void setUpView(FrameLayout layout);

	public abstract void setUpViewInteractive(FrameLayout layout);

	public abstract void dismiss();

	public abstract void buildBottomLayout();

	/**
	 * Show close button.
	 */
	protected void showInterstitialCloseButton() {
		// Built once; later calls reuse the same button.
		if (closeButton == null) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { -android.R.attr.state_pressed },
					getDrawableFromClassPath("closeButton.png"));
			states.addState(new int[] { android.R.attr.state_pressed },
					getDrawableFromClassPath("closeButtonPressed.png"));

			closeButton = new ImageView(this);
			closeButton.setBackgroundDrawable(states);
		}

		// Truncated to whole pixels, e.g. at density 1.5 the button is 45 px square with 15 px
		// margins.
		int buttonSize = (int) (CLOSE_BUTTON_SIZE_HEIGHT_WIDTH * scale);
		int margin = (int) (CLOSE_BUTTON_MARGIN * scale);

		FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(
				buttonSize, buttonSize);
		buttonLayout.gravity = Gravity.RIGHT | Gravity.TOP;
		buttonLayout.setMargins(margin, margin, margin, margin);
		// Hidden until showClose runs; removing first lets a repeat call re-add the button without
		// addView rejecting a view that already has a parent.
		closeButton.setVisibility(View.GONE);
		mLayout.removeView(closeButton);
		mLayout.addView(closeButton, buttonLayout);
	}

	/**
	 * Show BFIO icon.
	 */
	protected void showICON() {
		ImageView icon = new ImageView(this);
		icon.setImageBitmap(getBitmapFromClassPath("icon.png"));

		int height = (int) (ICON_HEIGHT_SIZE_DP * scale);
		int width = (int) (ICON_WIDTH_SIZE_DP * scale);
		int margin = (int) (ICON_MARGIN * scale);

		FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(
				width, height);
		buttonLayout.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		buttonLayout.setMargins(margin, margin, margin, margin);

		mLayout.removeView(icon);
		mLayout.addView(icon, buttonLayout);
	}

	/**
	 * Looks in the app's assets, then among class-path resources; returns null when neither has
	 * the name, and closes whichever stream was opened.
	 */
	protected Drawable getDrawableFromClassPath(String name) {
		Drawable d = null;
		InputStream is = loadFromAssets(name);
		if (is == null) {
			is = BaseAdActivity.class.getClassLoader().getResourceAsStream(
					name);
			if (is != null) {
				Bitmap bmp = BitmapFactory.decodeStream(is);
				d = new BitmapDrawable(bmp);
			}
		} else {
			Bitmap bmp = BitmapFactory.decodeStream(is);
			d = new BitmapDrawable(bmp);
		}
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
		}
		return d;
	}

	private InputStream loadFromAssets(String name) {
		InputStream ims = null;
		try {
			ims = getAssets().open(name);
		} catch (Exception e) {
			// Any failure, including a missing asset, becomes null so the callers fall back to the
			// class path.
			ims = null;
		}
		return ims;
	}

	/**
	 * Same lookup as getDrawableFromClassPath, returning the Bitmap or null.
	 */
	protected Bitmap getBitmapFromClassPath(String name) {
		Bitmap bmp = null;
		InputStream is = loadFromAssets(name);
		if (is == null) {
			is = BaseAdActivity.class.getClassLoader().getResourceAsStream(
					name);
			if (is != null) {
				bmp = BitmapFactory.decodeStream(is);
			}
		} else {
			bmp = BitmapFactory.decodeStream(is);
		}
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
		}
		return bmp;
	}

	@Override
	protected void onDestroy() {
		// mLayout is null when onCreate dismissed before building views.
		if (mLayout != null) {
			mLayout.removeAllViews();
		}
		super.onDestroy();
	}

	/**
	 * Atomic int.
	 */
	protected static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	/**
	 * Generate view id.
	 */
	protected int generateViewId() {
		// Lock-free counter: if another thread changes the value between get and compareAndSet,
		// the loop retries. Ids stay in 1 to 0x00FFFFFF; when the counter holds 0x00FFFFFF that
		// value is returned and 1 is stored next.
		for (;;) {
			final int result = sNextGeneratedId.get();
			int newValue = result + 1;
			if (newValue > 0x00FFFFFF)
				newValue = 1;
			if (sNextGeneratedId.compareAndSet(result, newValue)) {
				return result;
			}
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
