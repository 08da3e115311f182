/*
 * Receives package size results requested by loadPackageSizes and writes them to the app table:
 * rows with no data size are deleted, others get code and data sizes through an asynchronous
 * update. Afterwards it notifies the list URI so the loader reloads, unless page 2 is showing.
 */
package tool.battery.batterydoctor.fragment;

import android.content.pm.PackageStats;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;

/**
 * Package information callback for retrieving package size
 */
final class PackageStatsObserver extends android.content.pm.IPackageStatsObserver.Stub {

    final AppListFragment fragment;

    PackageStatsObserver(AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {

        // Results can arrive after the fragment is removed, so nothing is done unless it is still
        // attached.
        if (this.fragment.isAdded() && !this.fragment.isDetached() && !this.fragment.isRemoving()) {
            if (pStats.dataSize <= 0) {
                this.fragment.getActivity().getContentResolver()
                        .delete(AppInfoTable.getUriForPackageName(pStats.packageName), null, null);
            } else {
                AppInfoValues values = new AppInfoValues();
                // Code size feeds the sort-by-size setting; data size is what AppListAdapter
                // formats.
                values.setCodeMemorySize(pStats.codeSize);
                values.setDataMemorySize(pStats.dataSize);

                if (pStats.packageName.length() > 0) {
                    this.fragment.queryHandler.startUpdate(R.id.token_appinfo_update, null,
                            AppInfoTable.getUriForPackageName(pStats.packageName), values.getValues(), null, null);
                }
            }
            if (((MainActivity) fragment.getActivity()).getCurrentPage() != 2) {
                this.fragment.getActivity().getContentResolver().notifyChange(this.fragment.contentUri, null);
            }

        }
    }
}
