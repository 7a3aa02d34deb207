/*
 * Runs the game screen. It centres a square board, shows each player's score and a running clock,
 * and turns touches on the main layout into moves, drags or pinch zooms of the board layout. A tap
 * that never became a drag or zoom is converted from screen to board coordinates and handed to
 * GameEngine. Drag and zoom change the board layout's translation and scale, and _gameOffsetX/Y
 * hold the committed translation between gestures. The clock is driven by a Timer whose ticks are
 * posted to the main thread. The static StartGame, Mins and Secs let BaseActivity reset a game,
 * while a recreated screen keeps the running time and the current player.
 */
package lorlezo.tictactoe;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import lorlezo.engine.GameEngine;
import lorlezo.ui.GoogleAdvertise;
import lorlezo.ui.MyAnimation;
import lorlezo.ui.MyDrawings;

public class GameActivity extends Activity implements View.OnTouchListener{
	
	
	/**
	 * Touch states: TOUCH is one finger that has not moved past the slop, DRAG is a moving finger,
	 * ZOOM is two fingers far enough apart, and OTHER is two fingers too close to zoom.
	 */
	private static final int NONE = 0;
	private static final int TOUCH = 1;
	private static final int ZOOM = 2;
	private static final int DRAG = 3;
	private static final int OTHER = 4;
	
	public static float ScreenWidth, ScreenHeight;
	/**
	 * BaseActivity sets this flag before each launch. onCreate clears it after picking the first
	 * player, so a later onCreate only restores the move label.
	 */
	public static boolean StartGame = true;
	public static int Mins = 0;
	public static int Secs = 0;
	/**
	 * Static, so it counts game screens destroyed across the whole process. An interstitial is
	 * shown on every third one.
	 */
	private static int AdvertiseCounter = 1;
	
	private GameEngine _engine;	
	private float _gameOffsetX = 0;
	private float _gameOffsetY = 0;
	
	public AbsoluteLayout GameBoardLayout;
	public TextView PlayerMoveView;
	
	public RelativeLayout _mainLayout;
	public LinearLayout ScoreLayout;
	/**
	 * Kept sorted by score, highest first, in the same order as the views in ScoreLayout.
	 * _playersViewScore, by contrast, is indexed by player number.
	 */
	public ArrayList<Score> _plScores = new ArrayList<Score>();
	private TextView[] _playersViewScore = new TextView[4];
	
	/**
	 * Bounds on the total board scale. Both bounds are exclusive in the zoom check.
	 */
	private static final float MAX_ZOOM = 5.0f;
	private static final float MIN_ZOOM = 0.5f;
	
	
	private GameBoard _gameBoardView;
	private TextView _timeView;
		
	
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);        
        
        setLocale();
        
   	    getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);         
        
        
        // The board is a square the size of the shorter screen side, centred by half the leftover
        // space. On a 1080x1920 screen it is 1080 square and shifted 420 down.
        int GameBoardSize = Math.min(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        float _alignBoardX = (getWindowManager().getDefaultDisplay().getWidth() - GameBoardSize)/2;
        float _alignBoardY = (getWindowManager().getDefaultDisplay().getHeight() - GameBoardSize)/2;
        
        setContentView(R.layout.game_activity);

        ScoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
        createScorePanel();
        		
		_mainLayout = (RelativeLayout) findViewById(R.id.gameLayout);
	                
        
        _timeView = (TextView) findViewById(R.id.timeView);
        // The first tick comes after one second. The decrement cancels displayTime's increment, so
        // the current time shows unchanged at once.
        timer.schedule(myTimerTask, 1000, 1000);
        Secs--;
        displayTime();
        
        GameBoardLayout = (AbsoluteLayout) findViewById(R.id.gameBoard);
        
        ViewHelper.setTranslationX(GameBoardLayout, _alignBoardX);
        ViewHelper.setTranslationY(GameBoardLayout, _alignBoardY);
        
        _gameOffsetX = ViewHelper.getTranslationX(GameBoardLayout);
        _gameOffsetY = ViewHelper.getTranslationY(GameBoardLayout);
                
        _gameBoardView = (GameBoard) findViewById(R.id.gameBoardView);
                
        _mainLayout.setOnTouchListener(this);        
        
        // With the pivot at the top-left, a board point p appears on screen at offset + scale*p.
        // Both the tap conversion and the zoom math rely on this.
        ViewHelper.setPivotX(GameBoardLayout, 0);
        ViewHelper.setPivotY(GameBoardLayout, 0);
                                
        _engine = new GameEngine(this);
        
        PlayerMoveView = (TextView) findViewById(R.id.playerMoveView);
        if (StartGame == true){        	
        	_engine.setNextPlayer();       	
        	StartGame = false;
        } else {
        	String _text;
        	// The player's name goes before the move phrase when LangEn is set, and after it
        	// otherwise.
        	if (MainActivity.LangEn == true)
        		_text = BaseActivity.Players[GameEngine.ActivePlayer].Name+ " "+ getResources().getString(R.string.playerMove);
        	else 
        		_text = getResources().getString(R.string.playerMove) + " "+ BaseActivity.Players[GameEngine.ActivePlayer].Name;
        	PlayerMoveView.setText(_text);
        	PlayerMoveView.setTextColor(MyDrawings.PlayersColors[GameEngine.ActivePlayer]);
        }
        
    }
	
	/**
	 * Switches the default locale and the resources configuration to English or Russian. It runs
	 * before setContentView so the layout's strings come out in that language.
	 */
	private void setLocale(){
		Locale locale;
		if (MainActivity.LangEn == true)
			locale = new Locale("en");
		else
			locale = new Locale("ru");
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Each present player gets a score view with id i+1 and a zero Score entry, in player order.
	 * Empty slots get neither.
	 */
	private void createScorePanel(){
		for (int i = 0; i < 4; i++){
			if (BaseActivity.Players[i] == null){
				;
			}else{
				_playersViewScore[i] = new TextView(this);
				_playersViewScore[i].setId(i + 1);
				_playersViewScore[i].setText(BaseActivity.Players[i].Name + ": " + 0);
				_playersViewScore[i].setTextColor(MyDrawings.PlayersColors[i]);
				ScoreLayout.addView(_playersViewScore[i]);
				_plScores.add(new Score(i,0));
			}
		}
	}
	
	int _placesClimbed = 0;
	/**
	 * Increments a player's score, then moves them up past players with strictly lower scores.
	 * Ties keep their order. When secondSign is true, _placesClimbed keeps adding up from the
	 * previous call, so the final animation covers the whole climb.
	 */
	public void setNewScore(int activePl, boolean withAnim,boolean secondSign) {
		int i;
		for (i = 0; i < _plScores.size(); i++){
			if (activePl == _plScores.get(i).PlNum){
				_plScores.get(i).PlScore++;
				_playersViewScore[activePl].setText(BaseActivity.Players[activePl].Name + ": " + _plScores.get(i).PlScore);
				break;
			}
		}
		if (secondSign == false)
			_placesClimbed = 0;
		// Each pass swaps the player with the one above, in both the list and the layout. The
		// overtaken player's view then slides down from one row higher.
		while ((i > 0) && (_plScores.get(i).PlScore > _plScores.get(i - 1).PlScore)){
			_placesClimbed++;
			Score sc = _plScores.get(i);
			_plScores.set(i, _plScores.get(i - 1));
			_plScores.set(i-1, sc);
			
			ScoreLayout.removeView(_playersViewScore[_plScores.get(i-1).PlNum]);			
			ScoreLayout.addView(_playersViewScore[_plScores.get(i-1).PlNum], i-1);
			if (withAnim == true){
				ObjectAnimator trTextAnimator = ObjectAnimator.ofFloat(_playersViewScore[_plScores.get(i).PlNum], "translationY", -_playersViewScore[_plScores.get(i).PlNum].getHeight(),0f).setDuration(2000);				
				AnimatorSet anim = new AnimatorSet();
				anim.play(trTextAnimator);
				anim.start();
			}
			i--;
		}
		if ((_placesClimbed > 0) && (withAnim == true)){
			// The climbing player's view slides up from _placesClimbed rows below its new position.
			// After climbing two places it starts 2 view heights lower.
			ObjectAnimator trTextAnimator = ObjectAnimator.ofFloat(_playersViewScore[_plScores.get(i).PlNum], "translationY", _placesClimbed * _playersViewScore[_plScores.get(i).PlNum].getHeight(),0f).setDuration(2000);
			AnimatorSet anim = new AnimatorSet();
			anim.play(trTextAnimator);
			anim.start();
			
		}
			
		
	}
	private PointF _lastP = new PointF();	
	private PointF startP = new PointF();
	private PointF midP = new PointF();
	private int mode = NONE;	
	private float _oldDist = 1f;
	private float _newDist;
	private float _oldScale = 1.0f;
	private float _scale = 1.0f;
	@Override
    public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			startP.set(event.getX(), event.getY());
			_lastP.set(event.getX(), event.getY());
			mode = TOUCH;
			break;
		case MotionEvent.ACTION_UP:
			// A tap is converted from screen to board coordinates: subtract the board offset, then
			// divide by the scale. At scale 2 and offset 100, a tap at x 300 lands on board x 100.
			// ScaleX serves both axes because both scales are always set together.
			if (mode == TOUCH){
				_engine.playerHasMoved((event.getX() - this._gameOffsetX)/ViewHelper.getScaleX(GameBoardLayout), (event.getY() - this._gameOffsetY)/ViewHelper.getScaleX(GameBoardLayout));
			}
		// ACTION_UP falls through on purpose, so lifting the last finger also ends a zoom and
		// resets the mode.
		case MotionEvent.ACTION_POINTER_UP:
			if (mode == ZOOM){
				// After a zoom move, _scale holds the total scale, and copying it to _oldScale
				// commits it. Setting it to 0 marks the scale as committed, so a pinch with no
				// move, or a second pointer up, keeps the previous scale.
				if (_scale != 0){
					this._gameOffsetX = ViewHelper.getTranslationX(GameBoardLayout);
					this._gameOffsetY = ViewHelper.getTranslationY(GameBoardLayout);
					_oldScale = _scale;
					_scale = 0;
				}
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			 // A second finger closer than 10 px is ignored. Otherwise the midpoint is fixed for
			 // the whole pinch.
			 mode = OTHER;
	         _oldDist = spacing(event);
	         if (_oldDist > 10f) {
	            midPoint(midP, event);
	            mode = ZOOM;	            
	         }
	         
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement past the touch slop from the down point turns the touch into a drag, and it
			// is then no longer a move.
			if ((mode == DRAG)||((mode == TOUCH) && (Math.sqrt((event.getX() - startP.x) * (event.getX() - startP.x) + (event.getY() - startP.y) * (event.getY() - startP.y)) > ViewConfiguration.get(this).getScaledTouchSlop() ))){			 		
				 mode = DRAG;
				 // Moves the board by the change since the last move event, so _gameOffsetX/Y
				 // follow every step of the drag.
				 float _newX = event.getX() - this._lastP.x + this._gameOffsetX;
				 float _newY = event.getY() - this._lastP.y + this._gameOffsetY;				 				 				 
				 ViewHelper.setTranslationX(GameBoardLayout, _newX);
				 ViewHelper.setTranslationY(GameBoardLayout, _newY);
				 _gameOffsetX = ViewHelper.getTranslationX(GameBoardLayout);
				 _gameOffsetY = ViewHelper.getTranslationY(GameBoardLayout);
				 _lastP.set(event.getX(), event.getY());
				 Log.d("DRAG", "translateX: " + (event.getX() - startP.x) + "; translateY: " + (event.getY() - startP.y));
			}
			else if (mode == ZOOM){
				_newDist = spacing(event);
	            // Rejects moves that would take the total scale outside the bounds. Here _scale
	            // first holds only the ratio since the pinch began.
	            if (_newDist > 10f && ((_newDist/_oldDist) *_oldScale >MIN_ZOOM && (_newDist/_oldDist)*_oldScale < MAX_ZOOM)) {	                 
	               _scale = _newDist/_oldDist;	               
	               
	               // Начало преобразования
	               float _sideSize = GameActivity.ScreenWidth;
				   float _posX = midP.x;
				   float _posY = midP.y;
				   // The ScreenWidth terms cancel, leaving offset + (mid - offset)*(1 - ratio),
				   // which keeps the board point under the midpoint still. For example, offset 0,
				   // mid 100 and ratio 2 give a translation of -100, and the point that was at 100
				   // appears at -100 + 2*100 = 100.
				   float _perX = (_posX - this._gameOffsetX)/(_sideSize*_scale*_oldScale);
				   float _perY = (_posY - this._gameOffsetY)/(_sideSize*_scale*_oldScale);					   					   					   
				   ViewHelper.setTranslationX(GameBoardLayout, this._gameOffsetX + _perX*(1- _scale)*(GameActivity.ScreenWidth*_scale*_oldScale));
				   ViewHelper.setTranslationY(GameBoardLayout, this._gameOffsetY + _perY*(1- _scale)*(GameActivity.ScreenWidth*_scale*_oldScale));
				   // The offsets are not updated during a pinch, so each move is computed from
				   // where the pinch started. They are committed on pointer up.
				   _scale = _scale*_oldScale;
				   ViewHelper.setScaleX(GameBoardLayout, _scale);
				   ViewHelper.setScaleY(GameBoardLayout, _scale);				   
	            }
			}
			break;
		}
        return true;
    }	 
	
	/**
	 * Distance between the first two pointers. Its ratio to the starting distance gives the zoom
	 * factor.
	 */
	public float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float)Math.sqrt(x * x + y * y);
	}
	 
	public void midPoint(PointF point, MotionEvent event) {
	   float x = event.getX(0) + event.getX(1);
	   float y = event.getY(0) + event.getY(1);
	   point.set(x / 2, y / 2);
	}
		
	
	Handler handler = new Handler(); 	  
    
    /**
     * Timer runs this task on its own thread. Posting to handler, which was created with the
     * activity on the main thread, lets displayTime update the view there.
     */
    TimerTask myTimerTask = new TimerTask() {         
        @Override
        public void run() {
            handler.post(new Runnable(){				
				@Override
				public void run() {
					displayTime();
					
				}
			});
        }
    };
 
    public Timer timer = new Timer();
    
    /**
     * Counts one second and rolls 60 seconds into a minute. Parsing and reformatting with mm:ss
     * pads both fields, so 1 minute 5 seconds shows as 01:05.
     */
    private void displayTime(){
    	Secs++;
    	if (Secs > 59)    	{
    		Mins++;
    		Secs = 0;
    	}
    	Date date = null;
		try {
			SimpleDateFormat inputSdf = new SimpleDateFormat("mm:ss");
			date = inputSdf.parse(Mins+":"+Secs);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
    			
    	SimpleDateFormat outputSdf = new SimpleDateFormat("mm:ss");
    	String formattedDate = outputSdf.format(date);
    	
    	this._timeView.setText(formattedDate);
    	
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes this screen, then BaseActivity's entry animation is replayed.
		MyAnimation.animateTransBaseAct(true);
	}
			
	@Override
	protected void onDestroy(){
		// Cancelling the timer stops further ticks from posting to a destroyed screen.
		timer.cancel();
		super.onDestroy();
		// The counter starts at 1, so the ad shows on the 3rd, 6th and each later multiple of 3.
		if (AdvertiseCounter%3 == 0)
        	GoogleAdvertise.showInterstitial(this);
		AdvertiseCounter++;
	}
	
	/**
	 * Pairs a player number with that player's score, so the score list can be reordered while
	 * still knowing whose score each entry is.
	 */
	public class Score
	{
	    public int PlNum;
	    public int PlScore;
	    
	    public Score(int plNum, int plScore) {
			PlNum = plNum;
			PlScore = plScore;
	    }
	}
	
	
}
