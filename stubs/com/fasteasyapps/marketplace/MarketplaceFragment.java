// Stand-in for the marketplace SDK, which no registry here serves: its server can't be reached.
// Shows the apps handed to onAppListLoaded as a plain list, featured apps first.
package com.fasteasyapps.marketplace;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public abstract class MarketplaceFragment extends Fragment {

	private ListView listView;
	private Typeface typeface;

	protected abstract void loadApps();

	protected abstract Typeface getTypeface();

	protected abstract void setPlaceholder(ImageView imageView);

	public abstract void onFeaturedAppClick(FeaturedApp featuredApp);

	public abstract void onAppClick(MarketplaceApp app);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadApps();
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}

	/** May be called from any thread; the list is shown on the UI thread. */
	public void onAppListLoaded(final AppList appList) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listView != null) {
					show(appList.getFeaturedApps(), appList.getApps());
				}
			}
		});
	}

	private void show(final List<FeaturedApp> featuredApps, final List<MarketplaceApp> apps) {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return featuredApps.size() + apps.size();
			}

			@Override
			public Object getItem(int position) {
				return position < featuredApps.size() ? featuredApps.get(position) : apps.get(position - featuredApps.size());
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Object item = getItem(position);
				int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
				LinearLayout row = new LinearLayout(parent.getContext());
				ImageView image = new ImageView(parent.getContext());
				setPlaceholder(image);
				row.addView(image, new LinearLayout.LayoutParams(size, size));
				if (typeface == null) {
					typeface = getTypeface();
				}
				TextView name = new TextView(parent.getContext());
				name.setTypeface(typeface);
				name.setGravity(Gravity.CENTER_VERTICAL);
				name.setPadding(size / 4, 0, 0, 0);
				name.setText(item instanceof FeaturedApp ? ((FeaturedApp) item).getName() : ((MarketplaceApp) item).getName());
				row.addView(name, new LinearLayout.LayoutParams(0, size, 1));
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < featuredApps.size()) {
					onFeaturedAppClick(featuredApps.get(position));
				} else {
					onAppClick(apps.get(position - featuredApps.size()));
				}
			}
		});
	}
}
