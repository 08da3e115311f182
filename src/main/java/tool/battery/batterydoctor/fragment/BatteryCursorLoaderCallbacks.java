/*
 * Feeds the battery screen's list. A support-library CursorLoader queries the parent fragment's
 * dbUri with no projection, selection or sort order, and each finished cursor is handed to the
 * fragment's adapter through swapCursor. dbUri must be set before the loader is created, and a
 * result that arrives while the adapter is null is dropped.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * バッテリー画面のローダーコールバック
 */
final class BatteryCursorLoaderCallbacks implements
	LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	public BatteryCursorLoaderCallbacks(final BatteryFragment fragment) {
		batteryFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final BatteryFragment batteryFragment;

	@Override
	public final Loader<Cursor> onCreateLoader(
		final int id, final Bundle args) {

		android.support.v4.content.CursorLoader loader = null;

		try {
			loader = new android.support.v4.content.CursorLoader(batteryFragment.getActivity(),
				batteryFragment.dbUri, null, null, null, null);
		}
		catch (final IllegalArgumentException e) {
			// If the CursorLoader constructor throws IllegalArgumentException, LoaderManager gets
			// null instead of a loader.
			loader = null;
		}
		return loader;
	}

	@Override
	public final void onLoaderReset(final Loader<Cursor> loader) {
	}

	@Override
	public final void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		if (batteryFragment.adapter != null) {
			batteryFragment.adapter.swapCursor(data);
		}
	}
}
