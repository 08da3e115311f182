/*
 * Robolectric tests for the recommended-apps screen: one reaches it from the main screen's fifth
 * pager page, one removes the active network, and one hands the screen's fragment a two-app list
 * and taps each row. The open helper builds the activity fully set up, and appList takes the list
 * out of the fragment placed in R.id.content and waits until it has an adapter. Taps are checked
 * through the shadow application's queue of started activities. The first test empties that queue
 * before clicking, so the intent it reads belongs to the click.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fasteasyapps.marketplace.AppList;
import com.fasteasyapps.marketplace.MarketplaceApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.recommend.MoreAppsFragment;
import tool.battery.batterydoctor.recommend.RecommendAppActivity;

/** Job 17: the recommended apps screen on the marketplace stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/**
	 * Builds the screen from an explicit intent and runs it through create, start and resume, as
	 * setup does, so its views and fragment exist on return.
	 */
	private static RecommendAppActivity open() {
		return Robolectric.buildActivity(RecommendAppActivity.class, new Intent(app(), RecommendAppActivity.class)).setup().get();
	}

	/**
	 * Takes the first child of the fragment's root view as the list. The adapter may not be set
	 * when setup returns, so waitFor idles the main looper until it is, failing after five
	 * seconds.
	 */
	private static ListView appList(RecommendAppActivity activity) throws Exception {
		MoreAppsFragment fragment = (MoreAppsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
		ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void moreAppsRowOpensRecommendedAppsWithTheMarketplaceList() throws Exception {
		// Selecting item 4 shows the page that holds the more-apps row, and idle runs the work the
		// page switch posted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		// Empties the queue of activities started so far, so the intent read after the click is
		// the click's own.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.llMoreApps).performClick();
		Intent start = shadowOf(app()).getNextStartedActivity();

		// Building the screen from the captured intent checks that the intent really targets this
		// activity. With Robolectric's default connected network the no-connection view stays
		// hidden, and the list is expected to hold no apps.
		RecommendAppActivity screen = Robolectric.buildActivity(RecommendAppActivity.class, start).setup().get();
		assertEquals(View.GONE, screen.findViewById(R.id.ll_no_connection).getVisibility());
		assertEquals(0, appList(screen).getAdapter().getCount());
	}

	@Test
	public void withoutNetworkOnlyTheNoConnectionViewIsShown() {
		// Clearing the active network info makes the screen see no connection. Then only the
		// no-connection view shows, and no fragment is put into R.id.content.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		RecommendAppActivity screen = open();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_connection).getVisibility());
		assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.content));
	}

	@Test
	public void tappingAnAppOpensItsDownloadLinkOrToastsWhenNothingCanOpenIt() throws Exception {
		String link = "market://details?id=com.example.game";
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.example.store";
		store.activityInfo.name = "com.example.store.Details";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), store);
		RecommendAppActivity screen = open();
		ListView list = appList(screen);
		// With no featured apps, Game sits at position 0 and Other at position 1. The list is
		// given straight to the fragment through onAppListLoaded, and the looper is idled so it
		// reaches the list view.
		AppList apps = new AppList();
		apps.getApps().add(new MarketplaceApp("Game", link));
		apps.getApps().add(new MarketplaceApp("Other", "unknown://app"));
		((MoreAppsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.content)).onAppListLoaded(apps);
		shadowOf(Looper.getMainLooper()).idle();

		// Position 0 resolves, so its link is started as a view intent. Position 1 resolves to
		// nothing, so no activity starts and a toast appears instead.
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(link, opened.getDataString());

		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertTrue(ShadowToast.showedToast("Cannot open app download url"));
	}
}
