package lorlezo.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the app's activities as the phone does: each one built from the intent that the one before started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	@Before
	public void freshHost() {
		// Frames come at once instead of moving the clock on by themselves.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		// A new process: no animation of an earlier test is left running.
		ValueAnimator.clearAllAnimations();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	/** The clocks of the game screens started, whose ticks would run on into later tests. */
	private static final List<ActivityController<GameActivity>> games = new ArrayList<>();

	@After
	public void stopTheClocks() {
		for (ActivityController<GameActivity> game : games)
			game.get().timer.cancel();
		games.clear();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static ActivityController<MainActivity> menu() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup();
	}

	static ActivityController<BaseActivity> setup() {
		MainActivity main = menu().get();
		idle(1000);
		main.findViewById(R.id.startButton).performClick();
		idle(2 * 300);
		return follow(main, BaseActivity.class);
	}

	/** Modes are the spinner positions for players 2 to 4 (0 Easy AI, 1 Medium AI, 2 Human, 3 none); missing ones are none. */
	static ActivityController<GameActivity> game(int size, int... modes) {
		BaseActivity setup = setup().get();
		idle(1000);
		((SeekBar) setup.findViewById(R.id.gameSizeSeekBar)).setProgress((size - 3) / 2);
		int[] spinners = {R.id.spinnerPl2, R.id.spinnerPl3, R.id.spinnerPl4};
		for (int i = 0; i < 3; i++)
			((Spinner) setup.findViewById(spinners[i])).setSelection(i < modes.length ? modes[i] : 3);
		setup.findViewById(R.id.launchGameButton).performClick();
		idle(2 * 300);
		ActivityController<GameActivity> game = follow(setup, GameActivity.class);
		games.add(game);
		idle(400);
		return game;
	}

	static void touch(Activity activity, int action, float... xy) {
		Play.send(activity.findViewById(android.R.id.content), action, xy);
	}

	static void tap(Activity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps inside cell (row, column), 3 board pixels from the given side's middle. */
	static void tapSide(GameActivity game, int row, int column, GameEngine.SquareSide side) {
		float cell = GameBoard.StandartCellDpiLenght;
		float x = (int) ((column - 1) * cell) + 20 + cell / 2;
		float y = (int) ((row - 1) * cell) + 20 + cell / 2;
		if (side == GameEngine.SquareSide.left || side == GameEngine.SquareSide.right)
			x += (side == GameEngine.SquareSide.left ? 3 - cell / 2 : cell / 2 - 3);
		else
			y += (side == GameEngine.SquareSide.top ? 3 - cell / 2 : cell / 2 - 3);
		float scale = game.GameBoardLayout.getScaleX();
		tap(game, game.GameBoardLayout.getTranslationX() + x * scale, game.GameBoardLayout.getTranslationY() + y * scale);
	}

	/** Taps the first free side found, row by row. */
	static void tapFreeSide(GameActivity game) {
		for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++)
			for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++) {
				QuadSides q = GameEngine.GameQuads[r][c];
				if (q == null)
					continue;
				QuadSides.SideState[] states = {q.getLeft(), q.getTop(), q.getRight(), q.getBottom()};
				for (int s = 0; s < 4; s++)
					if (states[s] == QuadSides.SideState.empty) {
						tapSide(game, r, c, GameEngine.SquareSide.values()[s]);
						return;
					}
			}
	}
}
