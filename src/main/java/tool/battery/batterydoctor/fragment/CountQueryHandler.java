/*
 * Receives the asynchronous count queries started by AppListFragment and AppLoaderCallbacks and
 * writes the results into the All and Running header labels, choosing the label by query token.
 */
package tool.battery.batterydoctor.fragment;

import android.content.ContentResolver;
import android.database.Cursor;

import jp.panda.ilibrary.async.BaseQueryHandler;

import tool.battery.batterydoctor.R;

/**
 * Query handler for counting number of Apps in both "running" and "all" database
 * tables
 */
final class CountQueryHandler extends BaseQueryHandler {

    final AppListFragment fragment;

    public CountQueryHandler(AppListFragment fragment, ContentResolver cr) {
        super(cr);
        this.fragment = fragment;

    }

    @Override
    public final void onQueryFinished(int token, Cursor cursor) {

        // Results can arrive after the fragment has left its activity, so views are touched only
        // while it is attached.
        if (!this.fragment.isDetached() && this.fragment.getActivity() != null) {
            if (token == R.id.token_appinfo_all_count) {
                if (cursor != null) {
                    this.fragment.allCountView.setText(String.format(this.fragment.getString(R.string.text_format_all),
                            cursor.getCount()));
                }
            } else if (token == R.id.token_appinfo_running_count) {
                if (cursor != null) {
                    long killedTime = this.fragment.prefs.getLong("pre_key_task_kill_time", -1L);
                    // Same rule as switchMode: running rows are counted only when no kill is
                    // recorded or the last one is over 300000 ms old; after a kill 60000 ms ago
                    // the label shows 0.
                    if (cursor.getCount() > 0 && (killedTime == -1 || System.currentTimeMillis() - killedTime > 300000)) {
                        this.fragment.runningCountView.setText(String.format(
                                this.fragment.getString(R.string.text_format_running),
                                cursor.getCount()));
                    } else {
                        this.fragment.runningCountView.setText(String.format(
                                this.fragment.getString(R.string.text_format_running),
                                0));
                    }
                }
            }
        }
    }
}
