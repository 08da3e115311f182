// Stand-in for the marketplace SDK, which no registry here serves: its server can't be reached.
package com.fasteasyapps.marketplace;

public class FeaturedApp extends MarketplaceApp {

	public FeaturedApp(String name, String downloadUrl) {
		super(name, downloadUrl);
	}
}
