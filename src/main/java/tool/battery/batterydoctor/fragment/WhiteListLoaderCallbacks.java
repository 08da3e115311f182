/*
 * Loader callbacks for WhiteListFragment: the loader queries the fragment's whiteListUri, and each
 * finished load is handed to the fragment's adapter and counted to fill the selected-apps label.
 */
package tool.battery.batterydoctor.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.AppInfoTable;

final class WhiteListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final WhiteListFragment fragment;

    WhiteListLoaderCallbacks(WhiteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loads all columns of all rows under whiteListUri, with no filter or sort order.
        return new android.support.v4.content.CursorLoader(fragment.getActivity(), fragment.whiteListUri, null, null, null, null);
    }

    @Override
    public final void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (fragment.adapter != null) {
            // swapCursor does not close the old cursor; the loader owns the cursors it delivers.
            fragment.adapter.swapCursor(cursor);
            if (cursor == null || cursor.getCount() <= 0) {
                fragment.whiteListCountView.setText(String.format(fragment.getString(R.string.text_count_apps_selected), 0));
                return;
            }
            int count = 0;
            // Counts rows whose white-list flag is set, e.g. 5 rows with 2 flagged gives 2. The
            // loop leaves the cursor past its last row, which the adapter handles by moving to
            // each position before binding.
            do {
                if (AppInfoTable.isWhiteList(cursor)) {
                    count++;
                }
            } while (cursor.moveToNext());
            fragment.whiteListCountView.setText(String.format(fragment.getString(R.string.text_count_apps_selected), count));
        }
    }

    @Override
    public final void onLoaderReset(Loader<Cursor> loader) {
    }
}
