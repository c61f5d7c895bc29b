/*
 * Shows one category's videos in a list built entirely in code. onCreate reads the "embeded" and
 * "category" extras, builds the views, applies optional SDK colours and starts LoadData. LoadData
 * is an AsyncTask that fetches the category through ReachSDK off the main thread. Back on the main
 * thread, its result either ends the screen with a toast or is appended to the videos list;
 * VideoListingAdaptor reads that list directly and is then told to redraw. A tapped row hands its
 * Video and the embed id to ReachPlayer, and the back label finishes the screen.
 */
package com.evlarex.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarex.common.Constants;
import com.evlarex.model.SDKDesign;
import com.evlarex.model.Video;
import com.evlarex.model.VideoListResponse;
import com.evlarex.sdk.ReachSDK;
import com.torviren.ad.utils.DrawableManager;
import com.torviren.ad.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every video of one category; tapping a video opens it in ReachPlayer.
 */
public class ReachVideoActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	private ListView videoList;
	private VideoListingAdaptor videoListingAdaptor = null;
	/**
	 * This activity itself, used by the inner classes as Context and to finish the screen.
	 */
	private ReachVideoActivity instance;
	/**
	 * Rows for VideoListingAdaptor; only LoadData.onPostExecute adds to it, on the main thread,
	 * before notifyDataSetChanged.
	 */
	private List<Video> videos = new ArrayList<Video>();
	private ProgressBar progressBar;
	private RelativeLayout mainLayout;
	private LinearLayout header;
	private TextView back;
	/**
	 * Display density, set before setupView; dp sizes are multiplied by it, e.g. density 2.0 makes
	 * the 50dp header 100 px tall.
	 */
	protected float scale;
	private String embeded;
	/**
	 * Category id from the intent, 0 when the extra is missing.
	 */
	private int category;
	/**
	 * Null when ReachSDK has no UI design; then the white text set in setupView stays.
	 */
	private SDKDesign sdkDesign;
	/**
	 * The running fetch, kept so it can be cancelled on restart or on destroy.
	 */
	LoadData loadData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		embeded = intent.getStringExtra("embeded");
		category = intent.getIntExtra("category", 0);
		// Must come before setContentView, which setupView calls, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Read first because setupView sizes its views with it.
		scale = getResources().getDisplayMetrics().density;
		setupView();
		// Colours are applied after setupView because they target the header, back label and list
		// it creates.
		loadColors();
		executeTask();
	}

	private void executeTask() {
		if (loadData != null) {
			loadData.cancel(true);
			loadData = null;
		}
		// Cancelling first leaves at most one task able to append to videos.
		loadData = new LoadData(embeded, category);
		// No parameters are passed; doInBackground ignores them and uses the values given to the
		// constructor.
		Utils.execute(loadData, new String[0]);
	}

	@Override
	protected void onDestroy() {
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so no result reaches
		// the views after destroy.
		if (loadData != null) {
			loadData.cancel(true);
			loadData = null;
		}
		super.onDestroy();
	}

	private void loadColors() {
		sdkDesign = ReachSDK.getInstance(instance).getUi();
		if (sdkDesign == null) {
			return;
		}
		Utils.setBackgroud(sdkDesign.getHeader_background(), header);
		Utils.setTextColor(sdkDesign.getHeader_text(), back);
		// video_list_opacity is a percentage of the list background's alpha
		if (Utils.setBackgroud(sdkDesign.getVideo_list_background(), videoList)
				&& sdkDesign.getVideo_list_opacity() != null) {
			// Multiplying before dividing keeps integer precision: opacity 40 gives 40*255/100 =
			// 102, whereas 40/100 first would be 0. The background is only touched when
			// setBackgroud returned true.
			videoList.getBackground().setAlpha(sdkDesign.getVideo_list_opacity() * 255 / 100);
		}
	}

	private void setupView() {
		mainLayout = new RelativeLayout(this);
		header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		back = new TextView(this);
		back.setText(" < Back");
		back.setTextColor(Color.WHITE);
		// Fixed id so the list's BELOW rule can point at the header.
		header.setId(1);
		back.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		back.setOnClickListener(this);
		header.addView(back, backParams);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		header.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * scale)));
		header.setPadding(8, 1, 1, 1);

		videoList = new ListView(this);
		// A transparent cache hint keeps the list from drawing a solid colour over custom
		// backgrounds while scrolling.
		videoList.setCacheColorHint(Color.TRANSPARENT);
		LayoutParams listViewParam = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listViewParam.addRule(RelativeLayout.BELOW, header.getId());
		videoListingAdaptor = new VideoListingAdaptor();
		videoList.setAdapter(videoListingAdaptor);
		videoList.setOnItemClickListener(this);

		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		LayoutParams progressBarParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBarParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(View.GONE);

		// Later children draw on top: the header has no rules, so it sits at the top, and the
		// progress bar, added last, overlays the list.
		mainLayout.addView(videoList, listViewParam);
		mainLayout.addView(header);
		mainLayout.addView(progressBar, progressBarParam);
		setContentView(mainLayout);
	}

	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes videos directly, as the list has no header rows.
		Video video = (Video) videoListingAdaptor.getItem(position);
		Intent intent = new Intent(instance, ReachPlayer.class);
		intent.putExtra("embeded", embeded);
		// The tests read this extra back with getSerializableExtra.
		intent.putExtra("VideoData", video);
		startActivity(intent);
	}

	public class LoadData extends AsyncTask<String, Void, VideoListResponse> {

		private String embeded;
		private int category;

		public LoadData(String embeded, int category) {
			super();
			this.embeded = embeded;
			this.category = category;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected VideoListResponse doInBackground(String... params) {
			// no paging: every video of the category is listed
			return ReachSDK.getInstance(instance).getCategory(embeded,
					category, null, null);
		}

		@Override
		public void onPostExecute(VideoListResponse result) {
			progressBar.setVisibility(View.GONE);
			// Checks stop at the first failure: a null result, a status other than SUCCESS in any
			// letter case, or a missing channel counts as an error.
			if (result == null || result.getStatus() == null
					|| !result.getStatus().equalsIgnoreCase("SUCCESS")
					|| result.getChannel() == null) {
				instance.finish();
				Toast.makeText(instance, Constants.ERROR, Toast.LENGTH_SHORT)
						.show();
			} else if (result.getChannel().getVideos() == null
					|| result.getChannel().getVideos().isEmpty()) {
				instance.finish();
				Toast.makeText(instance, Constants.NO_VIDEO_AVAILABLE,
						Toast.LENGTH_SHORT).show();
			} else {
				// Appends in server order and redraws; the tests expect vid-1006, vid-1005,
				// vid-1004 for one category.
				videos.addAll(result.getChannel().getVideos());
				videoListingAdaptor.notifyDataSetChanged();
			}
		}
	}

	public class VideoListingAdaptor extends BaseAdapter implements
			ListAdapter {

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so ids run from 0 to count-1.
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			final Video item = (Video) getItem(i);
			int padding = (int) (8 * scale);

			LinearLayout listLayout = new LinearLayout(instance);
			listLayout.setOrientation(LinearLayout.HORIZONTAL);
			listLayout.setGravity(Gravity.CENTER_VERTICAL);
			listLayout.setPadding(padding, padding, padding, padding);

			ImageView imageView = new ImageView(instance);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			// Without a thumbnail map, the image view stays blank at its fixed size.
			if (item.getThumbnails() != null) {
				DrawableManager.getInstance().fetchDrawableOnThread(
						item.getThumbnails().get("ORIGINAL"), imageView);
			}
			listLayout.addView(imageView, new LinearLayout.LayoutParams(
					(int) (120 * scale), (int) (68 * scale)));

			LinearLayout textLayout = new LinearLayout(instance);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			textLayout.setPadding(padding, 0, 0, 0);

			TextView title = new TextView(instance);
			// Titles longer than two lines end in an ellipsis.
			title.setMaxLines(2);
			title.setEllipsize(TruncateAt.END);
			title.setTextColor(Color.WHITE);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			if (item.getTitle() != null)
				title.setText(item.getTitle());

			TextView length = new TextView(instance);
			length.setTextColor(Color.WHITE);
			length.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// A null from buildString hides the length line; in the tests a video's duration shows
			// as 1:02:05.
			String duration = Utils.buildString(item.getDuration());
			if (duration != null) {
				length.setText(duration);
			} else {
				length.setVisibility(View.GONE);
			}

			// The design's list text colour overrides the default white on both lines.
			if (sdkDesign != null) {
				Utils.setTextColor(sdkDesign.getVideo_list_text(), title);
				Utils.setTextColor(sdkDesign.getVideo_list_text(), length);
			}

			textLayout.addView(title);
			textLayout.addView(length);
			// Zero width with weight 1 gives the text column all the width left after the
			// thumbnail.
			listLayout.addView(textLayout, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			return listLayout;
		}
	}

}
