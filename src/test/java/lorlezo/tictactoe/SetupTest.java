/*
 * Checks the setup screen. The three spinners fill slots 2 to 4 of BaseActivity.Players and name
 * them by slot. The seek bar sets BaseActivity.FieldSizeInCells. Back moves from game to setup and
 * from setup to the menu, each after its slide.
 */
package lorlezo.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import lorlezo.players.AIEasy;
import lorlezo.players.AIMedium;
import lorlezo.players.Human;

import org.junit.Test;

public class SetupTest extends AppDriver {

	@Test
	public void spinnersChoosePlayersAndTheSeekBarTheFieldSize() {
		BaseActivity setup = setup().get();
		idle(100);
		// Defaults: a Human first player, a Medium AI second, slots 3 and 4 empty.
		assertTrue(BaseActivity.Players[0] instanceof Human);
		assertTrue(BaseActivity.Players[1] instanceof AIMedium);
		assertNull(BaseActivity.Players[2]);
		assertNull(BaseActivity.Players[3]);

		Spinner spinner = setup.findViewById(R.id.spinnerPl3);
		// Spinner positions 0 to 3 give Easy, Medium, Human and none.
		spinner.setSelection(0);
		idle(100);
		assertTrue(BaseActivity.Players[2] instanceof AIEasy);
		assertEquals("Player 3", BaseActivity.Players[2].Name);
		spinner.setSelection(1);
		idle(100);
		assertTrue(BaseActivity.Players[2] instanceof AIMedium);
		spinner.setSelection(2);
		idle(100);
		assertTrue(BaseActivity.Players[2] instanceof Human);
		spinner.setSelection(3);
		idle(100);
		assertNull(BaseActivity.Players[2]);
		((Spinner) setup.findViewById(R.id.spinnerPl4)).setSelection(2);
		idle(100);
		assertEquals("Player 4", BaseActivity.Players[3].Name);

		assertEquals("Field size:      5x5", ((TextView) setup.findViewById(R.id.seekBarText)).getText().toString());
		((SeekBar) setup.findViewById(R.id.gameSizeSeekBar)).setProgress(2);
		assertEquals(7, BaseActivity.FieldSizeInCells);
		assertEquals("Field size:      7x7", ((TextView) setup.findViewById(R.id.seekBarText)).getText().toString());
		((SeekBar) setup.findViewById(R.id.gameSizeSeekBar)).setProgress(12);
		assertEquals(27, BaseActivity.FieldSizeInCells);
	}

	@Test
	public void backFromTheGameReturnsToSetupAndBackFromSetupToTheMenu() {
		GameActivity game = game(5, 2).get();
		// The setup activity is reached through the static start button's context.
		BaseActivity setup = (BaseActivity) BaseActivity._startButton.getContext();
		idle(1000);
		// While the game is shown, the setup's spinner is slid down by a full screen height.
		assertEquals(GameActivity.ScreenHeight, BaseActivity.spinner2.getTranslationY(), 0.5f);
		game.onBackPressed();
		assertTrue(game.isFinishing());
		idle(2000);
		assertEquals(0, BaseActivity.spinner2.getTranslationY(), 0.5f);

		setup.onBackPressed();
		// A second back during the slide does not hurry it; setup finishes at exactly 800 ms.
		setup.onBackPressed();
		idle(799);
		assertFalse(setup.isFinishing());
		idle(1);
		assertTrue(setup.isFinishing());
	}
}
