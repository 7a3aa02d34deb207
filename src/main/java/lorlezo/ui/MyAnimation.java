/*
 * Animates the main-menu buttons and the setup-screen controls through static view fields of the
 * activity classes, using the NineOldAndroids animators and one shared Handler. createAnimButtons
 * must run first: it parks the four buttons off-screen to the left, stores that offset and builds
 * the repeating pulse set. animateButtons then slides the buttons in or out and turns the pulse
 * loop on or off through _needAnimate, which the end listener reads before each restart.
 * animateTransBaseAct separately slides the setup controls vertically.
 */
package lorlezo.ui;

import android.os.Handler;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import lorlezo.tictactoe.BaseActivity;
import lorlezo.tictactoe.GameActivity;
import lorlezo.tictactoe.MainActivity;

public class MyAnimation {
		
	/**
	 * Base duration in ms for every animator here. The staggered delays are halves and multiples
	 * of it.
	 */
	public static int _duration = 300;
	private static float _scale = 1.2f;
	/**
	 * Pixel offset that hides the menu buttons. Only createAnimButtons sets it, so it is 0 before
	 * that call.
	 */
	private static int _translatingX;
	
	public static Handler handler = new Handler();
	
	static AnimatorSet _animSet;
	/**
	 * Read when the listener's delayed restart fires, not when the pass ends.
	 */
	static boolean _needAnimate = true;
	
	/**
	 * After each pulse pass ends, waits 4 s and restarts _animSet only if _needAnimate is still
	 * true, so the pulse repeats until animateButtons(false) clears the flag.
	 */
	static AnimatorListenerAdapter _animListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			super.onAnimationEnd(animation);			
			handler.postDelayed(new Runnable() {	
				@Override
				public void run() {		
					if (_needAnimate)
						_animSet.start();
				}
			}, 4000);       					   		
		}
	};
		
	public static void createAnimButtons()
	{		
		// Example: a width of 480 gives an offset of 460, so each button starts at translationX
		// -460.
		_translatingX = (int) GameActivity.ScreenWidth-20;
		
		ViewHelper.setTranslationX(MainActivity.StartButton,-_translatingX);
		ViewHelper.setTranslationX(MainActivity.ScoreButton,-_translatingX);
		ViewHelper.setTranslationX(MainActivity.AboutButton,-_translatingX);
		ViewHelper.setTranslationX(MainActivity.CancelButton,-_translatingX);
		
		_animSet = new AnimatorSet();
		AnimatorSet aSet1 = new AnimatorSet();
		AnimatorSet aSet2 = new AnimatorSet();
		AnimatorSet aSet3 = new AnimatorSet();
		AnimatorSet aSet4 = new AnimatorSet();
		
	    // Each button scales 1.0 to 1.2 and back within one duration.
	    ObjectAnimator animStart_X = ObjectAnimator.ofFloat(MainActivity.StartButton,
                "scaleX", 1.0f,_scale,1.0f).setDuration(_duration);
	    ObjectAnimator animStart_Y = ObjectAnimator.ofFloat(MainActivity.StartButton, 
                "scaleY", 1.0f,_scale,1.0f).setDuration(_duration);
	    
	    ObjectAnimator animScore_X = ObjectAnimator.ofFloat(MainActivity.ScoreButton,
                "scaleX", 1.0f,_scale,1.0f).setDuration(_duration);
	    ObjectAnimator animScore_Y = ObjectAnimator.ofFloat(MainActivity.ScoreButton, 
                "scaleY", 1.0f,_scale,1.0f).setDuration(_duration);
	    
	    ObjectAnimator animAbout_X = ObjectAnimator.ofFloat(MainActivity.AboutButton,
                "scaleX", 1.0f,_scale,1.0f).setDuration(_duration);
	    ObjectAnimator animAbout_Y = ObjectAnimator.ofFloat(MainActivity.AboutButton, 
                "scaleY", 1.0f,_scale,1.0f).setDuration(_duration);
	    
	    ObjectAnimator animCancel_X = ObjectAnimator.ofFloat(MainActivity.CancelButton,
                "scaleX", 1.0f,_scale,1.0f).setDuration(_duration);
	    ObjectAnimator animCancel_Y = ObjectAnimator.ofFloat(MainActivity.CancelButton, 
                "scaleY", 1.0f,_scale,1.0f).setDuration(_duration);
	    
        aSet1.play(animStart_X).with(animStart_Y);
        // At the default duration the four subsets start at 0, 150, 300 and 450 ms, so the pulse
        // moves from Start to Cancel.
        aSet2.play(animScore_X).with(animScore_Y).after(_duration/2);
        aSet3.play(animAbout_X).with(animAbout_Y).after(_duration);
        aSet4.play(animCancel_X).with(animCancel_Y).after(_duration*3/2);
        // The whole set waits a 1000 ms lead-in, and the subsets' own delays add to it.
        _animSet.play(aSet1).with(aSet2).with(aSet3).with(aSet4).after(1000);
                
        _animSet.addListener(_animListener);
	}
	
	/**
	 * The delayed runnable reads this field when it fires, so it starts whichever set was built
	 * last.
	 */
	static AnimatorSet aSetTrans;
	
	public static void animateTransButtons(int from, int to, boolean needDelaying)
	{	
		aSetTrans = new AnimatorSet();
		
		ObjectAnimator animStart_Translat = ObjectAnimator.ofFloat(MainActivity.StartButton,
                "translationX", from,to).setDuration(_duration);
	    
		ObjectAnimator animScore_Translat = ObjectAnimator.ofFloat(MainActivity.ScoreButton,
                "translationX", from,to).setDuration(_duration);
		
		ObjectAnimator animAbout_Translat = ObjectAnimator.ofFloat(MainActivity.AboutButton,
                "translationX", from,to).setDuration(_duration);
	    
		ObjectAnimator animCancel_Translat = ObjectAnimator.ofFloat(MainActivity.CancelButton,
                "translationX", from,to).setDuration(_duration);	 					    
	    
	    // Same 150/300/450 ms stagger as the pulse. from and to are absolute translationX values,
	    // not offsets.
	    animScore_Translat.setStartDelay(_duration/2);
	    animAbout_Translat.setStartDelay(_duration);
	    animCancel_Translat.setStartDelay(_duration*3/2);
		    
	    aSetTrans.play(animStart_Translat).with(animScore_Translat).with(animAbout_Translat).with(animCancel_Translat);
	    
	    if (needDelaying)
	    {
			handler.postDelayed(new Runnable() {
					@Override
					public void run()					
						{aSetTrans.start();}
			}, 200);
	    }
	    else
	    	aSetTrans.start();	   		
	}	
	
	public static void animateButtons(boolean start)
	{		
		if (start)
		{						
			// Slides the buttons from -_translatingX to 0 after 200 ms while the pulse set starts
			// in parallel behind its 1000 ms lead-in.
			MyAnimation.animateTransButtons(-_translatingX,0,true);
						
			_needAnimate = true;	
			
			MyAnimation._animSet.start();			
		}
		else
		{
			// Slides out to the right with no delay. Clearing the flag cancels the next restart,
			// but a pulse pass already running still finishes.
			MyAnimation.animateTransButtons(0,_translatingX,false);
			
			_needAnimate = false;
		}
	}	
	
	public static void animateTransBaseAct(boolean isAppearance)
	{			
		// This local set shadows the static field, so this slide never replaces the menu-button
		// set.
		AnimatorSet aSetTrans = new AnimatorSet();		
		
		int from, to;
		
		// Example: with ScreenHeight 800, appearance moves the controls from -800 to 0, and
		// disappearance moves them from 0 to 800.
		if (isAppearance)
		{
			from = (int) -GameActivity.ScreenHeight;
			to = 0;
		}
		else
		{
			from = 0;
			to = (int) GameActivity.ScreenHeight;
		}	
		
		ObjectAnimator animPl4Text_Translat = ObjectAnimator.ofFloat(BaseActivity.pl4Text,
                "translationY", from,to).setDuration(_duration);
	    
		ObjectAnimator animSpinner4_Translat = ObjectAnimator.ofFloat(BaseActivity.spinner4,
                "translationY", from,to).setDuration(_duration);
		
		ObjectAnimator animPl3Text_Translat = ObjectAnimator.ofFloat(BaseActivity.pl3Text,
                "translationY", from,to).setDuration(_duration);
		
		ObjectAnimator animSpinner3_Translat = ObjectAnimator.ofFloat(BaseActivity.spinner3,
                "translationY", from,to).setDuration(_duration);
	    
		ObjectAnimator animPl2Text_Translat = ObjectAnimator.ofFloat(BaseActivity.pl2Text,
                "translationY", from,to).setDuration(_duration);
		
		ObjectAnimator animSpinner2_Translat = ObjectAnimator.ofFloat(BaseActivity.spinner2,
                "translationY", from,to).setDuration(_duration);
		
		ObjectAnimator animSeekBar_Translat = ObjectAnimator.ofFloat(BaseActivity._seekBar,
                "translationY", from,to).setDuration(_duration);
		
		ObjectAnimator animSeekBarText_Translat = ObjectAnimator.ofFloat(BaseActivity._seekBarText,
                "translationY", from,to).setDuration(_duration);
		 
		// The start button has no delay. The 4, 3 and 2 rows follow at 150, 300 and 450 ms, and
		// the seek bar pair follows at 600 ms.
		ObjectAnimator animStartButton_Translat = ObjectAnimator.ofFloat(BaseActivity._startButton,
                "translationY", from,to).setDuration(_duration);
		
		animPl4Text_Translat.setStartDelay(_duration/2);
		animSpinner4_Translat.setStartDelay(_duration/2);
		
		animPl3Text_Translat.setStartDelay(_duration);
		animSpinner3_Translat.setStartDelay(_duration);
		
		animPl2Text_Translat.setStartDelay(_duration*3/2);
		animSpinner2_Translat.setStartDelay(_duration*3/2);
		
		animSeekBar_Translat.setStartDelay(_duration*2);
		animSeekBarText_Translat.setStartDelay(_duration*2);
		
	    aSetTrans.play(animPl4Text_Translat)
	    		 .with(animSpinner4_Translat)
	    		 .with(animPl3Text_Translat)
	    		 .with(animSpinner3_Translat)
	    		 .with(animPl2Text_Translat)
	    		 .with(animSpinner2_Translat)
	    		 .with(animSeekBar_Translat)
	    		 .with(animSeekBarText_Translat)
	    		 .with(animStartButton_Translat);
	        
		// Only the appearance waits 200 ms before starting.
		if (isAppearance)
		{
			handler.postDelayed(new Runnable() {
					@Override
					public void run()					
						{aSetTrans.start();}
			}, 200);
		}
	    else
	    	aSetTrans.start();		
	}
}
