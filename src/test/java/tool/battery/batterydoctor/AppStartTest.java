/*
 * Follows the app from its launcher entry to the main screen. The test seeds a screen timeout, a
 * registered Mail package and a whitelisted Notes row. It resolves and starts the launcher
 * activity, then plays the host: it creates the requested BatteryService and sends a sticky
 * battery broadcast at level 64. It checks the activity started next, the five seeded mode rows,
 * the whitelist and the running list. Finally it opens MainActivity, waits for the battery
 * figures, prints the visible texts and draws the screen into a PNG, which needs the NATIVE
 * graphics mode.
 */
package tool.battery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.battery.batterydoctor.TestSupport.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import tool.battery.batterydoctor.activity.MainActivity;
import tool.battery.batterydoctor.database.AppInfoTable;
import tool.battery.batterydoctor.database.AppInfoValues;
import tool.battery.batterydoctor.database.ModeTable;
import tool.battery.batterydoctor.service.BatteryService;

/** Job 1 and the README's start command: the launcher activity hands over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void launcherStartsAppAndReachesMainActivity() throws Exception {
		ContentResolver resolver = app().getContentResolver();
		// Gives the system a known screen timeout before the app starts.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 5000);
		TestSupport.installApp("com.example.mail", "Mail", 4321, 2048);
		AppInfoValues whiteListed = new AppInfoValues();
		whiteListed.setPackageName("com.example.notes");
		whiteListed.setAppName("Notes");
		whiteListed.setWhiteList(true);
		resolver.insert(AppInfoTable.getContentUri(), whiteListed.getValues());

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo launcher = app().getPackageManager().resolveActivity(launch, 0);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
		Robolectric.buildActivity(launcherClass, launch).setup();
		// the host's part: it creates the service that the app asked for and hands it the battery's state
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1, as for a first plain start of the service.
		ServiceController<BatteryService> service = Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
		// A sticky broadcast stays available to receivers registered later, so the service and
		// screens can still read level 64.
		app().sendStickyBroadcast(TestSupport.batteryIntent(64, 0));

		Intent next = TestSupport.nextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		Cursor modes = resolver.query(ModeTable.getContentUri(), null, null, null, null);
		// Five mode rows are expected: the first has type 3 and order 1000, and the fourth is the
		// type 0 row with the app's own name, a 15000 ms timeout and order 4000.
		assertEquals(5, modes.getCount());
		assertEquals(3, ModeTable.getModeType(modes));
		assertEquals(1000, modes.getInt(modes.getColumnIndex("mode_order")));
		modes.moveToPosition(3);
		assertEquals(0, ModeTable.getModeType(modes));
		assertEquals(app().getString(R.string.text_mode_my_mode), ModeTable.getModeName(modes));
		assertEquals(15000, ModeTable.getScreenTimeout(modes));
		assertEquals(4000, modes.getInt(modes.getColumnIndex("mode_order")));
		modes.close();
		// Only the whitelisted Notes row is expected under the tmpwhitelist path.
		assertEquals(1, TestSupport.count(resolver.query(android.net.Uri.withAppendedPath(AppInfoTable.getContentUri(), "tmpwhitelist"), null, null, null, null)));
		// The running list fills after the launch, so the test polls until Mail, with the pid
		// registered above, is the single running row.
		TestSupport.waitFor(() -> TestSupport.count(resolver.query(AppInfoTable.getRunningUri(), null, null, null, null)) == 1);
		Cursor running = resolver.query(AppInfoTable.getRunningUri(), null, null, null, null);
		assertEquals("Mail", AppInfoTable.getAppName(running));
		assertEquals(4321, AppInfoTable.getProcessId(running));
		running.close();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("SETTINGS", pager.getAdapter().getPageTitle(4));

		// The battery tab must show 64 percent and 21:25 before the screen is inspected.
		TestSupport.waitFor(() -> (text(main, R.id.tvBigBatteryPersent2) + " " + text(main, R.id.tvHourNum2) + ":" + text(main, R.id.tvMinutesNum2)).equals("64 21:25"));
		View screen = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("Reached " + main.getClass().getName() + ", showing:" + texts);
		assertTrue(texts.toString().contains("OPTIMIZE"));
		// The optimize tab shows the same figures through the views that
		// FragmentTabOptimize.refreshTab writes.
		assertEquals("64 21:25", text(main, R.id.tvBatteryPersent) + " " + text(main, R.id.tvHour) + ":" + text(main, R.id.tvMinuits));
		// target/ must already exist, or FileOutputStream throws FileNotFoundException.
		writePng(screen, new File("target/main-activity.png"));
		service.destroy();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Any view that is not VISIBLE, whether INVISIBLE or GONE, is skipped with all of its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Only non-empty texts are added, each as " [text]" in depth-first order.
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void writePng(View view, File file) throws Exception {
		// A fixed 480 by 800 exact measure and layout, because a test window has no size of its
		// own to draw at.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + file.getPath());
	}
}
