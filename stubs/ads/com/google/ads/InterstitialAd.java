// Stand-in for the ad SDK's interstitial: no ad ever arrives, so it is never ready and shows nothing.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String _adUnitId;

	public InterstitialAd(Activity activity, String adUnitId) {
		_adUnitId = adUnitId;
	}

	public boolean isReady() {
		return false;
	}

	public void loadAd(AdRequest request) {
		Log.i("InterstitialAd", "ad requested for " + _adUnitId);
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
