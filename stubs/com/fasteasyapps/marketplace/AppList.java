// Stand-in for the marketplace SDK, which no registry here serves: its server can't be reached,
// so a new AppList holds no apps.
package com.fasteasyapps.marketplace;

import java.util.ArrayList;
import java.util.List;

public class AppList {

	private final List<FeaturedApp> featuredApps = new ArrayList<FeaturedApp>();
	private final List<MarketplaceApp> apps = new ArrayList<MarketplaceApp>();

	public List<FeaturedApp> getFeaturedApps() {
		return featuredApps;
	}

	public List<MarketplaceApp> getApps() {
		return apps;
	}
}
