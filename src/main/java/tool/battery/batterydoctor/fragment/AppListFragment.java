/*
 * Shows installed apps in a list that switches between a running view and an all view, lets the
 * user check rows, and stops or uninstalls the checked apps. switchMode picks the content URI,
 * rebuilds the adapter and restarts the loader; AppLoaderCallbacks then delivers the sorted cursor
 * and allocates the selected array, which the click listeners and the adapter share by position.
 * onCreateView sums CPU time into totalDrain for the adapter's percentages and starts ScanTask,
 * whose loadPackageSizes requests sizes that PackageStatsObserver writes back. A last-kill
 * timestamp in preferences makes the running view and count read as empty for five minutes after a
 * stop.
 */
package tool.battery.batterydoctor.fragment;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.panda.ilibrary.utils.PreferenceHelper;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.scroll.NativeAdPlacer;
import tool.battery.batterydoctor.util.ActivityLauncher;

/**
 * App List Display Fragment
 */
public final class AppListFragment extends Fragment implements View.OnClickListener {

	/* sharedPreferences */
	PreferenceHelper prefs = null;

	private ListView appListView = null;
	/**
	 * Replaced on every switchMode call; the loader callbacks check it for null before swapping in
	 * a cursor.
	 */
	AppListAdapter adapter = null;

	// the display mode between "running" and "all"
	private int mode = 0;
	/**
	 * URI the list loader queries, set by switchMode to the running or CPU-time table before the
	 * loader is created.
	 */
	Uri contentUri = null;

	// the flag which item is selected
	boolean[] selected = null;

	private PackageManager packageManager = null;
	/**
	 * Request code matched in onActivityResult to continue the uninstall chain.
	 */
	private static int uninstallRequestCode = 9999;
	private static int sortRequestCode = 3;
	/**
	 * List index of the row whose uninstall dialog is open, read back when that dialog returns.
	 */
	private int pendingPosition = 0;

	/**
	 * Delivers the asynchronous header count queries to CountQueryHandler, told apart by token.
	 */
	CountQueryHandler queryHandler = null;

	// the total number of how much drain the app is consuming
	int totalDrain = 0;

	NativeAdPlacer nativeAd = null;

	// header UI control
	TextView allCountView;
	TextView runningCountView;
	private TextView stopView;
	private TextView uninstallView;
	private ImageView sortImage;
	private LinearLayout noRunningLayout;
	private ImageView circleImage;
	/**
	 * Revealed by ShowCircleRunnable one second after the empty-running panel appears.
	 */
	ImageView afterCheckImage;
	InterstitialAd interstitialAd;

	public AppListFragment() {
		super();
	}

	public static AppListFragment newInstance() {
		AppListFragment fragment = new AppListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tab_apps, container, false);

		appListView = (ListView) root.findViewById(R.id.lvAppList);

		packageManager = getActivity().getPackageManager();

		queryHandler = new CountQueryHandler(this, getActivity().getContentResolver());
		// These preferences hold the sort setting read by AppLoaderCallbacks and the last-kill
		// time read by switchMode and CountQueryHandler.
		prefs = new PreferenceHelper(getActivity(), "preBattery");

		allCountView = (TextView) root.findViewById(R.id.tvAll);
		allCountView.setOnClickListener(this);
		stopView = (TextView) root.findViewById(R.id.tvStop);
		stopView.setOnClickListener(this);
		runningCountView = (TextView) root.findViewById(R.id.tvRunning);
		runningCountView.setOnClickListener(this);
		uninstallView = (TextView) root.findViewById(R.id.tvUninstall);
		uninstallView.setOnClickListener(this);

		sortImage = (ImageView) root.findViewById(R.id.ivSort);
		sortImage.setOnClickListener(this);
		noRunningLayout = (LinearLayout) root.findViewById(R.id.llNoRunningApp);
		circleImage = (ImageView) root.findViewById(R.id.ivCircle);
		afterCheckImage = (ImageView) root.findViewById(R.id.ivAfterCheck);
		// Create the interstitial.
		interstitialAd = new InterstitialAd(getActivity());
		interstitialAd.setAdUnitId(getResources().getString(R.string.big_ads));
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		// Loaded once here; the mode tabs show it only if loading has finished by the time they
		// are tapped.
		interstitialAd.loadAd(adRequest);
		// We start in "running" mode
		switchMode(0);

		// task for loading the package sizes
		ScanTask scanTask = new ScanTask(this);
		// Runs loadPackageSizes off the main thread; the sizes arrive later through
		// PackageStatsObserver.
		scanTask.start(new String[] {});

		// battery consumption status
		Cursor cursor = getActivity().getContentResolver().query(AppInfoTable.getContentUri(), null,
				null, null, null);
		// Adds each row's CPU time onto totalDrain, which is the denominator of every row's drain
		// percentage and the progress-bar maximum in AppListAdapter.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				do {
					totalDrain += AppInfoTable.getCpuTime(cursor);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		// event listener when app item is clicked
		appListView.setOnItemClickListener(new AppItemClickListener(this));

		// Initial header counts; CountQueryHandler fills the All and Running labels as each query
		// returns.
		queryHandler.startQuery(R.id.token_appinfo_all_count, null, AppInfoTable.getCpuTimeUri(), null, null, null, null);
		queryHandler.startQuery(R.id.token_appinfo_running_count, null, AppInfoTable.getRunningUri(), null, null, null,
				null);

		return root;

	}

	@Override
	public void onResume() {

		// The Handler is created on the main thread, so RefreshRunnable runs after the current
		// resume work completes.
		new Handler().post(new RefreshRunnable(this));

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Tears down the list loader under the same id switchMode uses.
		getLoaderManager().destroyLoader(R.id.token_appinfo_app_list);
		super.onDestroy();
	}

	/**
	 * Switch between "running" and "all" mode
	 *
	 * @param newMode
	 *            0 for "running" mode, 1 for "all" mode
	 */
	private void switchMode(int newMode) {
		mode = newMode;
		// Clearing the selection makes AppLoaderCallbacks allocate a fresh array sized to the new
		// cursor.
		selected = null;
		if (mode == 0) {
			contentUri = AppInfoTable.getRunningUri();
			runningCountView.setTextColor(getResources().getColor(R.color.text_color_white));
			runningCountView.setBackgroundColor(getResources().getColor(R.color.public_background));
			allCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			allCountView.setBackgroundColor(getResources().getColor(R.color.public_background_black));

			Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
			if (cursor != null) {
				long killedTime = prefs.getLong("pre_key_task_kill_time", -1L);
				// The panel hides only when rows exist and either no kill is recorded (-1) or the
				// last kill is over 300000 ms old; a kill two minutes earlier gives 120000, so the
				// panel shows even with rows.
				if (cursor.getCount() > 0 && (killedTime == -1 || System.currentTimeMillis() - killedTime > 300000)) {
					noRunningLayout.setVisibility(View.GONE);
				} else {
					noRunningLayout.setVisibility(View.VISIBLE);
					circleImage.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_circle));
					// After one second ShowCircleRunnable makes afterCheckImage visible.
					new Handler().postDelayed(new ShowCircleRunnable(this), 1000);
				}
				cursor.close();
			} else {
				// A null cursor is treated like an empty running list.
				noRunningLayout.setVisibility(View.VISIBLE);
			}
		} else {
			noRunningLayout.setVisibility(View.GONE);
			contentUri = AppInfoTable.getCpuTimeUri();
			runningCountView.setTextColor(getResources().getColor(R.color.text_color_gray));
			runningCountView.setBackgroundColor(getResources().getColor(R.color.public_background_black));
			allCountView.setTextColor(getResources().getColor(R.color.text_color_white));
			allCountView.setBackgroundColor(getResources().getColor(R.color.public_background));
		}

		FragmentActivity activity = getActivity();
		// A new adapter starts without a cursor; rows appear once the restarted loader delivers.
		adapter = new AppListAdapter(this, activity);
		appListView.setAdapter(adapter);

		// initLoader would reuse an existing loader with its old URI and sort order, so it is
		// destroyed first to force a new query on contentUri.
		if (getLoaderManager().getLoader(R.id.token_appinfo_app_list) != null) {
			getLoaderManager().destroyLoader(R.id.token_appinfo_app_list);
		}

		getLoaderManager().initLoader(R.id.token_appinfo_app_list, null, new AppLoaderCallbacks(this));
	}

	
	/**
	 * Launches uninstall application activity
	 */
	private boolean uninstallSelected() {
		boolean isUninstalled = false;
		// Launches a dialog only for the first checked row and returns true; with none checked it
		// returns false. onActivityResult clears that row's flag and calls again, so several
		// checked apps are uninstalled one dialog at a time.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (selected[i]) {
				Cursor cursor = (Cursor) adapter.getItem(i);
				pendingPosition = i;
				Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package",
						AppInfoTable.getPackageName(cursor), null));
				startActivityForResult(intent, uninstallRequestCode);
				isUninstalled = true;
				break;
			}
		}
		return isUninstalled;
	}

	/**
	 * Kills running application processes when they are checked
	 */
	private boolean killSelected() {
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows past the end of selected, added after the array was sized, are skipped.
			try {
				if (selected[i]) {
					Cursor cursor = (Cursor) adapter.getItem(i);
					// if the process ID isn't zero
					if (AppInfoTable.getProcessId(cursor) != 0) {
						((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(AppInfoTable.getPackageName(cursor));
						// Marks the row not running in the database and notifies contentUri so the
						// loader reloads.
						AppInfoValues values = new AppInfoValues();
						values.setRunning(false);
						getActivity()
								.getContentResolver()
								.update(AppInfoTable.getUriForId(AppInfoTable.getId(cursor)), values.getValues(), null,
										null);
						getActivity().getContentResolver().notifyChange(contentUri, null);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				continue;
			}
		}

		// This timestamp makes the running list and count read as empty for the next 300000 ms.
		prefs.putLong("pre_key_task_kill_time", System.currentTimeMillis());
		// Rebuilds adapter and loader and clears every check box; onClick ignores the returned
		// value.
		switchMode(mode);
		return false;
	}

	// event listener when button is clicked 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// open Battery Usage settings
		case R.id.btnBatteryConsume:
			Intent usageIntent = new Intent(Intent.ACTION_MAIN);
			// Opens the system battery usage screen through an explicit settings component.
			usageIntent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.fuelgauge.PowerUsageSummary"));
			startActivity(usageIntent);
			break;

		// running mode button
		case R.id.tvRunning:
			this.switchMode(0);
			// The interstitial shows only if its single load has completed; nothing here loads it
			// again.
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			break;

		// all mode button
		case R.id.tvAll:
			this.switchMode(1);
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			break;

		// setting button
		case R.id.ivSort:
			// The result comes back under sortRequestCode and triggers a reload with the new sort
			// order.
			ActivityLauncher.startSettingEdit(getActivity(), this, 3, 0, 0L, sortRequestCode);
			break;

		// uninstall button is clicked
		case R.id.tvUninstall:
			Tracker t = ((BatteryApplication) getActivity().getApplication()).getTracker();
			t.send(new HitBuilders.EventBuilder().setCategory("AppStopUninstall").setAction("アプリタブのアンインストールをタップした回数").setLabel("1.0")
					.build());
			this.uninstallSelected();
			break;

		// stop button is clicked
		case R.id.tvStop:
			Tracker tracker = ((BatteryApplication) getActivity().getApplication()).getTracker();
			tracker.send(new HitBuilders.EventBuilder().setCategory("AppStopUninstall").setAction("アプリタブの強制停止をタップした回数").setLabel("1.0").build());
			this.killSelected();
			break;

		default:
			break;

		}

	}

	/**
	 * Receives activity result of uninstall request
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Runs after each uninstall dialog closes, whatever the result code.
		if (uninstallRequestCode == requestCode) {
			Cursor cursor = (Cursor) this.adapter.getItem(pendingPosition);
			ApplicationInfo appInfo = null;
			boolean isUninstallFailed = false;
			try {
				// getApplicationInfo throws when the package is no longer installed, so
				// isUninstallFailed is set when the app can no longer be found.
				appInfo = packageManager.getApplicationInfo(AppInfoTable.getPackageName(cursor), 0);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				isUninstallFailed = true;
			} catch (Exception e) {
				e.printStackTrace();
				isUninstallFailed = true;
			}

			try {
				// Clearing the flag stops uninstallSelected from offering the same row again.
				this.selected[pendingPosition] = false;
			} catch (ArrayIndexOutOfBoundsException e) {
			}

			// Deletes the package's row from the app table once the package cannot be found.
			if (isUninstallFailed || appInfo == null) {
				try {
					getActivity().getContentResolver().delete(
							AppInfoTable.getUriForPackageName(AppInfoTable.getPackageName(cursor)), null, null);
				} catch (CursorIndexOutOfBoundsException e) {
				}
			}

			// Continues with the next checked row; when none remain, rebuilds the list and
			// notifies contentUri.
			if (!uninstallSelected()) {
				this.switchMode(this.mode);
				getActivity().getContentResolver().notifyChange(contentUri, null);
			}
		}
		// the sort dialog has closed: show the list in the chosen order
		if (sortRequestCode == requestCode) {
			// Recreating the loader makes AppLoaderCallbacks read the new sort setting.
			this.switchMode(this.mode);
		}

	}

	/**
	 * Calculates package size via hidden API
	 */
	public void loadPackageSizes() {
		// Runs on ScanTask's background thread and walks every row of the app table.
		Cursor cursor = getActivity().getContentResolver().query(AppInfoTable.getContentUri(), null,
				null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				do {

					// getPackageSizeInfo(String, IPackageStatsObserver) is a hidden PackageManager
					// method reached by reflection; each result arrives asynchronously at a new
					// PackageStatsObserver, and each failure is logged before moving on to the
					// next package.
					try {
						ApplicationInfo appInfo = packageManager.getApplicationInfo(AppInfoTable.getPackageName(cursor), 0);
						Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
								android.content.pm.IPackageStatsObserver.class);
						method.invoke(packageManager, appInfo.packageName, new PackageStatsObserver(this));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

}
