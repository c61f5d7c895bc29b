/*
 * Wraps a VideoView in a FrameLayout with a spinner, a close button and a countdown label, and
 * plays a pre-roll ad before the content URI. startPreRoll puts the view in ad mode through
 * isPreRoll; the wrapper's own prepared, completion, error and touch listeners check that flag,
 * handling ad events themselves and passing events to the caller's listeners only in content mode.
 * Ending the ad by completion, close button, error or click clears the flag, reloads the stored
 * content URI and controller, and starts content, or shows the restriction message when
 * restricted. During the ad a VideoProgressTracker thread polls the position each second, fires
 * quartile tracking and posts countdown updates through the handler.
 */
package com.torviren.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.task.TrackingTask;
import com.torviren.ad.task.TrackingTask.TrackingType;
import com.torviren.ad.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class VideoViewIO extends FrameLayout implements View.OnClickListener {
	private VideoView videoView;
	private TextView progressTextView;
	private ProgressBar progressBar;
	private ImageView close;
	private boolean isPreRoll;
	BFIOInterstitalAd ad;
	/**
	 * Bound to the looper of the thread that builds the view; the tracker thread and the listener
	 * callbacks post their UI work through it.
	 */
	protected Handler handler = new Handler();

	public VideoViewIO(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Child order sets drawing order: video at the bottom, then spinner, close button and
	 * countdown on top, all overlays starting hidden.
	 */
	private void init(Context ctxt) {
		this.removeAllViews();
		this.videoView = new VideoView(ctxt);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		this.addView(this.videoView, lp);

		progressBar = new ProgressBar(ctxt);
		LayoutParams proLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		proLayoutParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(proLayoutParams);
		progressBar.setVisibility(View.GONE);
		this.addView(this.progressBar);

		close = new ImageView(ctxt);

		// getBitmapFromClassPath returns null when neither the assets nor the class loader have
		// the file, leaving the button without an image.
		close.setImageBitmap(this.getBitmapFromClassPath("closeButton.png"));
		LayoutParams closeLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeLayoutParams.gravity = Gravity.TOP;
		closeLayoutParams.gravity = Gravity.RIGHT;
		closeLayoutParams.setMargins(0, 10, 15, 0);
		close.setLayoutParams(closeLayoutParams);
		close.setVisibility(View.GONE);
		this.addView(close);
		close.setOnClickListener(this);

		progressTextView = new TextView(ctxt);
		progressTextView.setTextColor(Color.parseColor("#ffffff"));

		progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// 10dp converted to pixels, e.g. density 2.0 gives 20.
		int margin = (int) (10 * getResources().getDisplayMetrics().density);
		LayoutParams texLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		texLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		texLayoutParams.setMargins(margin, margin, margin, margin);
		progressTextView.setLayoutParams(texLayoutParams);
		progressTextView.setVisibility(View.GONE);
		this.addView(progressTextView);

	}

	public VideoViewIO(Context context) {
		super(context);
		init(context);
	}

	private MediaController controller;

	public void setMediaController(MediaController controller) {
		this.controller = controller;
	}

	BFIOPreRoll.PreRollAdListener listener;

	void startPreRoll(BFIOInterstitalAd ad, BFIOPreRoll.PreRollAdListener listener) {
		// A second call while an ad is already playing is ignored; otherwise the new ad replaces
		// any earlier state.
		if(isPreRoll&&videoView.isPlaying()){
			return;
		}
		isPreRoll = true;
		this.listener = listener;
		this.ad = ad;
		progressTextView.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// Only the first media file is played, so the list must not be empty.
		videoView.setVideoURI(Uri.parse(ad.getMediaFiles().get(0)));
		// No controller during the ad, so the viewer cannot seek it.
		videoView.setMediaController(null);
		videoDuration = ad.getDuration();
		// Quartiles are whole seconds by integer division, e.g. duration 30 gives 7, 15 and 22,
		// matched against the tracker's second count.
		firstQuartile = videoDuration / 4;
		secondQuartile = videoDuration / 2;
		thirdQuartile = videoDuration * 3 / 4;
		Log.d("BFIO", "" + videoDuration + " " + firstQuartile + " "
				+ secondQuartile + " " + thirdQuartile);
		videoView.setOnPreparedListener(onPreparedListenerCustom);
		videoView.setOnCompletionListener(onCompletionListenerCustom);
		videoView.setOnErrorListener(onErrorListenerCustom);
		videoView.start();

	}

	private boolean restricted;

	/**
	 * Posts the failure callback, leaves ad mode and lets start() play the content.
	 */
	void failed(BFIOErrorCode errorCode, BFIOPreRoll.PreRollAdListener listener) {
		this.listener = listener;
		handler.post(preRollFailed);
		isPreRoll = false;
		start();
	}

	/**
	 * In content mode, unless pause() was called last, the stored URI and controller are reloaded
	 * first, so a fresh start plays from the beginning while a start after pause continues; in ad
	 * mode it only clears the touch listener.
	 */
	public void start() {
		if (!isPreRoll) {
			if (!this.restricted) {
				if (!wasPaused)
					this.setURIToOriginal();
				videoView.start();
				this.wasPaused = false;
			} else {
				if (messageListner != null)
					messageListner.showRestrictMessage();
			}

		} else {
			videoView.setOnTouchListener(null);
		}
	}

	public void pause() {

		this.videoView.pause();
		// wasPaused makes the next start() skip reloading the URI.
		this.wasPaused = true;
	}

	public void resume() {

		if (this.restricted) {
			this.progressBar.setVisibility(View.GONE);
			if (messageListner != null) {
				messageListner.showRestrictMessage();
			}
		} else {
			this.videoView.start();
			this.wasPaused = false;
		}
	}

	private boolean wasPaused;

	public boolean wasPaused() {
		return this.wasPaused;
	}

	public void showProgressBar() {
		this.progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		this.progressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides the overlays but, unlike pause(), leaves wasPaused unchanged.
	 */
	public void onPause() {
		progressTextView.setVisibility(View.GONE);
		close.setVisibility(View.GONE);

		videoView.pause();
	}

	public boolean isPlaying() {

		return videoView.isPlaying();
	}

	public void stopPlayback() {
		// While the ad plays, stop and seek requests are ignored so the caller cannot cut or skip
		// it.
		if (!isPreRoll)
			videoView.stopPlayback();
	}

	public void seekTo(int msec) {

		if (!isPreRoll)
			videoView.seekTo(msec);
	}

	private Uri uri;

	public void setVideoURI(Uri uri) {
		// Only stored here; it is loaded at the next setURIToOriginal, while changeVideoUri loads
		// it at once.
		this.uri = uri;
	}

	void setURIToOriginal() {
		videoView.setVideoURI(uri);
		videoView.setMediaController(controller);

	}

	public void changeVideoUri(Uri uri) {
		this.uri = uri;
		videoView.setVideoURI(uri);

	}

	private MediaPlayer.OnPreparedListener onPreparedListener;

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;

		// The VideoView always gets the wrapper's listener, which decides by mode whether the
		// caller's listener runs; the error and completion setters work the same way.
		videoView.setOnPreparedListener(onPreparedListenerCustom);
	}

	private OnTouchListener onTouchListener;

	public void setOnTouchListener(OnTouchListener l) {
		this.onTouchListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {

		onCompletionListener = l;

		videoView.setOnCompletionListener(onCompletionListenerCustom);
	}

	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
		videoView.setOnErrorListener(onErrorListenerCustom);
	}

	public Uri getURI() {
		return uri;
	}

	private MediaPlayer.OnPreparedListener onPreparedListenerCustom = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			progressBar.setVisibility(View.GONE);
			if (isPreRoll) {
				// Quartiles are recomputed and any earlier tracker stopped, so one thread polls
				// and quartile events are not sent twice; impression and start tracking are sent
				// on each prepare.
				videoDuration = ad.getDuration();
				firstQuartile = videoDuration / 4;
				secondQuartile = videoDuration / 2;
				thirdQuartile = videoDuration * 3 / 4;
				handler.post(preRollStarted);
				progressTextView.setVisibility(View.VISIBLE);
				if (videoProgressTracker != null) {
					videoProgressTracker.stopThread();
					videoProgressTracker = null;
				}
				videoProgressTracker = new VideoProgressTracker();
				videoView.setOnTouchListener(onTouchListenerCustom);
				new Thread(videoProgressTracker).start();
				Utils.execute(new TrackingTask(ad,
						TrackingType.impression, getContext()));
				Utils.execute(new TrackingTask(ad,
						TrackingType.start, getContext()));
			} else {
				// In content mode the touch listener is attached only when the caller set a
				// prepared listener.
				if (onPreparedListener != null) {
					videoView.setOnTouchListener(onTouchListenerCustom);
					onPreparedListener.onPrepared(mp);
				}
			}

		}
	};

	private MediaPlayer.OnErrorListener onErrorListenerCustom = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// An ad error stops the tracker and falls through to content without posting a failure
			// callback.
			if (isPreRoll) {
				if (videoProgressTracker != null) {
					videoProgressTracker.stopThread();
					videoProgressTracker = null;
				}
				isPreRoll = false;
				if (!restricted) {
					setURIToOriginal();
					videoView.start();

				} else {
					progressBar.setVisibility(View.GONE);
					if (messageListner != null) {
						messageListner.showRestrictMessage();
					}
				}

			} else {
				if (onErrorListener != null) {
					onErrorListener.onError(mp, what, extra);
				}
			}
			// Returning true marks the error handled, so VideoView shows no error dialog and does
			// not call the completion listener.
			return true;
		}
	};

	private OnTouchListener onTouchListenerCustom = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (isPreRoll) {
				// With no click-through URL a touch does nothing; with one, the first URL is
				// opened, the click reported, the ad ended and the content loaded but paused.
				if (!ad.getClickThrough().isEmpty()) {
					Uri uri = Uri.parse(ad.getClickThrough().get(0));

					Intent i = new Intent(Intent.ACTION_VIEW, uri);

					getContext().startActivity(i);
					handler.post(preRollClicked);
					Utils.execute(new TrackingTask(ad,
							TrackingType.clickTracking, getContext()));
					isPreRoll = false;
					if (videoProgressTracker != null) {
						videoProgressTracker.stopThread();
						videoProgressTracker = null;
					}
					setURIToOriginal();
					videoView.pause();

				}

			} else {
				if (onTouchListener != null)
					onTouchListener.onTouch(v, event);
			}

			// Returning false leaves the touch event unconsumed.
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListenerCustom = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			progressTextView.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			if (isPreRoll) {
				isPreRoll = false;
				if (videoProgressTracker != null) {
					videoProgressTracker.stopThread();
					videoProgressTracker = null;
				}
				Utils.execute(new TrackingTask(ad,
						TrackingType.complete, getContext()));
				handler.post(preRollCompleted);
				progressBar.setVisibility(View.VISIBLE);
				if (!restricted) {
					setURIToOriginal();
					videoView.start();

				} else {
					progressBar.setVisibility(View.GONE);
					if (messageListner != null) {
						messageListner.showRestrictMessage();
					}
				}
				// Clearing ad keeps a countdown update still queued from showing the close button.
				ad = null;
			} else {
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(mp);
				}
			}

		}
	};

	/**
	 * Seconds left in the ad, written by the tracker thread and read on the handler thread.
	 */
	int sceondLeft;
	protected Runnable updateTextView = new Runnable() {

		@Override
		public void run() {
			// Shows one less than the remaining count, e.g. 10 left reads "Closing in 9 seconds".
			if (sceondLeft > 0)
				progressTextView.setText("Closing in " + (sceondLeft - 1)
						+ " seconds");
			else {
				progressTextView.setVisibility(View.GONE);
			}
			// The close button appears when elapsed seconds equal the ad delay, e.g. duration 30
			// and delay 5 match when 25 remain.
			if (ad != null && ad.getDelay() == (videoDuration - sceondLeft)) {
				close.setVisibility(View.VISIBLE);
			}

		}
	};
	protected Runnable preRollStarted = new Runnable() {

		@Override
		public void run() {
			if (listener != null) {
				listener.onPreRollStarted();
			}
		}
	};
	protected Runnable preRollFailed = new Runnable() {

		@Override
		public void run() {
			if (listener != null) {
				listener.onFailed(BFIOErrorCode.NO_FILL);
			}
		}
	};
	protected Runnable preRollCompleted = new Runnable() {

		@Override
		public void run() {
			if (listener != null) {
				listener.onPreRollCompleted();
			}
		}
	};
	protected Runnable preRollClicked = new Runnable() {

		@Override
		public void run() {
			progressTextView.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			if (listener != null) {
				listener.onPreRollClicked();
			}
		}
	};

	/**
	 * During the ad both getters return 0, so callers see content values only.
	 */
	public int getCurrentPosition() {
		if (!isPreRoll)
			return videoView.getCurrentPosition();
		return 0;
	}

	public int getDuration() {
		if (!isPreRoll)
			return videoView.getDuration();
		return 0;
	}

	/**
	 * Polls the playback position once a second to fire quartile tracking
	 * and refresh the countdown text.
	 */
	class VideoProgressTracker implements Runnable {
		Integer position = -1;
		int count = 0;
		volatile boolean toRun = true;

		@Override
		public void run() {
			// Polling ends on stopThread or once more than 25 polls found the position unchanged;
			// count is never reset, so stalls add up over the whole ad.
			while (videoView != null && toRun) {
				try {
					Integer cp = (videoView.getCurrentPosition() / 1000);
					boolean stalled = cp.equals(position);
					if (stalled) {
						count++;
						if (count > 25) {
							toRun = false;
						}
					}
					position = cp;
					// a quartile is tracked when playback reaches its second, not again while it stays there
					if (!stalled && cp == firstQuartile)
						Utils.execute(new TrackingTask(ad,
								TrackingType.firstQuartile, getContext()));
					else if (!stalled && cp == secondQuartile)
						Utils.execute(new TrackingTask(ad,
								TrackingType.midPoint, getContext()));
					else if (!stalled && cp == thirdQuartile)
						Utils.execute(new TrackingTask(ad,
								TrackingType.thirdQuartile, getContext()));
					// E.g. duration 30 and position 12 seconds leave 18.
					sceondLeft = videoDuration - cp;
					handler.post(updateTextView);
					// An interrupt is swallowed, so only toRun ends the loop.
					Thread.sleep(1000);

				} catch (InterruptedException e) {

				} catch (Exception e) {

				}
			}
		}

		public void stopThread() {
			this.toRun = false;
		}
	}

	protected int videoDuration;
	protected int firstQuartile;
	protected int secondQuartile;
	protected int thirdQuartile;
	private VideoProgressTracker videoProgressTracker;

	/**
	 * Tries the app assets first, then a class-loader resource; returns null when neither exists,
	 * and closes whichever stream was opened.
	 */
	protected Bitmap getBitmapFromClassPath(String fileName) {
		Bitmap bmp = null;
		InputStream is = this.loadFromAssets(fileName);
		if (is == null) {
			is = VideoViewIO.class.getClassLoader().getResourceAsStream(
					fileName);
			if (is != null) {
				bmp = BitmapFactory.decodeStream(is);

			}

		} else
			bmp = BitmapFactory.decodeStream(is);
		try {
			if (is != null)
				is.close();
		} catch (IOException e) {
		}
		return bmp;
	}

	protected BitmapDrawable getBitmapDrawableFromClassPath(String fileName) {
		return new BitmapDrawable(this.getResources(),
				this.getBitmapFromClassPath(fileName));
	}

	private InputStream loadFromAssets(String filename) {
		InputStream ims = null;
		try {
			ims = this.getContext().getAssets().open(filename);
			return ims;
		} catch (Exception ioe) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// A click on close ends the ad the same way as completion, sending complete tracking and
		// the completed callback.
		if (v == close) {
			progressTextView.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			if (isPreRoll) {
				isPreRoll = false;
				if (videoProgressTracker != null) {
					videoProgressTracker.stopThread();
					videoProgressTracker = null;
				}
				Utils.execute(new TrackingTask(ad,
						TrackingType.complete, getContext()));
				handler.post(preRollCompleted);
				progressBar.setVisibility(View.VISIBLE);
				if (!restricted) {
					setURIToOriginal();
					videoView.start();

				} else {
					progressBar.setVisibility(View.GONE);
					if (messageListner != null) {
						messageListner.showRestrictMessage();
					}
				}
				ad = null;
			}
		}
	}

	public static interface showRestrictedMessage {
		public void showRestrictMessage();
	}

	/**
	 * May be null; every use checks it before calling.
	 */
	private showRestrictedMessage messageListner;

	public void setMessageListner(showRestrictedMessage messageListner) {
		this.messageListner = messageListner;
	}

	public boolean preRollPlaying() {
		return isPreRoll;
	}

	public void isVideoRestricted(boolean isRestricted) {
		// Takes effect at the next start, resume or end of an ad.
		this.restricted = isRestricted;
	}

}
