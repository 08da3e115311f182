// Stand-in for the marketplace SDK, which no registry here serves: its server can't be reached.
package com.fasteasyapps.marketplace;

public class MarketplaceApp {

	private final String name;
	private final String downloadUrl;

	public MarketplaceApp(String name, String downloadUrl) {
		this.name = name;
		this.downloadUrl = downloadUrl;
	}

	public String getName() {
		return name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
