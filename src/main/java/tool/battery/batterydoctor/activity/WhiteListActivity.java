/*
 * Shows WhiteListFragment as the entire content. It adds the fragment only when there is no saved
 * state, so a recreated activity keeps its restored fragment.
 */
package tool.battery.batterydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import tool.battery.batterydoctor.fragment.WhiteListFragment;

/**
 * ホワイトリスト画面
 */
public class WhiteListActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, WhiteListFragment.newInstance()).commit();
		}
	}
}
