/*
 * Screen that lists every AppInfoTable row and lets the user flip each app's white-list flag with
 * a tap. onCreateView sets up the adapter and starts a loader whose callbacks feed it the cursor
 * and update the count label. It also hooks a click listener that calls toggleSelection. Toggling
 * writes straight to the content provider; the save button calls BatteryUtil.resetTmpWhiteList and
 * closes the activity.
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
import android.widget.TextView;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.util.BatteryUtil;

public final class WhiteListFragment extends Fragment implements View.OnClickListener {

	WhiteListAdapter adapter = null;

	TextView whiteListCountView;

	/**
	 * Read by WhiteListLoaderCallbacks.onCreateLoader, so it has to be set before initLoader runs.
	 */
	Uri whiteListUri = null;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public WhiteListFragment() {
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static WhiteListFragment newInstance() {
		WhiteListFragment fragment = new WhiteListFragment();
		return fragment;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_white_list, container, false);

		final ListView listView = (ListView) view.findViewById(R.id.lvWhiteList);
		whiteListUri = AppInfoTable.getContentUri();



		// Created before initLoader, because onLoadFinished does nothing while adapter is null.
		adapter = new WhiteListAdapter(this, getActivity());
		listView.setAdapter(adapter);

		// The loader is kept under R.id.token_whitelist_list, the same id that onDestroy destroys.
		getLoaderManager().initLoader(R.id.token_whitelist_list, null , new WhiteListLoaderCallbacks(this));

		whiteListCountView = (TextView) view.findViewById(R.id.tvWhiteListCount);

		listView.setOnItemClickListener(new WhiteListItemClickListener(this));

		view.findViewById(R.id.tvSave).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSave:
			BatteryUtil.resetTmpWhiteList(getActivity());
			
			getActivity().finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy(){
		getLoaderManager().destroyLoader(R.id.token_whitelist_list);
		super.onDestroy();
	}

	public void toggleSelection(int position){
		// CursorAdapter.getItem moves the shared cursor to the position and returns it, or null
		// when no cursor is set.
		Cursor cursor = (Cursor)adapter.getItem(position);

		if(cursor != null){
			
			AppInfoValues values = new AppInfoValues();
			// Writes the inverse of the row's current flag to that row's URI; the row on screen
			// changes only when the adapter receives a new cursor.
			values.setWhiteList(!AppInfoTable.isWhiteList(cursor));

			getActivity().getContentResolver().update(AppInfoTable.getUriForId(AppInfoTable.getId(cursor))
					, values.getValues()
					, null, null);
		}

	}

}
