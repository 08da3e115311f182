// Stand-in for the marketplace SDK, which no registry here serves: its server can't be reached.
package com.fasteasyapps.marketplace;

public class FeaturedApp {

	private final String name;
	private final String downloadUrl;

	public FeaturedApp(String name, String downloadUrl) {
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
