/*
 * Sets up a match before the game screen opens. Three spinners choose who fills player slots 2 to
 * 4, a seek bar chooses an odd board size, and player 1 is always a human. The choices are kept in
 * public static fields that GameActivity and the engine read, so they outlive this activity. The
 * launch button resets the game clock, builds the engine's cell grid for the chosen size and plays
 * the exit animation, then starts GameActivity only after that animation has had time to run. A
 * back press plays the same exit animation before finishing.
 */
package lorlezo.tictactoe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.util.Random;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;
import lorlezo.players.AIEasy;
import lorlezo.players.AIMedium;
import lorlezo.players.Human;
import lorlezo.players.Player;
import lorlezo.ui.MyAnimation;

public class BaseActivity extends Activity implements View.OnClickListener {
	
	public static SeekBar _seekBar;
	public static TextView _seekBarText;
	public static Button _startButton;
	public static TextView pl2Text;
	public static TextView pl3Text;
	public static TextView pl4Text;
	public static Spinner spinner2 ;
	public static Spinner spinner3 ;
	public static Spinner spinner4 ;
	
	public static int FieldSizeInCells = 5;
	/**
	 * Slot 0 is set to a human in onCreate. Slots 1 to 3 follow the spinners and are null when
	 * that slot has no player.
	 */
	public static Player[] Players = new Player[4];
		
	AdapterView.OnItemSelectedListener _spinnerListener =  new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Spinner positions 0, 1 and 2 map to easy AI, medium AI and human. Any other
			// position, such as the 3 selected in onCreate, maps to null and leaves that slot
			// empty.
			Player _pl = null;
			if (position == 0)
				_pl = new AIEasy() ;
			else if (position == 1)
				_pl = new AIMedium();
			else if (position == 2)
				_pl = new Human() ;
			// One listener serves all three spinners, so the view id decides which slot to fill,
			// and each slot gets its own fixed display name.
			switch(parent.getId()){
			case R.id.spinnerPl2:
				Players[1] = _pl;
				if (_pl!=null)
					Players[1].Name = getResources().getString(R.string.Pl2);
				break;
			case R.id.spinnerPl3:
				Players[2] = _pl;
				if (_pl!=null)
					Players[2].Name = getResources().getString(R.string.Pl3);
				break;
			case R.id.spinnerPl4:
				Players[3] = _pl;
				if (_pl!=null)
					Players[3].Name = getResources().getString(R.string.Pl4);
				break;			
			}
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);		
		setContentView(R.layout.base_activity);		
		
		Players[0] = new Human();
		Players[0].Name = getResources().getString(R.string.Pl1);
		spinner2 = (Spinner) findViewById(R.id.spinnerPl2);
		spinner3 = (Spinner) findViewById(R.id.spinnerPl3);
		spinner4 = (Spinner) findViewById(R.id.spinnerPl4);
		
		spinner2.setPrompt("Select a player");
		spinner3.setPrompt("Select a player");
		spinner4.setPrompt("Select a player");
		
		spinner2.setSelection(1);
		spinner3.setSelection(3);
		spinner4.setSelection(3);
		
		spinner2.setOnItemSelectedListener(_spinnerListener);
		spinner3.setOnItemSelectedListener(_spinnerListener);
		spinner4.setOnItemSelectedListener(_spinnerListener);
		
		pl2Text = (TextView) findViewById(R.id.textView2);
		pl3Text = (TextView) findViewById(R.id.textView3);
		pl4Text = (TextView) findViewById(R.id.textView4);
				
		_startButton = (Button) findViewById(R.id.launchGameButton);
		_startButton.setOnClickListener(this);
		
		_seekBar = (SeekBar) findViewById(R.id.gameSizeSeekBar);		
		
		_seekBarText = (TextView) findViewById(R.id.seekBarText);
		_seekBarText.setText(getResources().getString(R.string.fieldSize) + ":      " + FieldSizeInCells + "x" + FieldSizeInCells);
		// Progress maps to an odd size as progress*2 + 3 (0 is 3x3, 1 is 5x5, 2 is 7x7), so this
		// inverse puts the bar at 1 for the default 5.
		_seekBar.setProgress((FieldSizeInCells - 3)/2);
		_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				FieldSizeInCells = progresValue*2 + 3;
				_seekBarText.setText(getResources().getString(R.string.fieldSize) + ":      " + FieldSizeInCells + "x" + FieldSizeInCells);
			}
		});
		
		// The controls start off screen before the entry animation runs: the spinners, labels and
		// seek bar sit above, and the start button sits below.
		ViewHelper.setTranslationY(spinner2, -1500);
		ViewHelper.setTranslationY(spinner3, -1500);
		ViewHelper.setTranslationY(spinner4, -1500);
		ViewHelper.setTranslationY(pl2Text, -1500);
		ViewHelper.setTranslationY(pl3Text, -1500);
		ViewHelper.setTranslationY(pl4Text, -1500);
		ViewHelper.setTranslationY(_seekBar, -1500);
		ViewHelper.setTranslationY(_seekBarText, -1500);
		ViewHelper.setTranslationY(_startButton, 1200);
		
		MyAnimation.animateTransBaseAct(true);
    }
		
	/**
	 * Blocks repeat taps from starting a second launch. It is cleared only when the delayed start
	 * fires.
	 */
	private boolean isButtonEnable = true;
	@Override
	public void onClick(View view){
		switch(view.getId()){
		case R.id.launchGameButton:
			if (isButtonEnable == false)
				break;
			isButtonEnable = false;
			
			GameActivity.StartGame = true;
			GameActivity.Mins = 0;
			GameActivity.Secs = 0;
			
			// Picks player index 0, 1 or 2 to move first.
			GameEngine.ActivePlayer = new Random().nextInt(3);
			// K is how many rows at each end of the board are shortened. For a 5x5 board K is 1,
			// and for 7x7 it is 2.
			GameEngine.K = (FieldSizeInCells - 3)/2;
			GameEngine.GameSignsCount = 0;
			// Counts the playable cells. For a 5x5 board the loop adds 6 and 10, then the centre
			// row adds 5, giving 21. That matches the cells created below (3+5+5+5+3).
			for (int i = 0; i < (FieldSizeInCells/2) ; i++){
				GameEngine.GameSignsCount += (3 + 2*i)*2;
			}
			GameEngine.GameSignsCount += FieldSizeInCells;				
			// Indices run from 1 to the field size, so row 0 and column 0 are never filled.
			GameEngine.GameQuads = new QuadSides[FieldSizeInCells + 1][FieldSizeInCells + 1];
			// Cells in the cut-off corners of the field stay null
			for (int i = 1; i <= FieldSizeInCells; i++){
				for (int j = 1; j <= FieldSizeInCells; j++){
					// Rows 1 to K drop cells at both ends. In row 1 of a 5x5 board, only columns 2
					// to 4 remain.
					if ((i <= GameEngine.K) && ((j <= GameEngine.K - i + 1) || (j >= GameEngine.K + 3 + i)))
						continue;
					// Rows from K+4 down mirror the top. In row 5 of a 5x5 board, columns 1 and 5
					// are skipped.
					if ((i >= (GameEngine.K + 3 + 1)) && ((j <= GameEngine.K + i - FieldSizeInCells) || (j >= GameEngine.K + 4 + FieldSizeInCells - i)))
						continue;
					GameEngine.GameQuads[i][j] = new QuadSides(); 
				}
			}
			GameEngine.fillBorders();
			
			MyAnimation.animateTransBaseAct(false);
			
			final Intent _intent = new Intent (this, GameActivity.class);
			
			// GameActivity starts only after twice the animation duration, so the exit animation
			// plays first. The button is unlocked at that same moment.
			MyAnimation.handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					startActivity(_intent);
					isButtonEnable = true;
				}
			}, 2*MyAnimation._duration);			
				
			break;
		}
		
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	/**
	 * Ignores further back presses while the exit animation plays. finish comes 200 ms after twice
	 * the animation duration.
	 */
	private boolean _backButtonLocked = false;	
	@Override
	public void onBackPressed(){
		if (_backButtonLocked == true)
			return;
		_backButtonLocked = true;
		MyAnimation.animateTransBaseAct(false);	
		MyAnimation.handler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				_backButtonLocked = false;
				finish();				
			}
		}, 2 * MyAnimation._duration + 200);
	}

}
