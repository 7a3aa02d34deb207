/*
 * Shows a full-screen interstitial ad from one shared static instance: if it has already loaded it
 * is shown, otherwise a fresh instance is created and loaded, and it shows itself once received.
 */
package lorlezo.ui;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import lorlezo.tictactoe.R;

public class  GoogleAdvertise	 {
	
	private static InterstitialAd interstitial;
	
	public static void showInterstitial(Activity activity) {
		if (interstitial != null && interstitial.isReady()) 
		{
			interstitial.show();
		}
		else
		{
			interstitial = new InterstitialAd(activity, activity.getResources().getString(R.string.admob_publisher_id));
			interstitial.loadAd(new AdRequest());
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onDismissScreen(Ad ad) {}
				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {}
				@Override
				public void onLeaveApplication(Ad ad) {}
				@Override
				public void onPresentScreen(Ad ad) {}
				@Override
				public void onReceiveAd(Ad ad) {
					// Compares against the current field, so an ad from an earlier call that has
					// since been replaced is not shown.
					if (ad == interstitial) 
                    { 
						interstitial.show(); 					
                    } 
				}
			});
		}
	}
}
