/*
 * Exercises the main menu: its labels, the slide before setup opens, the About dialog and Exit,
 * the music and vibration switches, the language restart, settings kept between starts, and the
 * rating button falling back from store to web. State is read through static fields of
 * MainActivity and BaseActivity and through Robolectric shadows. The main looper runs only when a
 * test calls idle, so values such as 599 and 600 milliseconds pin down exactly when a delayed step
 * fires.
 */
package lorlezo.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class MenuTest extends AppDriver {

	private static String text(MainActivity main, int id) {
		return ((Button) main.findViewById(id)).getText().toString();
	}

	private static int icon(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static ShadowMediaPlayer.State player(MainActivity main) {
		// The field is private, so it is read by reflection under the name _mediaPlayer; renaming
		// the field breaks these tests.
		MediaPlayer player = ReflectionHelpers.getField(main, "_mediaPlayer");
		return shadowOf(player).getState();
	}

	@Test
	public void menuShowsItsButtons() {
		MainActivity main = menu().get();
		assertEquals("Start", text(main, R.id.startButton));
		assertEquals("Rate the game", text(main, R.id.scoreButton));
		assertEquals("About", text(main, R.id.aboutButton));
		assertEquals("Exit", text(main, R.id.cancelButton));
		assertEquals("En", text(main, R.id.langButton));
	}

	@Test
	public void startOpensSetupAfterTheSlideAndTheMenuSlidesBackIn() {
		ActivityController<MainActivity> controller = menu();
		MainActivity main = controller.get();
		// Lets the menu's entry animation finish before the click.
		idle(1000);
		main.findViewById(R.id.startButton).performClick();
		// A second click during the slide must not queue a second screen.
		main.findViewById(R.id.startButton).performClick();
		idle(599);
		// At 599 ms nothing has started yet. At 600 the setup intent appears, and only one.
		assertNull(shadowOf(main).peekNextStartedActivity());
		idle(1);
		follow(main, BaseActivity.class);
		assertNull(shadowOf(main).peekNextStartedActivity());
		idle(1000);
		// After the slide, the start button rests 20 pixels short of the screen width.
		assertEquals(GameActivity.ScreenWidth - 20, MainActivity.StartButton.getTranslationX(), 0.5f);

		// Returning to the menu slides both buttons back to 0.
		controller.pause().stop().restart().resume();
		idle(1000);
		assertEquals(0, MainActivity.StartButton.getTranslationX(), 0.5f);
		assertEquals(0, MainActivity.CancelButton.getTranslationX(), 0.5f);
	}

	@Test
	public void aboutShowsTheRulesAndExitFinishes() {
		MainActivity main = menu().get();
		main.findViewById(R.id.aboutButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("About", shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.aboutGame), shadowOf(dialog).getMessage().toString());
		assertFalse(main.isFinishing());

		main.findViewById(R.id.cancelButton).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void soundAndVibrationSwitch() {
		ActivityController<MainActivity> controller = menu();
		MainActivity main = controller.get();
		// The menu starts its looping music as soon as it is set up.
		assertEquals(ShadowMediaPlayer.State.STARTED, player(main));
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(main, "_mediaPlayer")).isLooping());
		main.findViewById(R.id.soundButton).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player(main));
		assertEquals(R.drawable.sound_off, icon(MainActivity.SoundButton));
		main.findViewById(R.id.soundButton).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, player(main));
		assertEquals(R.drawable.sound_on, icon(MainActivity.SoundButton));
		// Home or another app hides the menu: the music waits until it comes back.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.PAUSED, player(main));
		controller.resume();
		assertEquals(ShadowMediaPlayer.State.STARTED, player(main));

		Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
		main.findViewById(R.id.vibroButton).performClick();
		assertFalse(MainActivity.IsVibro);
		assertEquals(R.drawable.vibro_off, icon(MainActivity.VibroButton));
		// Switching vibration off gives no buzz; switching it back on buzzes for 30 ms.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());
		main.findViewById(R.id.vibroButton).performClick();
		assertTrue(MainActivity.IsVibro);
		assertEquals(R.drawable.vibro_on, icon(MainActivity.VibroButton));
		assertEquals(30, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void languageButtonRestartsTheMenuInRussian() {
		MainActivity main = menu().get();
		// The switch saves Lang as false, flips the label, finishes the menu and starts it again
		// with its own intent, so the new language is loaded.
		main.findViewById(R.id.langButton).performClick();
		assertEquals("Ru", text(main, R.id.langButton));
		assertTrue(main.isFinishing());
		assertFalse(main.getPreferences(0).getBoolean("Lang", true));
		assertEquals(main.getIntent(), shadowOf(main).peekNextStartedActivity());

		MainActivity again = follow(main, MainActivity.class).get();
		assertEquals("Старт", text(again, R.id.startButton));
		assertEquals("Ru", text(again, R.id.langButton));
	}

	@Test
	public void settingsAreSavedOnDestroyAndReadOnTheNextStart() {
		ActivityController<MainActivity> controller = menu();
		MainActivity main = controller.get();
		// Sound and vibration are turned off by clicks, while size and language are set directly.
		// Destroy must write all four.
		main.findViewById(R.id.soundButton).performClick();
		main.findViewById(R.id.vibroButton).performClick();
		BaseActivity.FieldSizeInCells = 9;
		MainActivity.LangEn = false;
		controller.pause().stop().destroy();

		// The statics are overwritten so the asserted values can only come from the saved
		// preferences.
		BaseActivity.FieldSizeInCells = 5;
		MainActivity.IsVibro = true;
		MainActivity.LangEn = true;
		MainActivity next = menu().get();
		assertEquals(9, BaseActivity.FieldSizeInCells);
		assertFalse(MainActivity.IsVibro);
		assertEquals(R.drawable.vibro_off, icon(MainActivity.VibroButton));
		assertEquals(R.drawable.sound_off, icon(MainActivity.SoundButton));
		// With sound saved off, the player is prepared but not started.
		assertEquals(ShadowMediaPlayer.State.PREPARED, player(next));
		assertEquals("Ru", text(next, R.id.langButton));
		assertEquals("Выход", text(next, R.id.cancelButton));
	}

	@Test
	public void storeButtonOpensTheStoreElseTheWebElseNothing() {
		MainActivity main = menu().get();
		// With no activity to view either address, nothing is started, even after 600 ms.
		main.findViewById(R.id.scoreButton).performClick();
		idle(600);
		assertNull(shadowOf(main).getNextStartedActivity());

		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=lorlezo.tictactoe");
		Uri market = Uri.parse("market://details?id=lorlezo.tictactoe");
		handles(new Intent(Intent.ACTION_VIEW, web));
		main.findViewById(R.id.scoreButton).performClick();
		idle(600);
		// Once a web handler exists, the web page opens.
		assertEquals(web, shadowOf(main).getNextStartedActivity().getData());

		handles(new Intent(Intent.ACTION_VIEW, market));
		main.findViewById(R.id.scoreButton).performClick();
		idle(600);
		// With a store handler as well, the market address is used, and only one intent is
		// started.
		assertEquals(market, shadowOf(main).getNextStartedActivity().getData());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static void handles(Intent intent) {
		// Registers a made-up activity for the intent, so the package manager reports a handler
		// for it.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "store";
		info.activityInfo.name = "store.Page";
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}
