/*
 * Shows running apps with a per-app check and lets the user flip each app's temporary white-list
 * flag. A CursorLoader on AppInfoTable's running URI feeds WhiteListAdapter2. Separately,
 * WhiteListQueryHandler queries the white-list URI on each resume and writes the count into a
 * label. Taps on a row or on its check icon call toggleWhiteListItem. That method updates the
 * record through the content resolver and notifies the running URI, so the loader delivers a fresh
 * cursor. The screen also loads a banner ad.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.panda.ilibrary.utils.PreferenceHelper;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.util.ActivityLauncher;
import tool.battery.batterydoctor.util.ToastHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WhiteListFragment2#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public final class WhiteListFragment2 extends Fragment implements View.OnClickListener {


	// members
	private PreferenceHelper preferences = null;
	private ListView whiteListView = null;
	/**
	 * Package-visible so that the loader callbacks can reach it. It is null until onCreateView
	 * runs.
	 */
	WhiteListAdapter2 adapter = null;

	/**
	 * The running-apps URI. The loader queries it, and each toggle notifies it.
	 */
	Uri whiteListUri = null;
	private WhiteListQueryHandler queryHandler = null;


	public WhiteListFragment2() {
	}


	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	public static WhiteListFragment2 newInstance() {
		return (new WhiteListFragment2());
	}


	@Override
	public final View onCreateView(final LayoutInflater inflater,
	                               final ViewGroup container, final Bundle savedInstanceState) {


		// inflate
		final View rootView = inflater.inflate(R.layout.fragment_stop_running_apps, container, false);


		// init list
		whiteListView = (ListView)rootView.findViewById(R.id.lvWhiteList);

		// init local contents
		whiteListUri = AppInfoTable.getRunningUri();

		queryHandler = new WhiteListQueryHandler(this, getActivity().getContentResolver());
		// The adapter must exist before initLoader, since onLoadFinished only swaps the cursor
		// into a non-null adapter.
		adapter = new WhiteListAdapter2(this, getActivity());

		whiteListView.setAdapter(adapter);

		// create content loader
		getLoaderManager().initLoader(R.id.token_whitelist_list, null,
				new WhiteListLoaderCallbacks2(this));

		// set listeners
		rootView.findViewById(R.id.llWhiteList).setOnClickListener(this);
		rootView.findViewById(R.id.tvSave).setOnClickListener(this);

		whiteListView.setOnItemClickListener(new WhiteListItemClickListener2(this));

		// load banners
		final AdView adView = (AdView)rootView.findViewById(R.id.adView);

		final AdRequest adRequest = new AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);

		preferences = new PreferenceHelper(getActivity(), "preBattery");
		preferences.getBoolean("per_key_ad_none_disp_flag", false);

		return (rootView);
	}


	/**
	 * index is a position in the adapter's cursor. Nothing happens when the adapter has no cursor,
	 * because getItem then returns null.
	 */
	public final void toggleWhiteListItem(final int index) {

		final Cursor cursor = (Cursor)adapter.getItem(index);

		if(cursor != null) {

			// toggle the current state
			final AppInfoValues values = new AppInfoValues();
			// Writes only the flipped flag, read from the cursor row that getItem moved the cursor
			// to.
			values.setTmpWhiteList(!AppInfoTable.isTmpWhiteList(cursor));

			final Uri itemUri = AppInfoTable.getUriForId(AppInfoTable.getId(cursor));

			getActivity().getContentResolver().update(itemUri, values.getValues(), null, null);
			// Notifying the running URI makes the loader reload, which rebinds the rows with their
			// new state.
			getActivity().getContentResolver().notifyChange(whiteListUri, null);
		}
	}


	@Override
	public final void onClick(final View view) {
		switch(view.getId()) {

			case R.id.llWhiteList:
				// show the white list
				ActivityLauncher.startWhiteList(getActivity());break;

			case R.id.tvSave:
				ToastHelper.show(getActivity(), getString(R.string.text_whitelist_save));
				getActivity().finish();
				break;

			default:break;
		}
	}


	/**
	 * Destroys the loader by the same id used in initLoader.
	 */
	@Override
	public final void onDestroy() {

		// remove the content loader
		getLoaderManager().destroyLoader(R.id.token_whitelist_list);
		super.onDestroy();
	}


	@Override
	public final void onResume() {

		// After the superclass call, the white-list count is queried again on every resume so that
		// changes made elsewhere show up. The result arrives in
		// WhiteListQueryHandler.onQueryFinished under the same token.
		super.onResume();

		// white-list
		queryHandler.startQuery(R.id.token_whitelist_list, null,
				AppInfoTable.getWhiteListUri(), // uri
				null, // projection
				null, // selection
				null, // selectionArgs
				null); // sortOrder
	}

}
