/*
 * Drives the battery tab screen. It reads level, scale, status and charge type from fields shared
 * on BatteryApplication and shows a percent, a time estimate, a stage text and a stage image.
 * Refreshes come from onResume and from the BatteryService callback that onCreateView registers
 * through BatteryChangeHandler; onDestroy clears that callback again. A loader keyed by
 * token_battery_item_list is started with BatteryCursorLoaderCallbacks, and the grid's adapter is
 * built in onCreate before the view exists. A left panel slides in and out from click and
 * press-hold listeners, and the share button records the current story version and, outside the
 * Japanese locale, logs an event and calls startRecommendApp.
 */
package tool.battery.batterydoctor.fragment;

import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.Timer;

import jp.panda.ilibrary.utils.DisplayUtil;
import jp.panda.ilibrary.utils.PreferenceHelper;
import tool.battery.batterydoctor.BatteryApplication;
import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.database.BatteryInfoTable;
import tool.battery.batterydoctor.service.BatteryService;
import tool.battery.batterydoctor.util.ActivityLauncher;
import tool.battery.batterydoctor.util.BatteryTimeEstimator;
import tool.battery.batterydoctor.util.BatteryUtil;
import tool.battery.batterydoctor.view.AnimNumTextView;

public final class BatteryFragment extends Fragment implements View.OnClickListener {

    /**
     * Side panel that showLeftLayout makes visible; it is opened only while its visibility is
     * GONE.
     */
    LinearLayout leftLayout = null;

    private LinearLayout chargingTimeLayout;
    private LinearLayout chargingInfoLayout;
    private LinearLayout chargingLayout;
    private LinearLayout noChargingLayout;

    private AnimNumTextView centerPercentText;

    private LinearLayout animView;

    private TextView statusText;

    private ImageView shareImage;
    private ImageView chargingStatusImage;
    private ImageView backgroundImage;

    private BatteryApplication app = null;
    private PreferenceHelper preferences = null;

    /**
     * Assigned once in onCreate from BatteryInfoTable.getEnableUri.
     */
    Uri dbUri = null;

    private GridView batteryItemGrid = null;
    /**
     * Created in onCreate, so it already exists when onCreateView attaches it to the grid; the
     * view can be recreated without recreating the adapter.
     */
    BatteryItemAdapter adapter = null;

    private TextView chargingText;

    private AnimNumTextView minutesNumText;

    private AnimNumTextView hourNumText;

    private Timer timer = null;

    // Icon resource for the battery item at the given index
    static int getItemIconResource(final int index) {
        // Indexes 0 through 11 each map to a fixed drawable. Any other index returns 0, which is
        // never a valid Android resource id.
        int resId;
        switch (index) {
            case 0:
                resId = R.drawable.icon_standby;
                break;
            case 1:
                resId = R.drawable.icon_talk;
                break;
            case 2:
                resId = R.drawable.icon_wifi;
                break;
            case 3:
                resId = R.drawable.icon_2g3g;
                break;
            case 4:
                resId = R.drawable.icon_video;
                break;
            case 5:
                resId = R.drawable.icon_audio;
                break;
            case 6:
                resId = R.drawable.icon_2d;
                break;
            case 7:
                resId = R.drawable.icon_3d;
                break;
            case 8:
                resId = R.drawable.icon_read;
                break;
            case 9:
                resId = R.drawable.icon_gps;
                break;
            case 10:
                resId = R.drawable.icon_photography;
                break;
            case 11:
                resId = R.drawable.icon_vidrec;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    // Title text for the battery item at the given index
    static String getItemTitle(final BatteryFragment fragment, final int index) {
        // Indexes 0 through 11 get localized strings. Any other index falls through to default and
        // returns the starting literal "1.0"; index 12, for example, yields "1.0".
        String title = "1.0";
        switch (index) {
            case 0:
                title = fragment.getString(R.string.text_battery_setting_standby);
                break;
            case 1:
                title = fragment.getString(R.string.text_battery_setting_phone);
                break;
            case 2:
                title = fragment.getString(R.string.text_battery_setting_wifi_internet);
                break;
            case 3:
                title = fragment.getString(R.string.text_battery_setting_lte_internet);
                break;
            case 4:
                title = fragment.getString(R.string.text_battery_setting_video);
                break;
            case 5:
                title = fragment.getString(R.string.text_battery_setting_audio);
                break;
            case 6:
                title = fragment.getString(R.string.text_battery_setting_2dgame);
                break;
            case 7:
                title = fragment.getString(R.string.text_battery_setting_3dgame);
                break;
            case 8:
                title = fragment.getString(R.string.text_battery_setting_reading);
                break;
            case 9:
                title = fragment.getString(R.string.text_battery_setting_gps);
                break;
            case 10:
                title = fragment.getString(R.string.text_battery_setting_photo_taking);
                break;
            case 11:
                title = fragment.getString(R.string.text_battery_setting_video_record);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Takes no arguments and sets no argument bundle, so the instance carries no state beyond its
     * defaults.
     */
    public static BatteryFragment newInstance() {
        return new BatteryFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);

        // The cast requires the application class to be BatteryApplication. updateBatteryInfo,
        // onClick and onResume all read this reference.
        app = (BatteryApplication) getActivity().getApplication();
        // The "preBattery" preferences hold the ad-hide flag read in onCreateView and the story
        // version written in onClick and read in onResume.
        preferences = new PreferenceHelper(getActivity(), "preBattery");
        dbUri = BatteryInfoTable.getEnableUri();

        // The adapter is given the application context rather than the activity itself.
        adapter = new BatteryItemAdapter(this, getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_tab_battery, container, false);

        leftLayout = (LinearLayout) rootView.findViewById(R.id.llLeftLayout);

        batteryItemGrid = (GridView) rootView.findViewById(R.id.gvBatteryItem);
        batteryItemGrid.setVerticalScrollBarEnabled(false);
        batteryItemGrid.setAdapter(adapter);

        statusText = (TextView) rootView.findViewById(R.id.tvStatus);

        chargingTimeLayout = (LinearLayout)rootView.findViewById(R.id.llChargingTime);

        chargingInfoLayout = (LinearLayout)rootView.findViewById(R.id.llChagingBatteryInfo);
        chargingLayout = (LinearLayout)rootView.findViewById(R.id.llChargingTyu);
        noChargingLayout = (LinearLayout)rootView.findViewById(R.id.llNoChargingTyu);

        chargingText = (TextView)rootView.findViewById(R.id.tvCharging);
        chargingStatusImage = (ImageView) rootView.findViewById(R.id.ivChargingStatsImg);

        bigPercentText = (AnimNumTextView) rootView.findViewById(R.id.tvBigBatteryPersent2);
        centerPercentText = (AnimNumTextView) rootView.findViewById(R.id.tvCenterBatteryPersent);
        hourNumText = (AnimNumTextView) rootView.findViewById(R.id.tvHourNum2);
        minutesNumText = (AnimNumTextView) rootView.findViewById(R.id.tvMinutesNum2);

        backgroundImage = (ImageView) rootView.findViewById(R.id.ivBackgroundBattery);

        animView = (LinearLayout) rootView.findViewById(R.id.llAnimView);

        // ボタンイベントを設定
        rootView.findViewById(R.id.ivOpenLeftLayout)
                .setOnClickListener(this);
        rootView.findViewById(R.id.ivClose)
                .setOnClickListener(this);
        rootView.findViewById(R.id.ivShare)
                .setOnClickListener(this);

        shareImage = (ImageView)rootView.findViewById(R.id.ivShare);

        // When the flag is set, the share button is hidden but keeps its layout space, because
        // INVISIBLE is used rather than GONE. Its click listener stays attached.
        if(preferences.getBoolean("per_key_ad_none_disp_flag", false)) {
            shareImage.setVisibility(View.INVISIBLE);
        }

        final LoaderManager loaderManager = getLoaderManager();

        // initLoader reuses an existing loader with the same id, so a recreated view is
        // reconnected to that loader instead of starting a new load.
        loaderManager.initLoader(
                R.id.token_battery_item_list,
                null,
                new BatteryCursorLoaderCallbacks(this));

        // If the service is not running, no callback is registered, and the readout then refreshes
        // only from onResume.
        if (BatteryService.getInstance() != null) {
            BatteryService.getInstance().setCallback(
                    new BatteryChangeHandler(this));
        }

        // Both panel buttons get a touch listener in addition to the click listener set above.
        rootView.findViewById(R.id.ivOpenLeftLayout)
                .setOnTouchListener(new PressHoldTouchListener(this));

        rootView.findViewById(R.id.ivClose)
                .setOnTouchListener(new PressHoldTouchListener(this));

        int pixel = 20;
        // 20dp is converted to pixels and negated, so the button moves upward. At a density of
        // 2.0, for example, margin is -40 pixels.
        int margin = DisplayUtil.dpToPx(getActivity(), pixel) * -1;

        // The animation moves from y 0 to margin and reverses forever, with 1000 ms per leg, so
        // the open-panel button bobs up and down.
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, 0, margin);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000);
        rootView.findViewById(R.id.ivOpenLeftLayout).startAnimation(animation);
        return rootView;
    }

    private AnimNumTextView bigPercentText;

    private boolean hasUpdated = false;

    /**
     * Does nothing while app is null. It reads app's battery fields at call time, so the result
     * always reflects the latest values stored there.
     */
    final void updateBatteryInfo() {
        if(app != null) {
            Integer[] estimatedTime = null;

            // Integer percent, with the multiplication done before the division to keep precision.
            // Level 45 with scale 50 gives 4500 / 50 = 90.
            int percent = app.batteryLevel * 100 / app.batteryScale;

            // Only the CHARGING status takes this branch, which estimates from charge type and
            // percent. FULL, DISCHARGING and every other status take the else branch, which
            // estimates from level and scale.
            if(app.batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                estimatedTime = BatteryTimeEstimator.estimateUsageTime(
                        app.chargeType, percent);

                statusText.setText(getString(R.string.text_status_charging));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chargingTimeLayout.getLayoutParams();
                // Both branches set the margin explicitly because the same view is reused between
                // calls: it is 0 here and 50dp on the left in the other branch.
                params.setMargins(0, 0, 0, 0);
                chargingTimeLayout.setLayoutParams(params);

                chargingTimeLayout.setVisibility(View.VISIBLE);

                // Charging shows the info and charging layouts and hides the no-charging layout;
                // the else branch does the reverse.
                chargingInfoLayout.setVisibility(View.VISIBLE);
                chargingLayout.setVisibility(View.VISIBLE);
                noChargingLayout.setVisibility(View.GONE);
            } else {
                estimatedTime = BatteryTimeEstimator.estimateRemainingTime(
                        getActivity(), app.batteryLevel, app.batteryScale);

                statusText.setText(getString(R.string.text_status_remaing));

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chargingTimeLayout.getLayoutParams();
                params.setMargins(DisplayUtil.dpToPx(getActivity(), 50), 0, 0, 0);
                chargingTimeLayout.setLayoutParams(params);

                chargingTimeLayout.setVisibility(View.VISIBLE);
                chargingInfoLayout.setVisibility(View.GONE);
                chargingLayout.setVisibility(View.GONE);
                noChargingLayout.setVisibility(View.VISIBLE);
            }

            // The stage text and image are set for every status, not only while charging.
            chargingText.setVisibility(View.VISIBLE);

            // Thresholds: percent 20 or below picks the speed text, 21 to 90 the full text, and
            // above 90 the trickle text. At 85, for example, this gives the full text and
            // img_stage_2.
            chargingText.setText(
                    ((percent <= 20) ? getActivity().getString(R.string.text_battery_charging_speed)
                            : ((percent <= 90) ? getActivity().getString(R.string.text_battery_charging_full)
                            : getActivity().getString(R.string.text_battery_charging_trickle)) ));

            chargingStatusImage.setImageResource(
                    ((percent <= 20) ? R.drawable.img_stage_1
                            : ((percent <= 90) ? R.drawable.img_stage_2 : R.drawable.img_stage_3)));

            // Only the first call animates the numbers. After that they are set directly.
            // hasUpdated is a fragment field that is never reset, so a view recreated after the
            // first update also gets plain text.
            if(hasUpdated == true) {
                bigPercentText.setText(String.format("%d", percent));
                centerPercentText.setText(String.format("%d", percent));
                // Element 0 is shown as hours and element 1 as minutes, each zero-padded to two
                // digits; 7 becomes "07". The estimator must return at least two elements.
                hourNumText.setText(String.format("%02d", estimatedTime[0]));
                minutesNumText.setText(String.format("%02d", estimatedTime[1]));
            } else {
                hasUpdated = true;

                bigPercentText.animateTo(percent);

                centerPercentText.animateTo(percent);

                hourNumText.animateTo(estimatedTime[0]);

                minutesNumText.animateTo(estimatedTime[1]);
            }

       }
    }

    @Override
    public void onDestroy() {
        // Tearing down the loader and clearing the service callback stops further calls into this
        // fragment after it is destroyed.
        this.getLoaderManager().destroyLoader(R.id.token_battery_item_list);

        if (BatteryService.getInstance() != null) {
            BatteryService.getInstance().setCallback(null);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ivOpenLeftLayout:
                showLeftLayout();
                break;
            case R.id.ivClose:
                hideLeftLayout();
                break;
            case R.id.ivShare:
                // Saves the current version before the locale check, so even in the Japanese
                // locale the badge turns off at the next onResume.
                preferences.putInt("pre_key_app_story_notify", app.appStoryVersion);

                // In the Japanese locale, beyond saving the version, no event is sent and nothing
                // is launched.
                if(BatteryUtil.isJapaneseLocale()) {
                    // 日本語では表示しない
                } else {
                    ((BatteryApplication) getActivity().getApplication())
                            .getTracker()
                            .send(new HitBuilders.EventBuilder()
                                            .setCategory("MoreApps In")
                                            .setAction("MoreAPPS画面を表示するためのボタンをタップした回数")
                                            .setLabel("1.0")
                                            .build()
                            );

                    ActivityLauncher.startRecommendApp(getActivity());
                }
                break;
        }
    }

    final void showLeftLayout() {
        // The GONE check means taps while the panel is already open neither log another event nor
        // restart the slide-in.
        if(leftLayout.getVisibility() == View.GONE) {
            ((BatteryApplication) getActivity().getApplication())
                    .getTracker()
                    .send(new HitBuilders.EventBuilder()
                                    .setCategory("Tracking View")
                                    .setAction("バッテリータブ左上の青いボタンをタップして開いた回数（閉じた時はカウントしていない）")
                                    .setLabel("1.0")
                                    .build()
                    );

            // The panel is made visible before the slide-in starts on animView, so the animated
            // content is shown.
            leftLayout.setVisibility(View.VISIBLE);
            Animation slideIn = AnimationUtils.loadAnimation(getActivity(), R.anim.battery_info_slide_in);

            animView.startAnimation(slideIn);
        }
    }

    final void hideLeftLayout() {
        // No visibility check is done here. The slide-out runs on animView, and the listener is
        // given this fragment; leftLayout itself is not changed in this method.
        Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.battery_info_slide_out);

        slideOut.setAnimationListener(new HideViewAnimationListener(this));

        animView.startAnimation(slideOut);
    }

    @Override
    public void onResume() {
        // Refreshes before anything else so updates missed while paused, or while no service
        // callback existed, are shown.
        updateBatteryInfo();

        // The rotation is attached again on every resume.
        backgroundImage.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_circle));

        // If the stored version is older, the badge icon is shown. For example, a stored 0 (the
        // default) against version 3 gives btn_inbox_on; a stored 3 against version 3 gives
        // btn_inbox.
        if(preferences.getInt("pre_key_app_story_notify", 0)
                < app.appStoryVersion) {
            shareImage.setImageResource(R.drawable.btn_inbox_on);
        } else {
            shareImage.setImageResource(R.drawable.btn_inbox);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // Cancelling and nulling the timer leaves it null after pausing, so any later use has to
        // create a new one.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onPause();
    }
}
