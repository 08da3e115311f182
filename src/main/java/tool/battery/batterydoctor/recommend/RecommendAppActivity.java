/*
 * Shows the recommended-apps screen. It sets up the action bar with a custom title view. When a
 * network is available, it places a MoreAppsFragment in the content container. Without a network
 * it shows the no-connection view and returns before adding the fragment.
 */
package tool.battery.batterydoctor.recommend;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import jp.panda.ilibrary.utils.NetworkUtils;

import tool.battery.batterydoctor.R;

public class RecommendAppActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_app);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.appstore_iconhead);

        // Inflating with the action bar's themed context gives the title view the action bar's
        // styling. The root is null because setCustomView attaches the view.
        LayoutInflater inflater = (LayoutInflater)getSupportActionBar().getThemedContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.custome_actionbar, null);
        TextView txt_title=(TextView) customView.findViewById(R.id.apptitle);
        txt_title.setText(R.string.recommend_title);
        actionBar.setCustomView(customView);
        if(!NetworkUtils.isNetworkAvailable(this)){
        	findViewById(R.id.ll_no_connection).setVisibility(View.VISIBLE);
        	return;
        }
		// This runs only on a fresh start. After recreation the fragment manager restores the
		// fragment, and replacing it again would throw the restored one away.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content, new MoreAppsFragment())
					.commit();
		}
	}

}
