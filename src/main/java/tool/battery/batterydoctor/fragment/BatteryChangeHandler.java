/*
 * Relays completion notices from the battery service to one BatteryFragment. Each onFinished call
 * logs a debug line and then has the fragment redraw its battery readout.
 */
package tool.battery.batterydoctor.fragment;

import jp.panda.ilibrary.utils.LogUtil;
import tool.battery.batterydoctor.service.Callback;

final class BatteryChangeHandler implements Callback {

    final BatteryFragment fragment;

    BatteryChangeHandler(final BatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        LogUtil.debug("battery doctor world", "fragment tab battery onBatteryChange call");
        fragment.updateBatteryInfo();
    }
}
