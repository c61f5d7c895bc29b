/*
 * Plays a video ad full screen and, for interactive ads, replaces it after playback with an exit
 * screen of tappable action tiles. setUpView or setUpViewInteractive builds the views, and onStart
 * sets the first media file and starts playback. onPrepared hides the spinner, schedules the close
 * button, tracks impression and start, and launches a VideoProgressTracker thread that polls the
 * position once a second to fire quartile tracking and update the countdown text. onCompletion
 * stops that thread and either shows secondLayout or finishes. Show, click, dismiss and completion
 * are announced as local broadcasts built from the four action constants.
 */
package com.torviren.ad;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.torviren.ad.model.InteractiveElement;
import com.torviren.ad.task.TrackingTask;
import com.torviren.ad.task.TrackingTask.TrackingType;
import com.torviren.ad.utils.DrawableManager;
import com.torviren.ad.utils.Utils;

public class BFIOActivity extends BaseAdActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Broadcast when the video is prepared and starts playing, together with the impression and
     * start tracking.
     */
    public static final String ACTION_INTERSTITIAL_SHOW = "com.torviren.action.interstitial.show";
    /**
     * Broadcast when the ad closes without a click: close buttons, dismiss() or a playback error.
     */
    public static final String ACTION_INTERSTITIAL_DISMISS = "com.torviren.action.interstitial.dismiss";
    /**
     * Broadcast only when a non-interactive ad plays to its end; interactive ads show the exit
     * screen instead.
     */
    public static final String ACTION_INTERSTITIAL_COMPLETED = "com.torviren.action.interstitial.completed";
    /**
     * Broadcast after the click-through URL or an interactive element is opened.
     */
    public static final String ACTION_INTERSTITIAL_CLICKED = "com.torviren.action.interstitial.clicked";

    /**
     * Holds all four action constants, so a receiver registered with it gets every state this
     * activity broadcasts.
     */
    public static final IntentFilter INTERSTITIAL_INTENT_FILTER = new IntentFilter();

    static {
        INTERSTITIAL_INTENT_FILTER.addAction(ACTION_INTERSTITIAL_SHOW);
        INTERSTITIAL_INTENT_FILTER.addAction(ACTION_INTERSTITIAL_DISMISS);
        INTERSTITIAL_INTENT_FILTER.addAction(ACTION_INTERSTITIAL_COMPLETED);
        INTERSTITIAL_INTENT_FILTER.addAction(ACTION_INTERSTITIAL_CLICKED);
    }

    /**
     * Seconds left in the video. The tracker thread writes it and updateTextView reads it.
     */
    int sceondLeft;
    VideoView videoView = null;
    private ProgressBar progressBar;
    private TextView progressTextView;
    /**
     * Current polling thread's runnable; replaced each time onPrepared runs and stopped in
     * onCompletion and onDestroy.
     */
    private VideoProgressTracker videoProgressTracker;
    /**
     * Close button for the exit screen. It is created once and then re-attached on every rebuild
     * of that screen.
     */
    protected ImageView closeButtonSecond;
    /**
     * Row of action icons in the bottom bar; null until buildBottomLayout runs, hidden there, and
     * made visible in onPrepared.
     */
    private LinearLayout linearLayout;

    /**
     * Posted through handler from the tracker thread, so that thread never touches
     * progressTextView itself.
     */
    protected Runnable updateTextView = new Runnable() {
        @Override
        public void run() {
            progressTextView.setText("Closing in " + sceondLeft + " seconds");
        }
    };

    /**
     * Finishes the activity whenever it is paused, so leaving the screen ends the ad; no broadcast
     * is sent on this path.
     */
    @Override
    protected void onPause() {

        finish();
        super.onPause();
    }

    /**
     * Stacks three children in mLayout: a full-size centered VideoView with this activity as its
     * prepared, completion and error listener; a centered spinner shown until onPrepared hides it;
     * and a white countdown label at the top left with a 10dp margin.
     */
    @Override
    public void setUpView(FrameLayout mLayout) {
        mLayout.setBackgroundColor(Color.parseColor("#000000"));

        videoView = new VideoView(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mLayout.addView(videoView, lp);

        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams proLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        proLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressBar.setLayoutParams(proLayoutParams);
        mLayout.addView(progressBar);

        progressTextView = new TextView(this);
        progressTextView.setTextColor(Color.parseColor("#ffffff"));
        progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int margin = (int) (10 * scale);
        FrameLayout.LayoutParams texLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        texLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        texLayoutParams.setMargins(margin, margin, margin, margin);
        progressTextView.setLayoutParams(texLayoutParams);
        mLayout.addView(progressTextView);
    }

    /**
     * Builds the same video, spinner and countdown views as setUpView, and also builds the exit
     * screen in secondLayout for the current orientation. It is only shown once onCompletion swaps
     * it in.
     */
    @Override
    public void setUpViewInteractive(FrameLayout mLayout) {
        mLayout.setBackgroundColor(Color.parseColor("#000000"));
        secondLayout.setBackgroundColor(Color.parseColor("#000000"));
        videoView = new VideoView(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mLayout.addView(videoView, lp);

        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams proLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        proLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        progressBar.setLayoutParams(proLayoutParams);
        mLayout.addView(progressBar);

        progressTextView = new TextView(this);
        progressTextView.setTextColor(Color.parseColor("#ffffff"));
        progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int margin = (int) (10 * scale);
        FrameLayout.LayoutParams texLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        texLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        texLayoutParams.setMargins(margin, margin, margin, margin);
        progressTextView.setLayoutParams(texLayoutParams);
        mLayout.addView(progressTextView);

        // Build the exit screen for the current orientation and prefetch the other orientation's background
        if (displayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only the other orientation's background is prefetched here; this orientation's
            // background is loaded into its image view by the build method.
            buildExitScreenLandscape();

            // Skips the prefetch when there is no portrait background or its source is null or
            // empty.
            if (ad.getBackgroundPortrait() == null || ad.getBackgroundPortrait().getSrc() == null || ad.getBackgroundPortrait().getSrc().equalsIgnoreCase("")) {

            } else {
                DrawableManager.getInstance().fetchDrawable(ad.getBackgroundPortrait().getSrc());

            }
        } else {
            buildExitScreenPortrait();

            if (ad.getBackgroundLandscape() == null || ad.getBackgroundLandscape().getSrc() == null || ad.getBackgroundLandscape().getSrc().equalsIgnoreCase("")) {

            } else {
                DrawableManager.getInstance().fetchDrawable(ad.getBackgroundLandscape().getSrc());

            }
        }
    }

    /**
     * Adds the icon.png image at the bottom left of the exit screen. Its size comes from the
     * ICON_* values, which buildBottomLayout shrinks on screens at most 480 pixels wide.
     */
    private void showICONSecondScreen() {
        ImageView icon = new ImageView(this);
        icon.setImageBitmap(getBitmapFromClassPath("icon.png"));
        int height = (int) (ICON_HEIGHT_SIZE_DP * scale);
        int width = (int) (ICON_WIDTH_SIZE_DP * scale);
        int margin = (int) (ICON_MARGIN * scale);

        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(width, height);
        buttonLayout.gravity = Gravity.LEFT | Gravity.BOTTOM;
        buttonLayout.setMargins(margin, margin, margin, margin);
        secondLayout.removeView(icon);
        secondLayout.addView(icon, buttonLayout);
    }

    /**
     * Creates the pressed and unpressed close button only once, then re-attaches it at the top
     * right of secondLayout at 30dp square. removeView before addView matters because addView
     * rejects a view that still has a parent. A tap finishes and broadcasts DISMISS.
     */
    private void showCloseButtonSecondScreen() {
        if (closeButtonSecond == null) {
            StateListDrawable states = new StateListDrawable();
            // The negated attribute matches any state that is not pressed, so the first drawable
            // is the default look.
            states.addState(new int[]{-android.R.attr.state_pressed}, getDrawableFromClassPath("closeButton.png"));
            states.addState(new int[]{android.R.attr.state_pressed}, getDrawableFromClassPath("closeButtonPressed.png"));
            closeButtonSecond = new ImageView(this);
            closeButtonSecond.setBackgroundDrawable(states);
        }

        int buttonSize = (int) (30 * scale);
        int margin = (int) (10 * scale);
        FrameLayout.LayoutParams buttonLayout = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        buttonLayout.gravity = Gravity.RIGHT | Gravity.TOP;
        buttonLayout.setMargins(margin, margin, margin, margin);
        secondLayout.removeView(closeButtonSecond);
        secondLayout.addView(closeButtonSecond, buttonLayout);

        closeButtonSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_DISMISS);
            }
        });
    }

    /**
     * Rebuilds secondLayout from scratch as a vertical list of interactive elements over the
     * portrait background. Each row holds an icon and one line of text, and tapping the icon runs
     * the element's action.
     */
    private void buildExitScreenPortrait() {

        int layoutmarginTop = (int) (30 * scale);
        int layoutmargin = (int) (10 * scale);
        // Fits four rows: each row has a 10dp top and bottom margin (eight margins) and the
        // container has 30dp above and below. For example, at scale 2 with displayHeight 1920:
        // margin 20, top 60, so (1920 - 160 - 120) / 4 = 410 px per row.
        int layoutHeight = (displayHeight - layoutmargin * 8 - layoutmarginTop * 2) / 4;

        // The icon is a square 80% of the row height, 328 px in the 410 px example.
        int imageSize = (int) (layoutHeight * 0.8);

        secondLayout.removeAllViews();

        ImageView imageView = new ImageView(this);
        imageView.setId(generateViewId());
        if (ad.getBackgroundPortrait() == null || ad.getBackgroundPortrait().getSrc() == null || ad.getBackgroundPortrait().getSrc().equalsIgnoreCase("")) {

        } else {
            DrawableManager.getInstance().fetchDrawableOnThread(ad.getBackgroundPortrait().getSrc(), imageView);
        }
        imageView.setScaleType(ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        secondLayout.addView(imageView, imageLayout);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        // 40dp side margins keep the tiles away from the screen edges; the top and bottom margins
        // are the ones subtracted in the row height.
        lp.setMargins((int) (40 * scale), layoutmarginTop, (int) (40 * scale), layoutmarginTop);
        RelativeLayout secondLayout_container = new RelativeLayout(this);

        secondLayout.addView(secondLayout_container, lp);

        boolean firstItem = true;
        int id;
        RelativeLayout secondLayout_item = null;
        int lastLayoutId = 0;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Each element's type and action URL decide what its icon tap does. Type "ca", in any
        // case, dials; any other type opens the URL.
        for (int i = 0; i < ad.getInteractiveElements().size(); i++) {
            final InteractiveElement element = ad.getInteractiveElements().get(i);

            // Skip call actions on devices without telephony
            if (element.getType().equalsIgnoreCase("CA") && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE))
                continue;

            secondLayout_item = new RelativeLayout(this);
            id = generateViewId();
            secondLayout_item.setId(id);
            secondLayout_item.setBackgroundColor(Color.parseColor("#464646"));
            // Full-width tile of the computed row height; the rows are chained by id rather than
            // stacked by a LinearLayout.
            RelativeLayout.LayoutParams action_container_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
            action_container_layout.setMargins(0, layoutmargin, 0, layoutmargin);

            // The first kept row sits at the container's top; each later row is placed below the
            // previous kept row's id.
            if (!firstItem)
                action_container_layout.addRule(RelativeLayout.BELOW, lastLayoutId);

            secondLayout_container.addView(secondLayout_item, action_container_layout);

            ImageView bfioIcon = new ImageView(this);
            bfioIcon.setId(generateViewId());


            int margin = (int) (ACTION_MARGIN * scale);
            DrawableManager.getInstance().fetchDrawableOnThread(element.getIconUrl(), bfioIcon);

            RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(imageSize, imageSize);
            buttonLayout.setMargins(margin, 0, margin, 0);
            buttonLayout.addRule(RelativeLayout.CENTER_VERTICAL);

            secondLayout_item.addView(bfioIcon, buttonLayout);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams text_view_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text_view_layout.setMargins(layoutmargin, layoutmargin, layoutmargin, layoutmargin);
            text_view_layout.addRule(RelativeLayout.RIGHT_OF, bfioIcon.getId());
            text_view_layout.addRule(RelativeLayout.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setMaxLines(1);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(element.getText());
            secondLayout_item.addView(textView, text_view_layout);


            bfioIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // For a call element the DIAL intent gets the action URL as data, which opens
                    // the dialer without placing the call. The activity is finished before the
                    // dialer starts, and the click is tracked with the element attached.
                    if (element.getType().equalsIgnoreCase("ca")) {
                        Intent dial = new Intent();
                        dial.setAction("android.intent.action.DIAL");
                        dial.setData(Uri.parse(element.getActionUrl()));
                        finish();
                        startActivity(dial);
                        broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                        Utils.execute(new TrackingTask(ad, TrackingType.actionClick, element, getApplicationContext()));
                    } else {
                        // Opens the action URL in whatever app handles ACTION_VIEW, broadcasts
                        // CLICKED, tracks the element's click and then finishes.
                        Uri uri = Uri.parse(element.getActionUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                        Utils.execute(new TrackingTask(ad, TrackingType.actionClick, element, getApplicationContext()));
                        finish();
                    }
                }
            });

            firstItem = false;
            // Updated only for rows that were added, because skipped call elements leave the loop
            // before this line.
            lastLayoutId = id;
        }
        showICONSecondScreen();
        showCloseButtonSecondScreen();
    }

    /**
     * Rebuilds secondLayout as a two-column grid of interactive elements over the landscape
     * background, using the same tile contents and tap actions as the portrait screen.
     */
    private void buildExitScreenLandscape() {

        int layoutmarginTop = (int) (30 * scale);
        int layoutmargin = (int) (10 * scale);

        // Fits two rows: four 10dp row margins plus 30dp above and below the container. For
        // example, at scale 2 with displayHeight 1080: (1080 - 80 - 120) / 2 = 440 px, and the
        // icon is 352 px.
        int layoutHeight = (displayHeight - layoutmargin * 4 - layoutmarginTop * 2) / 2;
        // Two columns with four 10dp margins between them. At scale 2 with displayWidth 1920:
        // (1920 - 80) / 2 = 920 px per tile.
        int layoutWidth = (displayWidth - layoutmargin * 4) / 2;

        int imageSize = (int) (layoutHeight * 0.8);

        secondLayout.removeAllViews();

        ImageView imageView = new ImageView(this);
        imageView.setId(generateViewId());
        if (ad.getBackgroundLandscape() == null || ad.getBackgroundLandscape().getSrc() == null || ad.getBackgroundLandscape().getSrc().equalsIgnoreCase("")) {

        } else {
            DrawableManager.getInstance().fetchDrawableOnThread(ad.getBackgroundLandscape().getSrc(), imageView);
        }
        imageView.setScaleType(ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        secondLayout.addView(imageView, imageLayout);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.TOP;
        lp.setMargins((int) (10 * scale), layoutmarginTop, (int) (10 * scale), layoutmarginTop);
        RelativeLayout secondLayout_container = new RelativeLayout(this);

        secondLayout.addView(secondLayout_container, lp);

        boolean firstItem = true;
        int id;
        RelativeLayout secondLayout_item = null;
        // Ids of the last tile in each column, so the next tile in that column can be placed below
        // it.
        int lastLayoutIdEven = 0;
        int lastLayoutIdOdd = 0;

        // Items alternate between the left (even) and right (odd) column
        int counter = 2;

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        for (int i = 0; i < ad.getInteractiveElements().size(); i++) {
            final InteractiveElement element = ad.getInteractiveElements().get(i);

            // Skip call actions on devices without telephony
            if (element.getType().equalsIgnoreCase("CA") && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE))
                continue;

            secondLayout_item = new RelativeLayout(this);
            id = generateViewId();
            secondLayout_item.setId(id);
            secondLayout_item.setBackgroundColor(Color.parseColor("#464646"));
            // Each tile has a fixed width and height, unlike the full-width portrait rows.
            RelativeLayout.LayoutParams action_container_layout = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
            action_container_layout.setMargins(0, layoutmargin, 0, layoutmargin);

            // Counter starts at 2 and grows only for added tiles. Counters 2, 4, 6 go to the left
            // column and 3, 5, 7 to the right; for example, the tile with counter 4 is placed
            // below the one with counter 2.
            if (counter % 2 == 0) {
                action_container_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (!firstItem)
                    action_container_layout.addRule(RelativeLayout.BELOW, lastLayoutIdEven);

                // Records this tile as the left column's last, for the next even counter.
                lastLayoutIdEven = id;
            } else {
                action_container_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Counter 3 is the first right-column tile, so it stays at the top; later odd
                // tiles go below the last right tile.
                if (counter != 3)
                    action_container_layout.addRule(RelativeLayout.BELOW, lastLayoutIdOdd);

                lastLayoutIdOdd = id;
            }

            secondLayout_container.addView(secondLayout_item, action_container_layout);

            ImageView bfioIcon = new ImageView(this);
            bfioIcon.setId(generateViewId());


            int margin = (int) (ACTION_MARGIN * scale);
            DrawableManager.getInstance().fetchDrawableOnThread(element.getIconUrl(), bfioIcon);

            RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(imageSize, imageSize);
            buttonLayout.setMargins(margin, 0, margin, 0);
            buttonLayout.addRule(RelativeLayout.CENTER_VERTICAL);

            secondLayout_item.addView(bfioIcon, buttonLayout);

            TextView textView = new TextView(this);
            RelativeLayout.LayoutParams text_view_layout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text_view_layout.setMargins(layoutmargin, layoutmargin, layoutmargin, layoutmargin);
            text_view_layout.addRule(RelativeLayout.RIGHT_OF, bfioIcon.getId());
            text_view_layout.addRule(RelativeLayout.CENTER_VERTICAL);
            // The landscape tile text is 22sp, against 18sp in portrait.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            textView.setMaxLines(1);

            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(element.getText());
            secondLayout_item.addView(textView, text_view_layout);

            bfioIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same tap handling as the portrait tiles: dial for "ca", otherwise open the
                    // action URL. Both broadcast CLICKED and track the element.
                    if (element.getType().equalsIgnoreCase("ca")) {
                        Intent dial = new Intent();
                        dial.setAction("android.intent.action.DIAL");
                        dial.setData(Uri.parse(element.getActionUrl()));
                        finish();
                        startActivity(dial);
                        broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                        Utils.execute(new TrackingTask(ad, TrackingType.actionClick, element, getApplicationContext()));
                    } else {
                        Uri uri = Uri.parse(element.getActionUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                        Utils.execute(new TrackingTask(ad, TrackingType.actionClick, element, getApplicationContext()));
                        finish();
                    }
                }
            });

            firstItem = false;
            // Skipped call elements never reach this increment, so the columns alternate over
            // added tiles only.
            counter++;
        }
        showICONSecondScreen();
        showCloseButtonSecondScreen();
    }

    /**
     * Needs a non-empty media file list, since the first entry is used as the video URI. The
     * quartile seconds are derived from ad.getDuration() here and again in onPrepared. For
     * example, a duration of 30 gives 7, 15 and 22 with integer division.
     */
    @Override
    protected void onStart() {
        videoView.setVideoURI(Uri.parse(ad.getMediaFiles().get(0)));
        videoView.requestFocus();
        videoView.start();
        videoDuration = ad.getDuration();
        firstQuartile = (videoDuration / 4);
        secondQuartile = (videoDuration / 2);
        thirdQuartile = ((videoDuration * 3) / 4);
        Log.d("BFIO", "" + videoDuration + " " + firstQuartile + " " + secondQuartile + " " + thirdQuartile);
        super.onStart();
    }

    /**
     * Returning true marks the error as handled, so the completion listener is not also called for
     * it. The activity closes with a DISMISS broadcast.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        finish();
        broadcastInterstitialAction(ACTION_INTERSTITIAL_DISMISS);
        return true;
    }

    /**
     * Stops the polling loop and tracks completion. An interactive ad then shows the exit screen
     * built earlier in secondLayout; any other ad finishes and broadcasts COMPLETED.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        videoProgressTracker.stopThread();
        Utils.execute(new TrackingTask(ad, TrackingType.complete, getApplicationContext()));
        if (ad.isInteractive()) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            setContentView(secondLayout, lp);

        } else {
            finish();
            broadcastInterstitialAction(ACTION_INTERSTITIAL_COMPLETED);
        }
    }

    /**
     * Runs once the video can play: hides the spinner, sets the quartiles, reveals the bottom
     * action row, and schedules showClose after the configured delay. It then starts a new tracker
     * thread, fires impression and start tracking, broadcasts SHOW, and arms tap-to-click-through
     * on the video.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        videoDuration = ad.getDuration();
        firstQuartile = (videoDuration / 4);
        secondQuartile = (videoDuration / 2);
        thirdQuartile = ((videoDuration * 3) / 4);
        if (linearLayout != null)
            linearLayout.setVisibility(View.VISIBLE);
        if (ad.isEnableClose()) {
            // Delay in seconds turned into milliseconds plus one second; for example, a delay of 5
            // posts showClose after 6000 ms.
            handler.postDelayed(showClose, (ad.getDelay() * 1000) + 1000);
        }
        // A previous tracker is stopped first, so its loop ends at its next check instead of
        // running beside the new one.
        if (videoProgressTracker != null) {
            videoProgressTracker.stopThread();
            videoProgressTracker = null;
        }
        videoProgressTracker = new VideoProgressTracker();
        new Thread(videoProgressTracker).start();
        Utils.execute(new TrackingTask(ad, TrackingType.impression, getApplicationContext()));
        Utils.execute(new TrackingTask(ad, TrackingType.start, getApplicationContext()));
        broadcastInterstitialAction(ACTION_INTERSTITIAL_SHOW);
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press (ACTION_DOWN) opens the link, and only when click-through URLs
                // exist; the first URL is used. Returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !ad.getClickThrough().isEmpty()) {
                    Uri uri = Uri.parse(ad.getClickThrough().get(0));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                    Utils.execute(new TrackingTask(ad, TrackingType.clickTracking, getApplicationContext()));
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Polls playback from a background thread until stopped, until videoView is null, or until it
     * has seen the same second too many times.
     */
    class VideoProgressTracker implements Runnable {
        /**
         * Last second seen; -1 ensures the first poll never counts as stalled.
         */
        Integer position = -1;
        /**
         * Number of polls that saw the same second as the previous poll. It is never reset, so it
         * totals all such polls over the run.
         */
        int count = 0;
        /**
         * Volatile so a stopThread call from the UI thread is seen by the polling loop.
         */
        volatile boolean toRun = true;

        @Override
        public void run() {
            while (videoView != null && toRun) {
                try {
                    // Position is in milliseconds, so integer division yields whole seconds; for
                    // example, 7400 ms becomes 7.
                    Integer cp = videoView.getCurrentPosition() / 1000;
                    Log.d("BFIO", cp.toString());
                    // equals compares the values; == between two Integer objects could compare
                    // references.
                    boolean stalled = cp.equals(position);

                    // Stop tracking once playback has stalled on the same second too often
                    if (stalled) {
                        count++;
                        // Ends the loop on the 51st stalled poll, roughly 51 seconds of no
                        // progress at one poll per second.
                        if (count > 50) {
                            toRun = false;
                        }
                    }
                    // Must follow the stall check, which compares against the previous second.
                    position = cp;

                    // Track a quartile when playback reaches its second, not again while it stays there
                    if (!stalled && cp == firstQuartile) {
                        // A quartile fires on the first poll that lands on its second. A
                        // one-second sleep plus the time spent per poll can step past a second,
                        // and then that quartile is not tracked.
                        Utils.execute(new TrackingTask(ad, TrackingType.firstQuartile, getApplicationContext()));
                    } else if (!stalled && cp == secondQuartile) {
                        Utils.execute(new TrackingTask(ad, TrackingType.midPoint, getApplicationContext()));
                    } else if (!stalled && cp == thirdQuartile) {
                        Utils.execute(new TrackingTask(ad, TrackingType.thirdQuartile, getApplicationContext()));
                    }

                    // For example, duration 30 at second 7 gives 23 seconds left for the countdown
                    // text.
                    sceondLeft = videoDuration - cp;
                    handler.post(updateTextView);
                    // Sets the one-second polling rate that the stall limit and quartile matching
                    // depend on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                } catch (Exception e) {

                }
            }
        }

        /**
         * Only clears the flag; the thread exits after its current sleep.
         */
        public void stopThread() {
            toRun = false;
        }
    }

    /**
     * Sends within the app through LocalBroadcastManager. The intent carries only the action, no
     * extras.
     */
    private void broadcastInterstitialAction(String action) {
        Intent intent = new Intent(action);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Gives the inherited closeButton the same behaviour as dismiss(): finish and broadcast
     * DISMISS.
     */
    @Override
    public void addCloseListener() {
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                broadcastInterstitialAction(ACTION_INTERSTITIAL_DISMISS);
            }
        });
    }

    /**
     * After reloading the display metrics, an interactive ad rebuilds its exit screen for the new
     * orientation. The else belongs to the inner orientation check, so a non-interactive ad
     * rebuilds nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadDisplay();
        if (ad.isInteractive())
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
                buildExitScreenLandscape();

            else buildExitScreenPortrait();
    }

    /**
     * Builds a bar docked at the bottom of mLayout with the icon.png image on the left and a row
     * of interactive element icons on the right. On screens at most 480 pixels wide it first
     * shrinks the inherited size values, which also affects later exit-screen icons.
     */
    @Override
    public void buildBottomLayout() {
        float densityScale = 1;
        if (this.getResources().getDisplayMetrics().widthPixels <= 480) {
            ACTION_HEIGHT_SIZE_DP = 30f;
            ACTION_WIDTH_SIZE_DP = 30f;
            ICON_HEIGHT_SIZE_DP = 20f;
            ICON_WIDTH_SIZE_DP = 126f;
            ICON_MARGIN = 5f;
            ACTION_MARGIN = 6f;
            BOTTOM_CONTAINER_PADDING = 4f;
        }

        RelativeLayout top_container = new RelativeLayout(this);
        FrameLayout.LayoutParams top_containerLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        top_containerLayout.gravity = Gravity.BOTTOM;
        int bottom_container_padding = (int) (BOTTOM_CONTAINER_PADDING * scale);
        top_container.setPadding(bottom_container_padding, bottom_container_padding, bottom_container_padding, bottom_container_padding);

        // Half-transparent black
        top_container.setBackgroundColor(Color.BLACK & 0x80FFFFFF);

        ImageView bfioIcon = new ImageView(this);
        bfioIcon.setId(generateViewId());
        bfioIcon.setImageBitmap(getBitmapFromClassPath("icon.png"));
        int height = (int) (ICON_HEIGHT_SIZE_DP * scale * densityScale);
        int width = (int) (ICON_WIDTH_SIZE_DP * scale * densityScale);
        int margin = (int) (ICON_MARGIN * scale);

        RelativeLayout.LayoutParams iconLayout = new RelativeLayout.LayoutParams(width, height);
        iconLayout.setMargins(margin, margin, margin, margin);
        iconLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        top_container.addView(bfioIcon, iconLayout);


        // Kept in a field so onPrepared can make it visible once the video is ready.
        linearLayout = new LinearLayout(this);
        linearLayout.setId(generateViewId());
        RelativeLayout.LayoutParams action_container_layout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        action_container_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        action_container_layout.setMargins(0, 0, (int) (5 * scale), 0);
        top_container.addView(linearLayout, action_container_layout);

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        for (int i = 0; i < ad.getInteractiveElements().size(); i++) {
            final InteractiveElement element = ad.getInteractiveElements().get(i);

            // Skip call actions on devices without telephony
            if (element.getType().equalsIgnoreCase("CA") && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE))
                continue;

            bfioIcon = new ImageView(this);
            bfioIcon.setId(generateViewId());

            height = (int) (ACTION_HEIGHT_SIZE_DP * scale * densityScale);
            width = (int) (ACTION_WIDTH_SIZE_DP * scale * densityScale);
            margin = (int) (ACTION_MARGIN * scale);

            DrawableManager.getInstance().fetchDrawableOnThread(element.getIconUrl(), bfioIcon);

            LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(width, height);
            buttonLayout.setMargins(margin, 0, margin, 0);

            bfioIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Same actions as the exit-screen tiles: dial for "ca", otherwise open the
                    // action URL, each with a CLICKED broadcast and element click tracking.
                    if (element.getType().equalsIgnoreCase("ca")) {
                        Intent dial = new Intent();
                        dial.setAction("android.intent.action.DIAL");

                        dial.setData(Uri.parse(element.getActionUrl()));
                        finish();
                        startActivity(dial);
                        broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                        Utils.execute(new TrackingTask(ad, TrackingType.actionClick, element, getApplicationContext()));
                    } else {
                        Uri uri = Uri.parse(element.getActionUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        broadcastInterstitialAction(BFIOActivity.ACTION_INTERSTITIAL_CLICKED);
                        Utils.execute(new TrackingTask(ad, TrackingType.actionClick, element, getApplicationContext()));
                        finish();
                    }

                }
            });

            linearLayout.addView(bfioIcon, buttonLayout);

            // Runs only when at least one icon was added; with no icons the empty row keeps its
            // default visibility.
            linearLayout.setVisibility(View.GONE);
        }

        mLayout.removeView(top_container);
        mLayout.addView(top_container, top_containerLayout);
    }

    /**
     * Stops the polling thread and playback before the base teardown. A failure is logged so
     * super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (videoProgressTracker != null)
                videoProgressTracker.stopThread();
            videoView.stopPlayback();
        } catch (Exception e) {
            Log.e("BFIO", "Failed in dismiss");
        }
        super.onDestroy();
    }

    /**
     * Closes the ad and broadcasts DISMISS, the same as the close buttons.
     */
    @Override
    public void dismiss() {
        finish();
        broadcastInterstitialAction(ACTION_INTERSTITIAL_DISMISS);
    }
}
