/*
 * Loads every row of the mode table from the parent fragment's modeUri, with no projection,
 * selection or sort order, and passes each finished cursor to the fragment's adapter through
 * swapCursor. modeUri has to be assigned before the loader is created. onLoaderReset leaves the
 * adapter's cursor as it is.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * ローダーコールバック
 */
final class ModeLoaderCallbacks implements
	LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * コンストラクタ
	 * @param fragment フラグメント
	 */
	public ModeLoaderCallbacks(final ModeListFragment fragment) {
		modeFragment = fragment;
	}

	/**
	 * 親フラグメント
	 */
	final ModeListFragment modeFragment;

	@Override
	public final Loader<Cursor> onCreateLoader(
		final int id, final Bundle args) {

		return new android.support.v4.content.CursorLoader(modeFragment.getActivity(),
			modeFragment.modeUri, null, null, null, null);
	}

	@Override
	public final void onLoaderReset(final Loader<Cursor> loader) {
	}

	@Override
	public final void onLoadFinished(final Loader<Cursor> loader,final Cursor data) {
		if (modeFragment.adapter != null) {
			modeFragment.adapter.swapCursor(data);
		}
	}
}
