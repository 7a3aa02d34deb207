/*
 * Opens this app's store page after a delay: first through the market URI scheme, then, if no
 * activity can handle that, through the web URL. Both helpers build an ACTION_VIEW intent, ask the
 * PackageManager which activities resolve it, and start it only if at least one does.
 */
package lorlezo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class GooglePlayOpener {
	private static final String WEB_LINK = "https://play.google.com/store/apps/details?id=lorlezo.tictactoe";
	private static final String MARKET_LINK =  "market://details?id=lorlezo.tictactoe";
	
	public static void openMarketOrWeb(final Context context) {	
		// The delay is twice MyAnimation._duration, 600 ms at its default of 300, and the task
		// runs on the handler shared with the animations.
		MyAnimation.handler.postDelayed(new Runnable() {
			@Override
			public void run() 
			{
					// The browser is tried only when the market attempt returns false. Its own
					// result is ignored, so when neither intent resolves, nothing opens.
					if (!tryToOpenMarket(context,MARKET_LINK))
							tryToOpenBrouser(context,WEB_LINK);
			}
		}, MyAnimation._duration * 2);			
			
	}
	
	private static boolean tryToOpenMarket(Context context,String myReqest)
	{
		boolean resultOk = true;
        
		Uri uri = Uri.parse(myReqest);        	                 
	    if (uri != null) {
		    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);        		
	    	PackageManager Manager = context.getPackageManager();
		    List <ResolveInfo> list = Manager.queryIntentActivities(goToMarket, 0);
		    // Starting an intent that no activity resolves throws ActivityNotFoundException, so an
		    // empty list returns false instead.
		    boolean isIntentSafe = list.size() > 0;
	    	if (isIntentSafe) {
	    		 context.startActivity(goToMarket);
	    	}
	    	else
	    	{
	    		resultOk = false;
	    	}
		}          	        
	    else
	    {
	    	resultOk = false;
	    }
	    
	    return resultOk;
	}
	
	private static boolean tryToOpenBrouser(Context context,String myReqest)
	{
		boolean resultOk = true;
        
		Uri uri = Uri.parse(myReqest);        	                 
	    if (uri != null) {
		    Intent goToWeb= new Intent(Intent.ACTION_VIEW, uri);        		
	    	PackageManager Manager = context.getPackageManager();
		    List <ResolveInfo> list = Manager.queryIntentActivities(goToWeb, 0);
		    boolean isIntentSafe = list.size() > 0;
	    	if (isIntentSafe) {
	    		context.startActivity(goToWeb);        			    		
	    	}
	    	else
	    	{
	    		resultOk = false;
	    	}
		}
	    else 
	    {
	    	resultOk = false;
	    }
	    
	    return resultOk;
	}
}
