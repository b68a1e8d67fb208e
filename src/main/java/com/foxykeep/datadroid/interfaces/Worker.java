/*
 * Contract for work that is started with a bundle, fetches a URL and parses JSON text into a
 * result bundle.
 */
package com.foxykeep.datadroid.interfaces;

import android.os.Bundle;

public interface Worker {
	
	public Bundle parseJson(String jsonFeed, Bundle params);
	public String getUrl(Bundle extras);
	public Bundle start(Bundle params);
	
}
