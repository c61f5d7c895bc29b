/*
 * A full-screen activity that plays the Video passed in its launching Intent and builds its layout
 * in code: a header with a back label and a quality label, the video container, a title and date
 * block, a Description tab, and the description text. onCreate reads the Intent, loads the
 * SDKDesign from ReachSDK and builds the views. startVideo is then called from every onResume.
 * Touches on the player, its full-screen button, its controller hiding and orientation changes all
 * switch between two layouts: a stacked portrait layout and a video-only layout. The switch works
 * by swapping the video container's layout params and the visibility of the other blocks. The
 * quality dialog updates the header label and forwards the chosen FormatType to the player.
 */
package com.evlarex.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torviren.ad.utils.Utils;
import com.evlarex.model.SDKDesign;
import com.evlarex.model.Video;
import com.evlarex.sdk.ReachSDK;

public class ReachPlayer extends Activity implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnTouchListener,
        VideoViewIOPlayer.FullButtonListener, VideoViewIOPlayer.HideController {

    /**
     * Screen density, used to turn design units into pixels. For example, 50 * 2.0 gives a 100 px
     * header on a density-2 screen.
     */
    protected float scale;
    boolean onCreate = false;
    /**
     * True while the last configuration change reported landscape. onTouch, hideController and
     * onFullButtonPressed read it to decide which layout to apply.
     */
    private boolean landscape;
    /**
     * Computed once in onCreate. When true, turning to landscape leaves the detail blocks shown.
     */
    private boolean xLarge;
    /**
     * The same object as this, set in onCreate. It is used as the Context for dialog views and
     * toasts, and as the target of finish().
     */
    private ReachPlayer instance;
    private SDKDesign design;
    private Video item;
    /**
     * The raw "embeded" string extra, passed unchanged to videoView.start together with the item.
     */
    private String embeded;
    private LinearLayout header;
    private RelativeLayout mainLayout;
    private LinearLayout desc_text_layout;
    private LinearLayout Desc_layout;
    private LinearLayout videoDetailLayout;
    private RelativeLayout video_view_layout;
    private VideoViewIOPlayer videoView;
    private TextView back;
    private TextView format;
    /**
     * A reused buffer, refilled from the default display before each height calculation.
     */
    public DisplayMetrics displaymetrics = new DisplayMetrics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        xLarge = isXtralarge(this);
        scale = this.getResources().getDisplayMetrics().density;
        // requestWindowFeature must run before any content is set. setContentView only happens
        // later inside setupViews, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        embeded = intent.getStringExtra("embeded");
        // If VideoData is absent, item stays null: no design is loaded, no views are built, and
        // onResume finishes the activity.
        item = (Video) intent.getExtras().getSerializable("VideoData");
        if (item != null) {
            // design is only loaded here, so every method that reads design relies on item having
            // been non-null.
            design = ReachSDK.getInstance(instance).getUi();
            setupViews();
        }

        onCreate = true;

    }

    /**
     * Stacks the blocks in one RelativeLayout by id: header (1), video container (2), detail block
     * (3), Description tab (4), then the description text. Each block is placed BELOW the previous
     * id. Each setId runs before the next block's BELOW rule reads that id through getId, so that
     * order must be kept.
     */
    private void setupViews() {
        mainLayout = new RelativeLayout(this);
        ////////////// Header ///////////////
        header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        format = new TextView(this);
        // The initial label prefers 480p, then 720p, then 240p. If the item has none of them, the
        // label stays empty.
        if (item.get480p() != null) {
            format.setText("480p");
        } else if (item.get720p() != null) {
            format.setText("720p");
        } else if (item.get240p() != null) {
            format.setText("240p");
        }
        format.setTextColor(Color.WHITE);
        format.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        format.setOnClickListener(this);
        back = new TextView(this);
        back.setText(" < Back");
        back.setTextColor(Color.WHITE);
        // Weight 1.0 on both back and format splits the header width equally between the two
        // labels.
        LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
        // This id is read by the video container's BELOW rule, both here and again in
        // showOtherViews.
        header.setId(1);
        back.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        back.setOnClickListener(this);
        relativeLayoutParams.setMargins(20, 0, 0, 0);
        LinearLayout.LayoutParams relativeLayoutParams_format = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0F);
        relativeLayoutParams_format.setMargins(0, 0, 30, 0);

        header.addView(back, relativeLayoutParams);
        header.addView(format, relativeLayoutParams_format);

        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25F);
        // Header height is 50 scaled units, e.g. 100 px at density 2.0.
        header.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                (int) (50.0F * scale)));
        header.setPadding(8, 1, 1, 1);
        mainLayout.addView(header);

        setupVideoView();
        // //// Layout Video View /////
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        // Height for a roughly 16:9 frame. A width of 1080 px gives 1080 / 1.77 = 610.2, rounded
        // to 610 px.
        int height = Math.round(width / 1.77F);
        RelativeLayout.LayoutParams video_view_layout_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, height);
        video_view_layout_param.addRule(RelativeLayout.BELOW, header.getId());
        mainLayout.addView(video_view_layout, video_view_layout_param);
        video_view_layout.setId(2);

        // /////////////Video Detail Header///////////

        setupVideoDetail();
        RelativeLayout.LayoutParams videoDetailLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoDetailLayoutParam.addRule(RelativeLayout.BELOW,
                video_view_layout.getId());
        mainLayout.addView(videoDetailLayout, videoDetailLayoutParam);
        videoDetailLayout.setId(3);
        Desc_layout = new LinearLayout(this);
        // The tab strip takes the design's tab background. The single "Description" label inside
        // it takes the selected-tab background and the tab text color.
        Utils.setBackgroud(design.getVideo_detail_tab(), Desc_layout);
        RelativeLayout.LayoutParams Desc_layout_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        Desc_layout_param.addRule(RelativeLayout.BELOW, videoDetailLayout
                .getId());
        // ////////////
        TextView desc = new TextView(this);
        desc.setTextColor(Color.WHITE);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        desc.setPadding((int) (7.0F * scale), (int) (7.0F * scale),
                (int) (7.0F * scale), (int) (7.0F * scale));
        desc.setText("Description");
        LinearLayout.LayoutParams desc_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        desc_param.setMargins((int) (20.0F * scale), 0, 0, 0);
        Desc_layout.addView(desc, desc_param);
        Utils.setBackgroud(design.getVideo_detail_tab_selected(), desc);
        Utils.setTextColor(design.getVideo_detail_tab_text(), desc);
        // ////////////
        mainLayout.addView(Desc_layout, Desc_layout_param);
        Desc_layout.setId(4);
        setupDescription();
        RelativeLayout.LayoutParams desc_text_layout_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        desc_text_layout_param.addRule(RelativeLayout.BELOW, Desc_layout
                .getId());
        mainLayout.addView(desc_text_layout, desc_text_layout_param);
        Utils.setBackgroud(design.getVideo_detail_background(),
                desc_text_layout);
        setContentView(mainLayout);
        // Header colors are applied last, after the header and back label exist and the content
        // view is set.
        loadColors();

    }

    private void loadColors() {
        Utils.setBackgroud(design.getHeader_background(), header);
        Utils.setTextColor(design.getHeader_text(), back);
    }

    /**
     * Called from onResume, so playback is requested again each time the activity resumes, using
     * the item and the embeded extra.
     */
    private void startVideo() {
        videoView.start(item, embeded);
    }

    /**
     * Wraps the player in a container with 5-unit padding and black backgrounds, and registers
     * this activity for completion, error, full-button, touch and hide-controller callbacks. The
     * layout methods resize the container, not the player itself.
     */
    private void setupVideoView() {
        video_view_layout = new RelativeLayout(this);
        video_view_layout.setPadding((int) (5.0F * scale),
                (int) (5.0F * scale), (int) (5.0F * scale),
                (int) (5.0F * scale));

        RelativeLayout.LayoutParams video_fragment_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        videoView = new VideoViewIOPlayer(this);
        video_view_layout.addView(videoView, video_fragment_param);
        Utils.setBackgroud("#000000", video_view_layout);
        Utils.setBackgroud("#000000", videoView);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setFullButtonListener(this);
        videoView.setOnTouchListener(this);
        videoView.setHideController(this);
    }

    /**
     * Masks the configuration's screenLayout with SCREENLAYOUT_SIZE_MASK and compares the size
     * bits to SCREENLAYOUT_SIZE_XLARGE. Every other size, including an undefined one, returns
     * false.
     */
    public static boolean isXtralarge(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true;

        } else {
            return false;
        }
    }

    // ///////////// Listeners ////////////////

    @Override
    public void onClick(View v) {
        // Both header actions are ignored while videoView reports that a pre-roll is playing, so
        // the user can neither leave nor change quality during it.
        if (v == back && !videoView.preRollPlaying()) {
            instance.finish();
        }
        if (v == format && !videoView.preRollPlaying()) {
            showFormatDialog();
        }

    }

    /**
     * Builds an untitled dialog with one row per quality the item offers, in the order 720p, 480p,
     * 240p, followed by a Cancel button. The 720p and 480p rows are each followed by a 2-pixel
     * black separator; the 240p row is not.
     */
    private void showFormatDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setting custom layout to dialog
        LinearLayout layout = new LinearLayout(instance);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParems = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        if (item.get720p() != null) {
            TextView high_quality_video = new TextView(instance);
            high_quality_video.setText("720p");
            high_quality_video.setPadding(12, 12, 12, 12);
            high_quality_video.setGravity(Gravity.CENTER_HORIZONTAL);
            high_quality_video.setTextSize(22F);
            high_quality_video.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams format_layout_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            high_quality_video.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each quality row dismisses the dialog first and then hands its FormatType to
                    // changeHeaderFormate.
                    dialog.dismiss();
                    changeHeaderFormate(FormatType.Format720);
                }
            });
            layout.addView(high_quality_video, format_layout_param);

            View seperator = new View(instance);
            seperator.setBackgroundColor(Color.BLACK);
            LinearLayout.LayoutParams seperator_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    2);
            seperator_param.setMargins(2, 1, 2, 1);
            seperator.setLayoutParams(seperator_param);
            layout.addView(seperator);
        }

        if (item.get480p() != null) {
            TextView medium_quality_video = new TextView(instance);
            medium_quality_video.setText("480p");
            medium_quality_video.setPadding(12, 12, 12, 12);
            medium_quality_video.setGravity(Gravity.CENTER_HORIZONTAL);
            medium_quality_video.setTextSize(22F);
            medium_quality_video.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams format_layout_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            medium_quality_video.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    changeHeaderFormate(FormatType.Format480);
                }
            });
            layout.addView(medium_quality_video, format_layout_param);

            View seperator = new View(instance);
            seperator.setBackgroundColor(Color.BLACK);
            LinearLayout.LayoutParams seperator_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    2);
            seperator_param.setMargins(2, 1, 2, 1);
            seperator.setLayoutParams(seperator_param);
            layout.addView(seperator);
        }
        if (item.get240p() != null) {
            TextView low_quality_video = new TextView(instance);
            low_quality_video.setText("240p");
            low_quality_video.setPadding(12, 12, 12, 12);
            low_quality_video.setGravity(Gravity.CENTER_HORIZONTAL);
            low_quality_video.setTextSize(22F);
            low_quality_video.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams format_layout_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            low_quality_video.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    changeHeaderFormate(FormatType.Format240);
                }
            });
            layout.addView(low_quality_video, format_layout_param);
            layout.setLayoutParams(layoutParems);
        }

        Button button = new Button(instance);
        button.setText("Cancel");
        button.setPadding(10, 10, 10, 10);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.addView(button);

        dialog.setContentView(layout);

        dialog.show();
    }

    /**
     * Updates the header label for the chosen format, then asks the player to switch. The default
     * branch leaves the label unchanged but still forwards the value to the player.
     */
    protected void changeHeaderFormate(FormatType formateType) {
        switch (formateType) {
            case Format720:
                format.setText("720p");
                break;
            case Format480:
                format.setText("480p");
                break;
            case Format240:
                format.setText("240p");
                break;
            default:
                break;
        }
        videoView.switchVideoFormat(formateType);
    }

    /**
     * Nothing happens on completion; the activity stays open and the layout is unchanged.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returns false, reporting the error as not handled by this listener.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only in landscape, where a touch brings the header back over the video. The header
        // gets its current pixel size, then is removed and added again so it becomes the last
        // child and is drawn on top of the full-size video container.
        if (landscape) {
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = Math.round(width / 1.77F);
            header.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams video_view_layout_param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            RelativeLayout.LayoutParams headerlayout_param = new RelativeLayout.LayoutParams(
                    header.getWidth(),
                    header.getHeight());
            headerlayout_param.addRule(RelativeLayout.ALIGN_TOP, -1);
            header.setLayoutParams(headerlayout_param);
            mainLayout.removeView(header);
            mainLayout.addView(header);
            video_view_layout.setLayoutParams(video_view_layout_param);
            System.out.println("header visible");
        }
        // Returning false leaves the touch unconsumed, so the player still receives it.
        return false;
    }

    /**
     * Builds the vertical detail block. The title is a single line cut with an ellipsis at its
     * end. Below it, a RelativeLayout holds the posted date aligned to the left. Title and date
     * text are only set when the item supplies them.
     */
    private void setupVideoDetail() {
        videoDetailLayout = new LinearLayout(this);
        videoDetailLayout.setPadding((int) (10.0F * scale),
                (int) (10.0F * scale), (int) (10.0F * scale),
                (int) (10.0F * scale));
        videoDetailLayout.setOrientation(LinearLayout.VERTICAL);
        Utils.setBackgroud(design.getVideo_detail_background(),
                videoDetailLayout);
        final TextView video_title = new TextView(this);
        video_title.setSingleLine(true);
        video_title.setEllipsize(TextUtils.TruncateAt.END);
        Utils.setTextColor(design.getVideo_detail_text(), video_title);
        if (item.getTitle() != null) {
            video_title.setText(item.getTitle());
        }
        video_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
        videoDetailLayout.addView(video_title);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        TextView posted_date = new TextView(this);
        if (item.getPubDate() != null) {
            // Puts "Posted " in front of the date as formatted by Utils.getFriendlyDate.
            posted_date.setText("Posted "
                    + Utils.getFriendlyDate(item.getPubDate()));
        }
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_title.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        Utils.setTextColor(design.getVideo_detail_text(), posted_date);
        relativeLayout.addView(posted_date, layoutParams_title);
        videoDetailLayout.addView(relativeLayout);
    }

    /**
     * Builds the description text block. Linkify turns web URLs in the description into clickable
     * links, colored with the design's link color.
     */
    private void setupDescription() {
        desc_text_layout = new LinearLayout(this);
        desc_text_layout.setPadding((int) (10.0F * scale),
                (int) (10.0F * scale), (int) (10.0F * scale),
                (int) (10.0F * scale));
        TextView video_desc = new TextView(this);
        if (item.getDescription() != null) {
            video_desc.setText(item.getDescription());
        }
        Utils.setTextColor(design.getVideo_detail_text(), video_desc);
        Utils.setTextLinkColor(design.getVideo_detail_link(), video_desc);

        Linkify.addLinks(video_desc, Linkify.WEB_URLS);
        desc_text_layout.addView(video_desc);
    }

    /**
     * Switches to video only. The other blocks become INVISIBLE, and the container gets
     * FILL_PARENT params with no BELOW rule, so it fills mainLayout from the top. Below KitKat the
     * fullscreen window flag is applied again. The method ends by calling videoView.makeHalf.
     */
    private void hideOtherViews() {
        header.setVisibility(View.INVISIBLE);
        Desc_layout.setVisibility(View.INVISIBLE);
        desc_text_layout.setVisibility(View.INVISIBLE);
        videoDetailLayout.setVisibility(View.INVISIBLE);
        video_view_layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        makeHalf();
    }

    /**
     * Restores the stacked layout: every block becomes visible, and the container is sized to
     * width / 1.77 and placed below the header, as in setupViews. It then calls
     * videoView.makeFull.
     */
    private void showOtherViews() {
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = Math.round(width / 1.77F);
        header.setVisibility(View.VISIBLE);
        Desc_layout.setVisibility(View.VISIBLE);
        desc_text_layout.setVisibility(View.VISIBLE);
        videoDetailLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams video_view_layout_param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, height);
        video_view_layout_param.addRule(RelativeLayout.BELOW, header.getId());
        video_view_layout.setLayoutParams(video_view_layout_param);
        makeFull();
    }

    // //////////////// Full Screen /////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape hides the other blocks unless the screen is extra-large; any other orientation
        // restores them. The landscape flag is recorded in both cases for the touch, hide and
        // full-button handlers.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            if (!xLarge) {
                hideOtherViews();
            }
        } else {
            landscape = false;
            showOtherViews();
        }
    }

    @Override
    public void onPressed(Boolean full) {
        // The player's full-button callback, forwarded without change.
        onFullButtonPressed(full);

    }

    private void onFullButtonPressed(Boolean full) {
        // A true value always switches to video only. On false, landscape shows a toast and
        // changes nothing, while portrait restores the stacked layout. A null Boolean throws on
        // unboxing here.
        if (full) {
            hideOtherViews();
        } else {
            if (landscape) {
                Toast.makeText(instance, "Rotate your device to portraite mode to exit full screen",
                        Toast.LENGTH_SHORT).show();
            } else {
                showOtherViews();
            }
        }

    }

    public void makeFull() {
        // Guarded because videoView stays null when no item was received and the views were never
        // built.
        if (videoView != null) {
            videoView.makeFull();
        }
    }

    public void makeHalf() {
        if (videoView != null) {
            videoView.makeHalf();
        }

    }

    @Override
    protected void onResume() {
        // Without an item the activity closes; otherwise playback is requested before
        // super.onResume runs.
        if (item == null) {
            instance.finish();
        } else {
            startVideo();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while a pre-roll plays.
        if (!videoView.preRollPlaying()) {
            instance.finish();
        }

    }

    /**
     * Values passed from the quality dialog to changeHeaderFormate and on to
     * videoView.switchVideoFormat.
     */
    public enum FormatType {
        Format720, Format240, Format480
    }

    @Override
    public void hideController() {
        // Acts only in landscape. It hides just the header and lets the video container fill the
        // layout, leaving the detail blocks as they are. Below KitKat the fullscreen flag is
        // reapplied.
        if (landscape) {
            header.setVisibility(View.INVISIBLE);
            video_view_layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

    }

}
