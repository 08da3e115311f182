/*
 * Supplies the hooks of the marketplace fragment: the font for its text, a background load of the
 * app list, a placeholder image, and what happens on a click. Both click callbacks lead to one
 * path. It logs an analytics event, then opens the app's download URL with a view intent, or shows
 * a toast when nothing can handle it.
 */
package tool.battery.batterydoctor.recommend;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.fasteasyapps.marketplace.FeaturedApp;
import com.fasteasyapps.marketplace.MarketplaceApp;
import com.fasteasyapps.marketplace.MarketplaceFragment;
import com.google.android.gms.analytics.HitBuilders;

import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;

public final class MoreAppsFragment extends MarketplaceFragment {

    private Typeface mTypeface;
    public static Typeface sTypeface;

    @Override
    protected final Typeface getTypeface() {
        // A shared typeface, when one has been set, avoids loading the font asset again on each
        // call.
        if (sTypeface != null) {
            mTypeface = sTypeface;
        } else {
            // This needs the fragment to be attached, since getActivity supplies the asset
            // manager.
            mTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Proxima Nova Regular.otf");
        }
        return mTypeface;
    }

    @Override
    protected final void loadApps() {
        new Thread(new AppListLoader(this)).start();
    }

    @Override
    protected final void setPlaceholder(ImageView aImageView) {
        aImageView.setBackgroundResource(R.drawable.mp__placeholder_featured);
    }

    @Override
    public final void onFeaturedAppClick(FeaturedApp featuredApp) {

        openDownloadUrl(featuredApp.getDownloadUrl());
    }

    @Override
    public final void onAppClick(MarketplaceApp app) {

        openDownloadUrl(app.getDownloadUrl());
    }

    private void openDownloadUrl(String aDownloadUrl) {

    	BatteryApplication application = (BatteryApplication)getActivity().getApplication();
        // The event is sent before the URL is checked, so it is counted even when the toast is
        // shown instead.
        application.getTracker().send(new HitBuilders.EventBuilder().setCategory("MoreApps DL").setAction("MoreAPPS画面のアプリのどれかをタップしてPLAYSTOREに飛んだ回数").setLabel("1.0").build());

    	final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(aDownloadUrl));
        // A null result means no installed activity handles the URL, and startActivity would then
        // throw ActivityNotFoundException.
        if (getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Cannot open app download url", Toast.LENGTH_LONG).show();
        }
    }

}
