/*
 * Supplies the five pages of MainActivity's pager. getItem builds a new fragment for each
 * position, and getPageTitle returns the matching title from string resources, upper-cased.
 * getCount fixes the positions at 0 to 4, so both switches must stay in step with it when tabs are
 * added or reordered.
 */
package tool.battery.batterydoctor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.Locale;

import tool.battery.batterydoctor.R;
import tool.battery.batterydoctor.fragment.AppListFragment;
import tool.battery.batterydoctor.fragment.BatteryFragment;
import tool.battery.batterydoctor.fragment.FragmentTabOptimize;
import tool.battery.batterydoctor.fragment.ModeListFragment;
import tool.battery.batterydoctor.fragment.SettingTabFragment;

public final class MainPagerAdapter extends FragmentPagerAdapter {
	
	final MainActivity activity;
	
	public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A position outside 0..4 leaves this null; the pager asks only for indices below
		// getCount.
		Fragment fragment = null;
		switch( position ) {
		case 0:
			fragment = FragmentTabOptimize.newInstance();
			break;
		case 1:
			fragment = BatteryFragment.newInstance();
			break;
		case 2:
			fragment = AppListFragment.newInstance();
			break;
		case 3:
			fragment = ModeListFragment.newInstance();
			break;
		case 4:
			fragment = SettingTabFragment.newInstance();
			break;
		}
		
		return fragment;
	}
	
	@Override
	public int getCount() {
		// Must equal the number of cases in getItem and getPageTitle; a larger count would give
		// the pager a null fragment.
		return 5;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Upper-casing uses the device locale, so letters are converted by that language's rules.
		Locale l = Locale.getDefault();
		
		switch (position) {
		case 0:
			return activity.getString(R.string.title_section1).toUpperCase(l);
		case 1:
			return activity.getString(R.string.title_section2).toUpperCase(l);
		case 2:
			return activity.getString(R.string.title_section3).toUpperCase(l);
		case 3:
			return activity.getString(R.string.title_section4).toUpperCase(l);
		case 4:
			return activity.getString(R.string.title_section5).toUpperCase(l);
		}
		// Reached only for positions outside 0..4.
		return null;
	}
}
