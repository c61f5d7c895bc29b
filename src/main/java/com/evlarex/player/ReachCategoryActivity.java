/*
 * Full-screen screen that shows video categories in a grid for the embed id passed in the
 * "embeded" intent extra. onCreate builds every view in code, then starts a LoadData task that
 * loads the SDK config and fetches the category list off the main thread. On success,
 * onPostExecute applies design colors, appends to the shared categories list and refreshes the
 * adapter; on failure it closes the activity. Tapping a tile opens ReachVideoActivity with the
 * embed id and that category's id. The grid has 3 columns in landscape and 2 in portrait, and the
 * count is updated on configuration changes.
 */
package com.evlarex.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarex.common.Constants;
import com.torviren.ad.utils.DrawableManager;
import com.evlarex.model.Category;
import com.evlarex.model.CategoryResponse;
import com.evlarex.model.SDKDesign;
import com.evlarex.sdk.ReachSDK;
import com.torviren.ad.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ReachCategoryActivity extends Activity implements OnClickListener {

	private GridView modeList;

	private CategoryListingAdaptor categoryListingAdaptor = null;

	/**
	 * Reused by every getView call to read the current screen width.
	 */
	private DisplayMetrics displaymetrics = new DisplayMetrics();

	/**
	 * Computed once in onCreate; on extra-large screens it makes each tile shorter.
	 */
	private boolean xLarge;

	/**
	 * Refers to this activity and is used as the Context by the inner task, the adapter and the
	 * click listeners.
	 */
	private ReachCategoryActivity instance;

	/**
	 * Shared state: LoadData appends to it in onPostExecute and the adapter reads it in getView,
	 * and both run on the main thread.
	 */
	private List<Category> categories = new ArrayList<Category>();

	private ProgressBar progressBar;

	private RelativeLayout mainLayout;

	/**
	 * Screen density, set in onCreate before setupView uses it to turn the 50-unit header height
	 * into pixels.
	 */
	protected float scale;

	/**
	 * True from onCreate until the first onResume, so that first resume does not start a second
	 * load.
	 */
	private boolean onCreate;
	private String embeded;
	/**
	 * Set only by loadColors on the success path. getView can read it because tiles exist only
	 * after that same path has filled categories.
	 */
	private SDKDesign sdkDesign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate = true;
		instance = this;
		Intent intent = getIntent();
		// Null if the extra is missing; the value is passed unchanged to each LoadData.
		embeded = intent.getStringExtra("embeded");
		xLarge = isXtralarge(this);
		// requestWindowFeature must run before setContentView, which setupView calls, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		scale = getResources().getDisplayMetrics().density;
		setupView();
		executeTask();

	}

	LoadData loadData = null;

	/**
	 * Cancels any running load before starting a new one, so at most one LoadData is active. The
	 * empty argument array is passed because the task reads its embed id from its constructor.
	 */
	private void executeTask() {
		if (loadData != null) {
			loadData.cancel(true);
			loadData = null;
		}
		loadData = new LoadData(embeded);
		Utils.execute(loadData, new String[0]);
	}

	/**
	 * Cancelling here means onPostExecute is not called on this destroyed activity's views.
	 */
	@Override
	protected void onDestroy() {
		if (loadData != null) {
			loadData.cancel(true);
			loadData = null;
		}
		super.onDestroy();

	}

	/**
	 * Reads the design from the ReachSDK singleton filled by loadConfig, and calls its getters
	 * directly, so getUi must return a design by this point.
	 */
	private void loadColors() {
		sdkDesign = ReachSDK.getInstance(instance).getUi();
		Utils.setBackgroud(sdkDesign.getHeader_background(), header);
		Utils.setTextColor(sdkDesign.getHeader_text(), back);
		Utils.setBackgroud(sdkDesign.getMenu_background(), mainLayout);
	}

	/**
	 * Builds the view tree in code: a header with a back label, the grid below it and a centered
	 * progress bar that starts hidden.
	 */
	private void setupView() {
		mainLayout = new RelativeLayout(this);
		header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		back = new TextView(this);
		back.setText(" < Back");
		back.setTextColor(Color.WHITE);
		// The grid's BELOW rule reads this id when the rule is added, so the id must be set first.
		header.setId(1);
		back.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams relativeLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		back.setOnClickListener(this);
		header.addView(back, relativeLayoutParams);
		back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		header.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * scale)));
		// Padding is in raw pixels, unlike the header height, which is scaled by density.
		header.setPadding(8, 1, 1, 1);
		modeList = new GridView(this);

		LayoutParams listViewParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		listViewParam.addRule(RelativeLayout.BELOW, header.getId());
		categoryListingAdaptor = new CategoryListingAdaptor();
		modeList.setAdapter(categoryListingAdaptor);
		// Sets the starting column count from the current orientation; onConfigurationChanged
		// updates it after that.
		modeList.setNumColumns(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);
		progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		LayoutParams progressBarParam = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBarParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(progressBar, progressBarParam);
		progressBar.setVisibility(View.GONE);
		mainLayout.addView(modeList, listViewParam);
		// The header is added last, so in the RelativeLayout it draws above the grid and the
		// progress bar.
		mainLayout.addView(header);
		setContentView(mainLayout);
	}

	private LinearLayout header;
	private TextView back;

	/**
	 * Only the back label closes the screen; clicks from any other view sent here are ignored.
	 */
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	/**
	 * Keeps its own copy of the embed id from construction, so later changes to the activity field
	 * do not affect a task that is already running.
	 */
	public class LoadData extends AsyncTask<String, Void, CategoryResponse> {

		private String embeded;

		public LoadData(String embeded) {
			super();
			this.embeded = embeded;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected CategoryResponse doInBackground(String... params) {
			// loadConfig runs first on the same singleton, and loadColors later reads getUi from
			// it.
			ReachSDK reachSDK = ReachSDK.getInstance(instance);
			reachSDK.loadConfig(embeded);
			CategoryResponse categoryResponse = reachSDK
					.getCategoryList(embeded);
			return categoryResponse;
		}

		@Override
		public void onPostExecute(CategoryResponse result) {
			progressBar.setVisibility(View.GONE);
			// A null result closes the screen with no message; a status other than SUCCESS closes
			// it with the invalid-embed toast.
			if (result != null) {
				// Tracking is sent for every non-null response, before the status is checked.
				Utils.execute(new ReachTrackingTask(ReachTrackingTask.ReachTrackingType.pl,
						instance), new String[0]);
				if (result.getStatus()
						.equalsIgnoreCase("SUCCESS")) {
					loadColors();
					// Appends rather than replaces; the onResume reload runs only when the list is
					// empty, which keeps items from being added twice.
					categories.addAll(result.getResult());
					categoryListingAdaptor.notifyDataSetChanged();
				} else {
					instance.finish();
					Toast.makeText(instance, Constants.INVALID_EMBEDED_ID,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				instance.finish();
			}

		}
	}

	/**
	 * Builds a new tile on every call without reusing the recycled view. Each tile is an image
	 * with a footer strip holding the category title.
	 */
	public class CategoryListingAdaptor extends BaseAdapter implements
			ListAdapter {

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			final Category item = (Category) getItem(i);
			instance.getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			int metricsWidth = displaymetrics.widthPixels;
			float division = 3.4f;
			// Height is width divided by 3.4: for 1080 px it is 1080/3.4, rounded to 318.
			// Landscape phones scale that by 0.8; extra-large screens divide it by 3 in landscape
			// or by 2 in portrait, using integer division.
			int metricsHeight = Math.round(metricsWidth / division);
			if (xLarge) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					metricsHeight = metricsHeight / 3;
				} else {
					metricsHeight = metricsHeight / 2;

				}
			} else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					metricsHeight = Math.round(metricsHeight * .8f);
				}
			}

			RelativeLayout listLayout = new RelativeLayout(
					ReachCategoryActivity.this.instance);
			ImageView imageView = new ImageView(instance);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, metricsHeight));
			imageView.setScaleType(ScaleType.CENTER_CROP);
			// A thumbnail is fetched only when the category has a last video, using its "ORIGINAL"
			// thumbnail entry.
			if (item.getLastVideo() != null) {
				DrawableManager.getInstance().fetchDrawableOnThread(
						item.getLastVideo().getThumbnails().get("ORIGINAL"), imageView);
			}

			// item is final so the listener can capture it; the click opens ReachVideoActivity
			// with this screen's embed id and the category id.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReachCategoryActivity.this.instance,
							ReachVideoActivity.class);
					intent.putExtra("embeded", embeded);
					System.out.println(item.getId()+"");
					intent.putExtra("category", item.getId());
					startActivity(intent);
				}
			});
			RelativeLayout footer = new RelativeLayout(instance);
			footer.setPadding(20, 20, 20, 20);
			Utils.setBackgroud("#80000000", footer);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

			TextView title = new TextView(instance);
			title.setSingleLine(true);
			title.setTextColor(Color.WHITE);
			title.setEllipsize(TruncateAt.END);
			title.setGravity(Gravity.CENTER);
			if (item.getTitle() != null)
				title.setText(item.getTitle());
			// Runs after the white default, so the design's menu text value is the last color
			// applied.
			Utils.setTextColor(sdkDesign.getMenu_channel_text(), title);
			LayoutParams layoutParams_title = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			layoutParams_title.addRule(RelativeLayout.CENTER_IN_PARENT);
			footer.setLayoutParams(layoutParams);
			footer.addView(title, layoutParams_title);

			listLayout.addView(imageView);
			listLayout.addView(footer);
			return listLayout;

		}

	}

	/**
	 * Masks the size bits of screenLayout and compares them with the xlarge bucket only, so large
	 * screens return false.
	 */
	public static boolean isXtralarge(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Skips the resume that comes right after onCreate, which already started a load; later
	 * resumes reload only when no categories have arrived.
	 */
	@Override
	protected void onResume() {
		if (!onCreate) {
			if (categories.isEmpty()) {
				executeTask();
			}
		} else {
			onCreate = false;
		}
		super.onResume();
	}

	/**
	 * Updates only the grid's column count for the new orientation and does not rebuild the views.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		modeList.setNumColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3
				: 2);
		super.onConfigurationChanged(newConfig);
	}

}
