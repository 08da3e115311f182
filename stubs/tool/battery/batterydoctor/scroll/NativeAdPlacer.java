// Stand-in for the app's native-ad placer (MoPub native ads in a ListView), whose ad SDK no registry
// here serves: no ad server, no ad is ever placed in the list.
package tool.battery.batterydoctor.scroll;

import android.widget.ListView;

public final class NativeAdPlacer {

	public NativeAdPlacer(ListView listView, String adUnitId) {
	}
}
