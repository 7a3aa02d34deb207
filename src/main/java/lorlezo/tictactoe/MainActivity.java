/*
 * Runs the start menu. It restores saved settings, applies the chosen language before inflating
 * the layout, routes every button to one click handler, and records the screen's shorter and
 * longer sides for the game screens. A looping MediaPlayer plays while sound is on, pausing and
 * resuming with the activity. Leaving the menu goes through MyAnimation: the buttons animate out,
 * then a delayed task starts the next screen or finishes. Settings are written back on a language
 * change and in onDestroy.
 */
package lorlezo.tictactoe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.Locale;

import lorlezo.ui.GooglePlayOpener;
import lorlezo.ui.MyAnimation;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * loadConfig overwrites both of these; they keep their current values if reading throws before
	 * reaching them.
	 */
	public static boolean LangEn = true;
	public static boolean IsVibro = true;
	
	/**
	 * Starts false, so if loadConfig fails early the music stays off, even though the saved
	 * default is true.
	 */
	private boolean _soundOn = false;

	private SharedPreferences _sPref;
	private final String FieldSizeInCells = "FieldSizeInCells";
	private final String SoundOn = "SoundOn";
	private final String VibroOn = "VibroOn";
	private final String Lang = "Lang";
	
	private MediaPlayer _mediaPlayer;
	public static ImageButton SoundButton, VibroButton;
	public static Vibrator Vibro;
	
	/**
	 * Blocks repeat taps on Start while the exit animation and the delayed launch are pending.
	 */
	private boolean isButtonEnable = true;
	public static Button ScoreButton, AboutButton, CancelButton, StartButton, LangButton;
	/**
	 * True at first so the first onResume animates the buttons in; it is set again whenever the
	 * menu is left with its buttons hidden.
	 */
	private boolean _needAnimOnResume = true;
	private boolean _backButtonLocked = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences and locale are applied first so that the layout inflated by setContentView
		// already uses the saved language.
		loadConfig();
		setLocale();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		
		StartButton = (Button) findViewById(R.id.startButton);
		StartButton.setOnClickListener(this);
		
		ScoreButton = (Button) findViewById(R.id.scoreButton);
		ScoreButton.setOnClickListener(this);

		AboutButton = (Button) findViewById(R.id.aboutButton);
		AboutButton.setOnClickListener(this);
		
		CancelButton = (Button) findViewById(R.id.cancelButton);
		CancelButton.setOnClickListener(this);
		
		SoundButton = (ImageButton) findViewById(R.id.soundButton);
		SoundButton.setOnClickListener(this);
		
		VibroButton = (ImageButton) findViewById(R.id.vibroButton);
		VibroButton.setOnClickListener(this);
		
		LangButton = (Button) findViewById(R.id.langButton);
		LangButton.setOnClickListener(this);
		
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		float dw = currentDisplay.getWidth();
		float dh = currentDisplay.getHeight();
		// Min and max make these values independent of orientation; the board takes its cell size
		// from the shorter side.
		GameActivity.ScreenWidth = Math.min(dw, dh);
		GameActivity.ScreenHeight = Math.max(dw, dh);
		
		// Called only after all the button fields above have been assigned.
		MyAnimation.createAnimButtons();
		
		Vibro = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		_mediaPlayer = MediaPlayer.create(this, R.raw.end_of_line); //now set sound
		_mediaPlayer.setLooping(true);
		
		changeLangButton();
		
		// Starting playback here is what makes a saved sound-on setting audible at launch;
		// otherwise only the icon is set.
		if(_soundOn)
			changeSoundButton();
		else
			SoundButton.setImageResource(R.drawable.sound_off);
		
		changeVibroButton();
	}

    private void releaseMP() {
        // ...предварительная проверка, потом...
        if (_mediaPlayer != null) {
            try {
            	_mediaPlayer.release();
            	_mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	private void saveConfig(){
		// The field size is stored as a string and parsed back in loadConfig; commit writes
		// synchronously.
		_sPref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor ed = _sPref.edit();
        ed.putString(FieldSizeInCells, "" + BaseActivity.FieldSizeInCells);
        ed.putBoolean(SoundOn, _soundOn);
        ed.putBoolean(VibroOn, IsVibro);
        ed.putBoolean(Lang, LangEn);
        ed.commit();
	}
	
	private void loadConfig(){
		_sPref = getPreferences(MODE_PRIVATE);
		// We assume that default language is English and SoundOn is true
        try{
            String sizeInCell = _sPref.getString(FieldSizeInCells, "5");
            // A bad stored size throws here, which skips the remaining reads, so the three flags
            // keep their prior values.
            BaseActivity.FieldSizeInCells = Integer.parseInt(sizeInCell);
            _soundOn = _sPref.getBoolean(SoundOn, true);
            IsVibro = _sPref.getBoolean(VibroOn, true);
            LangEn = _sPref.getBoolean(Lang, true);
        }
        catch(Exception ex) {}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.langButton:
			// The new language is applied and saved before finishing, so the restarted activity's
			// loadConfig and setLocale pick it up and its layout shows the new strings.
			LangEn = !LangEn;
			changeLangButton();
			setLocale();
			saveConfig();
			Intent restartIntent = getIntent();
			finish();
			startActivity(restartIntent);
			break;
		case R.id.startButton:
			if (!isButtonEnable)
				break;
			isButtonEnable = false;
			MyAnimation.animateButtons(false);
			this._needAnimOnResume = true;
			final Intent intent = new Intent(this, BaseActivity.class);
			// The launch waits twice the animation duration so the buttons finish hiding;
			// isButtonEnable is reset only once the launch has run.
			MyAnimation.handler.postDelayed(new Runnable() {
				public void run() {
					startActivity(intent);
					isButtonEnable = true;
				}
			}, 2*MyAnimation._duration);
			break;
		case R.id.scoreButton:
			MyAnimation.animateButtons(false);
			this._needAnimOnResume = true;
			GooglePlayOpener.openMarketOrWeb(this);
			break;
		case R.id.aboutButton:
			showAboutGameDialog();
			break;
		case R.id.cancelButton:
			finish();
			break;
		case R.id.soundButton:
			_soundOn = !_soundOn;
			changeSoundButton();
			break;
		case R.id.vibroButton:
			IsVibro = !IsVibro;
			// A 30 ms pulse confirms that vibration was switched on; nothing vibrates when it is
			// switched off.
			if (IsVibro) Vibro.vibrate(30);
			changeVibroButton();
			break;
		}
	}
	
	private void showAboutGameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.aboutButton);
		builder.setMessage(R.string.aboutGame);
		builder.setCancelable(true);
		builder.setIcon(R.drawable.logo);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private void setLocale(){
		Locale myLocale;
		if (LangEn) {
			myLocale = new Locale("en");
		} else {
			myLocale = new Locale("ru");
		}
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		// Updates the base context's resources so that string lookups and later inflation use en
		// or ru; Locale.setDefault also changes the process default.
		this.getBaseContext().getResources().updateConfiguration(config,this.getBaseContext().getResources().getDisplayMetrics());
	}
	
	private void changeSoundButton() {
		if (_soundOn){
			// start and pause keep the looping track's position, so turning sound back on resumes
			// where it stopped.
			_mediaPlayer.start();
			SoundButton.setImageResource(R.drawable.sound_on);
		}else{
			_mediaPlayer.pause();
			SoundButton.setImageResource(R.drawable.sound_off);
		}
	}
	
	private void changeVibroButton() {
		if (IsVibro){
			VibroButton.setImageResource(R.drawable.vibro_on);
		}else{
			VibroButton.setImageResource(R.drawable.vibro_off);
		}
	}
	
	private void changeLangButton(){
		if (LangEn){
			LangButton.setText("En");
		}else{
			LangButton.setText("Ru");
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The buttons animate in only after the menu was left with them hidden; the flag is then
		// cleared so that a plain pause and resume shows them unchanged.
		if (this._needAnimOnResume)
			MyAnimation.animateButtons(true);
		this._needAnimOnResume = false;
		if (_soundOn)
			_mediaPlayer.start();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// The music waits while the menu is hidden; onResume starts it again.
		if (_soundOn)
			_mediaPlayer.pause();
	}
	
	@Override
	public void onBackPressed(){
		// The lock makes repeated back presses do nothing while the exit animation plays; finish
		// runs 200 ms after two animation durations.
		if (!this._backButtonLocked){
			this._backButtonLocked = true;
			MyAnimation.animateButtons(false);
			MyAnimation.handler.postDelayed(new Runnable() {
				public void run() {
					if (_backButtonLocked)
						finish();
				}
			}, 2*MyAnimation._duration+200);
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here persists the sound and vibration toggles, which are otherwise written only
        // on a language change; the player is released last.
        saveConfig();
        releaseMP();
    }
}
