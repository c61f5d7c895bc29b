/*
 * Builds a video player widget: a VideoViewIO filling a black RelativeLayout, with a centre
 * play/pause image, a centre error label and a semi-transparent bottom bar holding elapsed time, a
 * seek bar, total time and a full/half toggle. start picks a stream URL and plays it, through a
 * pre-roll ad when the SDK returns one. Media callbacks from the video view drive the UI: on
 * prepare a background loop polls the position once a second to move the seek bar, and touches
 * show the controls, which a Handler hides again three seconds later. Outside code hears about
 * touches, completion, errors and the full/half button through listeners it registers here.
 */
package com.evlarex.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torviren.ad.BFIOErrorCode;
import com.torviren.ad.BFIOPreRoll;
import com.torviren.ad.VideoViewIO;
import com.torviren.ad.utils.Utils;
import com.evlarex.model.AdPreRoll;
import com.evlarex.model.Video;
import com.evlarex.player.ReachPlayer.FormatType;
import com.evlarex.sdk.ReachSDK;

import java.io.IOException;
import java.io.InputStream;

/**
 * Acts as its own listener for pre-roll events, clicks, seek bar changes and region-restriction
 * messages, so init and the control builders register this instance directly.
 */
public class VideoViewIOPlayer extends RelativeLayout implements IOPlayerListener, BFIOPreRoll.PreRollAdListener,
		android.view.View.OnClickListener, SeekBar.OnSeekBarChangeListener, VideoViewIO.showRestrictedMessage {

	/**
	 * Receives the full/half button's current tag: true while the button shows the full icon,
	 * false after makeHalf.
	 */
	public interface FullButtonListener {
		void onPressed(Boolean full);
	}

	// this is the switch for full and half screen
	private FullButtonListener fullButtonListener;

	/**
	 * Called by the delayed hide runnable each time the bottom bar and play/pause image are
	 * hidden.
	 */
	public interface HideController {
		void hideController();
	}

	// hide controller on fullscreen mode
	private HideController hideController;

	/**
	 * The real player; nearly every public playback method just forwards to it.
	 */
	private VideoViewIO videoView;

	/**
	 * Video currently loaded; start compares against it to decide between resuming and reloading,
	 * and its stream URLs are reused by switchVideoFormat.
	 */
	private Video ve;

	/**
	 * Embed string passed through to the pre-roll helper in startVideoPlay.
	 */
	private String embeded;

	private BFIOPreRoll preRoll;

	// video controls objects
	private ImageView play_pause = null;
	private RelativeLayout player_controls = null;
	/**
	 * Last known playback position in milliseconds, written by the polling loop and read by
	 * switchVideoFormat to restore the position after a URL change.
	 */
	public int currentPosition = 0;
	private SeekBar seekBar;
	private TextView currenttime;
	private TextView totalTime;
	protected ImageView full_half;
	
	private TextView errorDetail;

	/**
	 * The one polling loop started by the latest onPrepared; it is stopped before a new one is
	 * made and when the view is detached.
	 */
	VideoPlayerUpdate videoPlayerUpdate = null;

	/**
	 * Runs on a plain thread, waking once a second to copy the player position into
	 * currentPosition and the seek bar.
	 */
	class VideoPlayerUpdate implements Runnable {
		/**
		 * Volatile so that stopThread, called on the UI thread, is seen by the loop, which then
		 * ends after its current one-second sleep.
		 */
		volatile boolean toRun = false;

		public VideoPlayerUpdate(boolean toRun) {
			this.toRun = toRun;
		}

		public void run() {
			while (videoView != null && toRun) {
				try {
					Thread.sleep(1000);
					// Milliseconds; the seek bar max is the duration in milliseconds, so this
					// value goes straight into setProgress.
					int cp = videoView.getCurrentPosition();
					// Kept so the last-second check can tell a new second from one already
					// counted.
					int last = currentPosition;
					/*
					 * don't set if cp is zero unless current position is also
					 * zero to handles exceptions
					 */
					if (cp != 0 || currentPosition == 0)
						currentPosition = cp;
					
					// tracked when playback reaches the last second, not again while it stays there
					if (cp/1000 == videoDuration -1 && last/1000 != cp/1000) {
						// Example: videoDuration 120, last 118900 and cp 119500 give 119 against
						// 118, so the task is sent; a next tick at 119800 matches 119 again and
						// sends nothing.
						Utils.execute(new ReachTrackingTask(ReachTrackingTask.ReachTrackingType.pc, getContext(), ve.getGuid(), ve.getCategory().get(0)));
					}
					
					// Fires onProgressChanged with fromUser false, which refreshes the
					// elapsed-time label without seeking.
					seekBar.setProgress(currentPosition);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void stopThread() {
			this.toRun = false;
		}
	}
	
	/**
	 * Stays false until the first onPrepared, so touches before the media is ready do not show the
	 * bottom bar.
	 */
	boolean canShow = false;
	/**
	 * Whole seconds as compared with cp/1000, taken from the Video in start.
	 */
	private int videoDuration;
	/**
	 * Returns null instead of throwing when the asset is absent, which makes
	 * getBitmapFromClassPath try the class loader next.
	 */
	private InputStream loadFromAssets(String image) {
		InputStream stream = null;
		try {
			stream = getContext().getAssets().open(image);
		} catch (Exception e) {
			stream = null;
		}
		return stream;
	}

	// hide control helper
	Handler hidehandler = new Handler();
	/**
	 * Posted by hideControllers; it expects setHideController to have been called before the first
	 * post.
	 */
	private Runnable hideControllerThread = new Runnable() {
		public void run() {
			hideController.hideController();
			player_controls.setVisibility(View.GONE);
			play_pause.setVisibility(View.GONE);
		}
	};

	/**
	 * Both constructors run the same init, so inflating from XML or building in code gives the
	 * same child views and listeners.
	 */
	public VideoViewIOPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoViewIOPlayer(Context context) {
		super(context);
		init(context);
	}

	public void onPause() {
		videoView.onPause();
		
	}

    public int getCurrentPosition(){
	    return videoView.getCurrentPosition();
	}

	public int getDuration(){
	    return videoView.getDuration();
    }
	
	/**
	 * Resets the centre image to pause before resuming, since a paused state may have left the
	 * play icon there.
	 */
	public void onResume() {
		play_pause.setImageBitmap(getBitmapFromClassPath("pause.png"));
		videoView.resume();
	}
	
	/**
	 * The player view is added first, so the controls added after it are drawn on top of it.
	 */
	private void init(Context context) {
		preRoll = new BFIOPreRoll(context, this);
		videoView = new VideoViewIO(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(videoView, lp);
		// build the stupid controls, but not visible
		buildVideoControls(context);
		// The wrapped listeners do the internal UI work and then forward to any listener set
		// through the public setters.
		videoView.setOnCompletionListener(onCompletionListenerCustom);
		videoView.setOnPreparedListener(onPreparedListenerCustom);
		videoView.setOnTouchListener(onTouchListenerCustom);
		videoView.setOnErrorListener(onErrorListenerCustom);
		videoView.setMessageListner(this);
	}

	/**
	 * This Method take cars of building PlayerUi Controls
	 * 
	 * @param context
	 */
	private void buildVideoControls(Context context) {

		// set this to black background
		this.setBackgroundColor(Color.parseColor("#000000"));

		// Now build a play/pause button which appears in the center as audio
		// player
		play_pause = new ImageView(context);
		// Starts with the pause icon but hidden; touch and click handlers change the image and
		// visibility later.
		play_pause.setImageBitmap(getBitmapFromClassPath("pause.png"));
		play_pause.setVisibility(View.GONE);
		play_pause.setOnClickListener(this);
		LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(play_pause, lp);

		// Error view
		LayoutParams errorDetailLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		errorDetailLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		errorDetail = new TextView(context);
		// Starts empty; the error and region callbacks fill it and onPrepared clears it.
		this.addView(errorDetail, errorDetailLP);
		
		// Now build relative layout to hold player controls
		LayoutParams playerControlLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// will be at the bottom
		playerControlLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Bottom bar built as a nested RelativeLayout so the time labels, seek bar and toggle can
		// be placed relative to each other.
		player_controls = new RelativeLayout(context);
		// set some transparent color on it
		player_controls.setBackgroundColor(Color.parseColor("#80000000"));
		// controls will have some padding top/down and left/right
		int paddingTopDown = convertDpToPixel(8);
		int paddingLeftRight = convertDpToPixel(4);
		player_controls.setPadding(paddingLeftRight, paddingTopDown, paddingLeftRight, paddingTopDown);
		// Children are added before the bar is attached, and it stays GONE until onPrepared.
		buildInternalControls(context);
		player_controls.setVisibility(View.GONE);
		// add this controls to the main view
		this.addView(player_controls, playerControlLP);

	}

	/**
	 * Private method to build the player controller
	 * @param context
	 */
	private void buildInternalControls(Context context) {

		// play time
		currenttime = new TextView(context);
		// Ids are set by hand because the seek bar's LEFT_OF and RIGHT_OF rules refer to these
		// views by id.
		currenttime.setId(1);
		LayoutParams currentTimeLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currentTimeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		currentTimeLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		currenttime.setText("00:00");
		currenttime.setTextColor(Color.parseColor("#ffffff"));
		currenttime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		player_controls.addView(currenttime, currentTimeLP);

		// add Full / Half Button
		full_half = new ImageView(context);
		full_half.setId(2);
		full_half.setOnClickListener(this);
		LayoutParams full_halfLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		full_halfLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		full_halfLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		int marginLeftRight = convertDpToPixel(5);
		full_halfLP.setMargins(marginLeftRight, 0, marginLeftRight, 0);
		// Full icon with tag true; makeHalf and makeFull swap both together so the tag always
		// matches the icon.
		full_half.setImageBitmap(getBitmapFromClassPath("full.png"));
		// This will be full; for full to half action
		full_half.setTag(new Boolean(true));
		player_controls.addView(full_half, full_halfLP);

		
		// total time
		totalTime = new TextView(context);
		LayoutParams totalTimeLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		totalTimeLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The full/half id is set above, before this rule reads it.
		totalTimeLP.addRule(RelativeLayout.LEFT_OF, full_half.getId());
		// Set before the seek bar rule below reads totalTime.getId().
		totalTime.setId(3);
		totalTime.setText("00:00");
		totalTime.setTextColor(Color.parseColor("#ffffff"));
		totalTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		player_controls.addView(totalTime, totalTimeLP);

		// Build Seek Bar - Time Remaining should be between current time and
		// Total Time
		LayoutParams seekbarLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The seek bar stretches between the elapsed label on the left and the total label on the
		// right.
		seekbarLP.addRule(RelativeLayout.LEFT_OF, totalTime.getId());
		seekbarLP.addRule(RelativeLayout.RIGHT_OF, currenttime.getId());
		seekbarLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(this);
		// Placeholder range only; onPrepared replaces it with the duration in milliseconds.
		seekBar.setMax(1000);
		int newDim = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		seekBar.setMinimumWidth(newDim);
		int padding = convertDpToPixel(10);
		seekBar.setPadding(padding,0,padding,0);
		seekBar.setProgress(0);
		seekBar.setThumb(getBitmapDrawableFromClassPath("thumb.png"));
		// Offset matches the side padding so the thumb image is not cut off at either end.
		seekBar.setThumbOffset(padding);
		player_controls.addView(seekBar, seekbarLP);
	}

	/**
	 * Reloads only when the video differs from the current one or is already playing; the same
	 * paused video is just restarted.
	 */
	public void start(Video ve, String embeded) {
		if (this.ve != null && this.ve.equals(ve) && !videoView.isPlaying()) {
			videoView.showProgressBar();
			videoView.start();
		} else {
			this.ve = ve;
			this.embeded = embeded;
			videoView.showProgressBar();
			play_pause.setVisibility(View.GONE);
			// Stream priority is 480p, then 720p, then 240p; if all three are null no URI is set
			// and currentPlaying keeps its previous value.
			if (ve.get480p() != null) {
				setVideoURI(Uri.parse(ve.get480p()));
				this.currentPlaying = FormatType.Format480;
			} else if (ve.get720p() != null) {
				setVideoURI(Uri.parse(ve.get720p()));
				this.currentPlaying = FormatType.Format720;
			} else if (ve.get240p() != null) {
				setVideoURI(Uri.parse(ve.get240p()));
				this.currentPlaying = FormatType.Format240;
			}
			// Sends a tracking task of type ps with the guid and first category, once for each new
			// load.
			Utils.execute(new ReachTrackingTask(ReachTrackingTask.ReachTrackingType.ps, getContext(), ve.getGuid(), ve.getCategory().get(0)));
			videoView.isVideoRestricted(ve.isGeo_restricted());
			videoDuration = ve.getDuration();
			// Goes through the pre-roll check, so a freshly loaded video may play an ad first.
			startVideoPlay(null);
		}
	}
	
	/** This will handle player onTouchEvent
	 */
	private OnTouchListener onTouchListener;

	/**
	 * onCompletionListner
	 */
	private MediaPlayer.OnCompletionListener onCompletionListener;

	/**
	 * onErrorListner
	 */
	private MediaPlayer.OnErrorListener onErrorListener;

	public void setOnTouchListener(OnTouchListener l) {
		this.onTouchListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		this.onCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		this.onErrorListener = l;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void stopPlayback() {
		videoView.stopPlayback();
	}

	public void seekTo(int msec) {
		videoView.seekTo(msec);
	}

	public void setVideoURI(Uri uri) {
		videoView.setVideoURI(uri);
	}
	
	/**
	 * custom error listener on media player
	 */
	private MediaPlayer.OnErrorListener onErrorListenerCustom = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Message is shown first, then any outside listener is told.
			errorDetail.setText("An error occured, Please try other videos");
			if (onErrorListener != null)
				onErrorListener.onError(mp, what, extra);
			// Returning true marks the error as handled, which under MediaPlayer's rules keeps the
			// completion listener from being called for this error.
			return true;
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		// Ends the polling loop so it stops touching the player and seek bar once the view leaves
		// the window.
		if (this.videoPlayerUpdate != null) {
			videoPlayerUpdate.stopThread();
		}
		super.onDetachedFromWindow();
		
	}

	@Override
	public void startVideoPlay(VideoPlayError error) {
		// The SDK decides whether an ad is due; a non-null result hands the video view, video and
		// embed string to the pre-roll helper instead of starting directly.
		AdPreRoll adPreRoll = ReachSDK.getInstance(getContext()).showPreRollAD();
		if (adPreRoll != null) {
			preRoll.playWithPreRoll(adPreRoll.getAppId(), adPreRoll.getId(), videoView, ve, embeded);
		} else {
			videoView.start();
		}
	}

	@Override
	public void onFailed(BFIOErrorCode errorCode) {
		
	}

	@Override
	public void onPreRollClicked() {
		
	}

	@Override
	public void onPreRollCompleted() {
		
	}

	@Override
	public void onPreRollStarted() {
		
	}

	/**
	 * Chooses a density folder and loads the image from the app assets, then from the class path,
	 * returning null if neither has it.
	 */
	protected Bitmap getBitmapFromClassPath(String name) {
		Bitmap bmp = null;
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metrics);
		// Only the four listed densities get their own folder; example: a 320 dpi screen maps to
		// xhdpi/pause.png.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			name = "mdpi/" + name;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			name = "hdpi/" + name;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			name = "xhdpi/" + name;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			name = "xxhdpi/" + name;
			break;
		// Any other density, such as low or in-between values, falls back to the mdpi images.
		default:
			name = "mdpi/" + name;
		}
		InputStream stream = loadFromAssets(name);
		if (stream == null) {
			// Looks for the same path among the class loader's resources, where images packed with
			// the library can live.
			stream = VideoViewIOPlayer.class.getClassLoader().getResourceAsStream(name);
			if (stream != null) {
				bmp = BitmapFactory.decodeStream(stream);
			}
		} else {
			bmp = BitmapFactory.decodeStream(stream);
		}
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
		}
		// Stream is closed after decoding whichever source was used; a close failure is ignored
		// and the decoded bitmap is still returned.
		return bmp;
	}

	/**
	 * Wraps with the view's resources so the drawable is scaled for the current screen density.
	 */
	protected BitmapDrawable getBitmapDrawableFromClassPath(String name) {
		return new BitmapDrawable(getResources(), getBitmapFromClassPath(name));
	}

	/**
	 * Centre image toggles playback, showing the play icon only while paused; the full/half button
	 * just reports its tag and leaves the change to the listener.
	 */
	public void onClick(View v) {
		if (v == play_pause) {
			if (videoView.isPlaying()) {
				play_pause.setVisibility(View.VISIBLE);
				play_pause.setImageBitmap(getBitmapFromClassPath("play.png"));
				videoView.pause();
			} else {
				play_pause.setVisibility(View.GONE);
				play_pause.setImageBitmap(getBitmapFromClassPath("pause.png"));
				videoView.start();
			}
		} else if (v == full_half) {
			if (this.fullButtonListener != null) {
				// The listener is expected to call makeHalf or makeFull afterwards so the icon and
				// tag flip.
				fullButtonListener.onPressed((Boolean) full_half.getTag());
			}
		}
	}

	/**
	 *	Disable/Enable full screen button Full Half Button setting
	 *
	 **/

	public void disableFullHalf() {
		// INVISIBLE rather than GONE keeps its space, so the total-time label and seek bar do not
		// shift.
		full_half.setVisibility(View.INVISIBLE);
	}

	public void enableFullHalf() {
		full_half.setVisibility(View.VISIBLE);
	}

	/**
	 * Tag false means the next press asks to return from half, which onClick passes to the
	 * listener.
	 */
	public void makeHalf() {
		full_half.setImageBitmap(getBitmapFromClassPath("half.png"));
		full_half.setTag(new Boolean(false));
	}

	public void makeFull() {
		full_half.setImageBitmap(getBitmapFromClassPath("full.png"));
		full_half.setTag(new Boolean(true));
	}

	/**
	 * Despite its name this shows the bar when allowed and restarts a three-second timer that
	 * hides it; example: touches one second apart keep pushing the hide back.
	 */
	public void hideControllers() {
		try {
			if (canShow) {
				player_controls.setVisibility(View.VISIBLE);
			}
			// Clears any pending hide so only one runnable is queued at a time.
			hidehandler.removeCallbacks(hideControllerThread);
		} catch (Exception e) {
		}
		hidehandler.postDelayed(hideControllerThread, 3000);
	}

	/**
	 * Move seek using seek bar
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek the player; setProgress calls from the polling loop and format
		// switching come through with fromUser false.
		if (fromUser) {
			videoView.seekTo(progress);
			seekBar.setProgress(progress);
		}
		// Progress is milliseconds and formatTime gets whole seconds; example: 75400 becomes 75.
		currenttime.setText(IOUIUtils.formatTime(progress / 1000));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * Stream quality chosen in start and changed by switchVideoFormat; it is compared before any
	 * switch.
	 */
	private FormatType currentPlaying;

	/**
	 * Converts DP to actual Pixels
	 * @param dp
	 * @return
	 */
	private int convertDpToPixel(float dp) {
		// Uses the system display metrics rather than this view's resources.
		Resources r = Resources.getSystem();
		// Truncated toward zero; example: 5 dp at density 1.5 gives 7.5, returned as 7.
		float px = dp * r.getDisplayMetrics().density;
		return (int) px;
	}

	public void setFullButtonListener(FullButtonListener fullButtonListener) {
		this.fullButtonListener = fullButtonListener;
	}

	public void setHideController(HideController hideController) {
		this.hideController = hideController;
	}

	public boolean preRollPlaying() {
		return videoView.preRollPlaying();
	}
	
	/**
	 * Does nothing when the requested format is already playing; otherwise it swaps the URL and
	 * resumes from currentPosition.
	 */
	public void switchVideoFormat(FormatType format) {
		if (!currentPlaying.equals(format)) {
			videoView.pause();
			videoView.showProgressBar();
			switch (format) {
			case Format720:
				currentPlaying = FormatType.Format720;
				videoView.changeVideoUri(Uri.parse(ve.get720p()));
				seekBar.setProgress(currentPosition);
				break;
			case Format240:
				currentPlaying = FormatType.Format240;
				videoView.changeVideoUri(Uri.parse(ve.get240p()));
				seekBar.setProgress(currentPosition);
				break;
			case Format480:
				currentPlaying = FormatType.Format480;
				videoView.changeVideoUri(Uri.parse(ve.get480p()));
				seekBar.setProgress(currentPosition);
				break;
			default:
			}
			// Runs for every branch, including the default one that changed no URL, so playback
			// resumes at the saved position.
			videoView.seekTo(currentPosition);
			videoView.start();
			play_pause.setVisibility(View.GONE);
		}
	}

	/**
	 * -----------------------------------------------------------------------
	 * | Overridden methods from listeners
	 * -----------------------------------------------------------------------
	 */
	
	private MediaPlayer.OnPreparedListener onPreparedListenerCustom = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Runs once the media is ready: clears the spinner and any error text, shows the
			// controls and fills in the total time.
			videoView.hideProgressBar();
			play_pause.setImageBitmap(getBitmapFromClassPath("pause.png"));
			play_pause.setVisibility(View.GONE);
			// From here on hideControllers may make the bottom bar visible.
			canShow = true;
			errorDetail.setText("");
			player_controls.setVisibility(View.VISIBLE);
			totalTime.setText(IOUIUtils.formatTime(videoView.getDuration() / 1000));
			// start thread where we will update seekbar position and on EOF
			if (videoPlayerUpdate != null) {
				videoPlayerUpdate.stopThread();
				videoPlayerUpdate = null;
			}
			videoPlayerUpdate = new VideoPlayerUpdate(true);
			new Thread(videoPlayerUpdate).start();
			// Seek bar units become milliseconds here, matching the polling loop and seekTo.
			seekBar.setMax(videoView.getDuration());
			// Shows the bar now and queues its hide three seconds later.
			hideControllers();
		}
	};
	
	/**
	 * Overridde onTouchListener on this player
	 */
	private OnTouchListener onTouchListenerCustom = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// to show controller after touched on player screen
			hideControllers();
			// A touch while playing shows the pause image; a touch while stopped starts playback
			// and keeps the centre image hidden.
			if (videoView.isPlaying()) {
				play_pause.setImageBitmap(getBitmapFromClassPath("pause.png"));
				play_pause.setVisibility(View.VISIBLE);
			} else {
				play_pause.setImageBitmap(getBitmapFromClassPath("play.png"));
				play_pause.setVisibility(View.GONE);
				videoView.start();
			}
			if (onTouchListener != null)
				onTouchListener.onTouch(v, event);
			// Returning false leaves the event unconsumed, so the video view's own touch handling
			// still runs.
			return false;
		}
	};
	
	private MediaPlayer.OnCompletionListener onCompletionListenerCustom = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// No internal work on completion; it only forwards to the outside listener when one is
			// set.
			if (onCompletionListener != null)
				onCompletionListener.onCompletion(mp);
		}
	};

	@Override
	public void showRestrictMessage() {
		// Called back by the video view; the spinner is hidden as well, since the message replaces
		// playback.
		errorDetail.setText("This video is not available in your region.");
		videoView.hideProgressBar();
	}

}
