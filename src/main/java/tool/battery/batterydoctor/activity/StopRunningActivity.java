/*
 * Hosts WhiteListFragment2 as the whole content. The fragment is added only on first creation,
 * because after recreation the fragment manager restores the existing one.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import tool.battery.batterydoctor.fragment.WhiteListFragment2;

/**
 * 実行中アプリの停止画面
 */
public class StopRunningActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, WhiteListFragment2.newInstance()).commit();
		}
	}
}
