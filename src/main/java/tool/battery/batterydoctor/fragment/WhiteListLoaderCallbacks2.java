/*
 * Creates the white-list fragment's CursorLoader on its running URI and hands each loaded cursor
 * to the adapter. swapCursor replaces the cursor without closing the old one, which the loader
 * manages.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

final class WhiteListLoaderCallbacks2 implements LoaderManager.LoaderCallbacks<Cursor> {

	final WhiteListFragment2 fragment;


	WhiteListLoaderCallbacks2(final WhiteListFragment2 fragment) {
		this.fragment = fragment;
	}


	@Override
	public final void onLoadFinished(final android.support.v4.content.Loader<Cursor> loader,
	                                 final Cursor data) {

		// Skips the swap until the adapter has been created.
		if(fragment.adapter != null) {
			fragment.adapter.swapCursor(data);
		}
	}


	/**
	 * Nothing is released on reset; the adapter keeps its last cursor.
	 */
	@Override
	public final void onLoaderReset(final android.support.v4.content.Loader<Cursor> loader){}


	@Override
	public final android.support.v4.content.Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		return (new android.support.v4.content.CursorLoader(fragment.getActivity(), fragment.whiteListUri, null, null, null, null));
	}
}
