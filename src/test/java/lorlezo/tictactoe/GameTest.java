/*
 * Drives the game screen the way a user reaches it, through menu and setup, then checks it with
 * taps, drags and pinches sent to the content view. Results are read from the engine's static
 * GameEngine state and from the views GameActivity exposes. Every test starts its game through
 * game(size, modes), so the board position, scale and score panel come from a real launch. The
 * starting player is not set by the tests, so several of them read GameEngine.ActivePlayer instead
 * of assuming it.
 */
package lorlezo.tictactoe;

import static lorlezo.engine.GameEngine.SquareSide.bottom;
import static lorlezo.engine.GameEngine.SquareSide.right;
import static lorlezo.engine.GameEngine.SquareSide.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.TimerTask;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;
import lorlezo.players.Human;
import lorlezo.ui.MyDrawings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends AppDriver {

	/**
	 * Row `row` of the score panel. Rows are sorted by score, so row 0 is the leader, not
	 * necessarily Player 1.
	 */
	private static String score(GameActivity game, int row) {
		return ((TextView) game.ScoreLayout.getChildAt(row)).getText().toString();
	}

	/**
	 * Resource id the image's drawable was created from; this is how lamps and signs are told
	 * apart.
	 */
	private static int drawable(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Drawn lines and signs are appended to the board layout, so the last child is the one just
	 * added.
	 */
	private static View newest(GameActivity game) {
		return game.GameBoardLayout.getChildAt(game.GameBoardLayout.getChildCount() - 1);
	}

	/** Two humans: Player 1 draws the right side of corner cell (1,1) and Player 2 closes it with its bottom. */
	private static void player2ClosesTheCorner(GameActivity game) {
		// If Player 2 is on turn, it spends a move on a far side of cell (3,3) so that Player 1
		// draws next. The idle after each tap lets the turn pass before the next tap.
		if (GameEngine.ActivePlayer == 1) {
			tapSide(game, 3, 3, GameEngine.SquareSide.left);
			idle(400);
		}
		tapSide(game, 1, 1, right);
		idle(400);
		// On a 3x3 field, corner (1,1) has border on its top and left, so this fourth side closes
		// it for Player 2.
		tapSide(game, 1, 1, bottom);
		idle(400);
	}

	@Test
	public void launchShowsTheBoardThePlayersAndWhoseMoveItIs() {
		// Size 5 with a Human Player 2 and an Easy AI Player 3. Slot 4 becomes none, so the panel
		// has three rows.
		GameActivity game = game(5, 2, 0).get();
		assertTrue(game.findViewById(R.id.gameBoardView) instanceof GameBoard);
		assertEquals(75, game.GameBoardLayout.getTranslationY(), 0.5f);
		assertEquals(3, game.ScoreLayout.getChildCount());
		assertEquals("Player 1: 0", score(game, 0));
		assertEquals("Player 2: 0", score(game, 1));
		assertEquals("Player 3: 0", score(game, 2));
		int active = GameEngine.ActivePlayer;
		// The caption and its colour follow whichever player the engine chose to start.
		assertEquals("Player " + (active + 1) + " moves", game.PlayerMoveView.getText().toString());
		assertEquals(MyDrawings.PlayersColors[active], game.PlayerMoveView.getCurrentTextColor());
	}

	@Test
	public void aTapDrawsTheNearestFreeLineAndPassesTheTurn() {
		GameActivity game = game(5, 2).get();
		int player = GameEngine.ActivePlayer;
		int views = game.GameBoardLayout.getChildCount();
		// The top of (3,3) is the same line as the bottom of (2,3), so both cells record it.
		tapSide(game, 3, 3, top);
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[3][3].getTop());
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[2][3].getBottom());
		assertEquals(player, GameEngine.GameQuads[3][3].TopPl);
		// The lamp picture depends on who drew it: index 0 gives blue_lamp_h, index 1 gives
		// red_lamp_h.
		assertEquals(new int[] {R.drawable.blue_lamp_h, R.drawable.red_lamp_h}[player], drawable(newest(game)));
		assertEquals(1 - player, GameEngine.ActivePlayer);

		idle(400);
		tapSide(game, 2, 3, bottom);
		// Drawing the shared line again through the other cell is refused with a toast.
		assertEquals("This line is already drawn", ShadowToast.getTextOfLatestToast());
		tap(game, 160, 40);
		tapSide(game, 1, 1, bottom);
		// Only the first line was added. The refused tap, the tap at (160,40) and the tap on (1,1)
		// drew nothing, and the turn stayed where it was.
		assertEquals(views + 1, game.GameBoardLayout.getChildCount());
		assertEquals(1 - player, GameEngine.ActivePlayer);

		// A finger that shifts a pixel before it lifts still taps.
		idle(400);
		touch(game, MotionEvent.ACTION_DOWN, 100, 200);
		touch(game, MotionEvent.ACTION_MOVE, 101, 201);
		touch(game, MotionEvent.ACTION_UP, 101, 201);
		// (100,200) is nearest the bottom of (2,2), and the turn returns to the first player.
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[2][2].getBottom());
		assertEquals(player, GameEngine.ActivePlayer);
	}

	@Test
	public void closingACellSignsItAndSortsTheScores() {
		GameActivity game = game(3, 2).get();
		player2ClosesTheCorner(game);
		assertEquals(1, GameEngine.GameQuads[1][1].FillerPlayer);
		View sign = newest(game);
		assertEquals(R.drawable.circle, drawable(sign));
		// The sign sits at the cell's top-left corner, 20 pixels in from the board's edge, which
		// is the same offset tapSide adds.
		assertEquals(20, ((AbsoluteLayout.LayoutParams) sign.getLayoutParams()).x);
		assertEquals(20, ((AbsoluteLayout.LayoutParams) sign.getLayoutParams()).y, 1);
		// Player 2's point puts it above Player 1 on the panel.
		assertEquals("Player 2: 1", score(game, 0));
		assertEquals("Player 1: 0", score(game, 1));
		// After this closing move the turn is at index 0, Player 1.
		assertEquals(0, GameEngine.ActivePlayer);
	}

	@Test
	public void easyAndMediumPlayByThemselvesToTheWinner() {
		// Easy AI as Player 2 and Medium AI as Player 3. The human Player 1 moves by tapFreeSide,
		// and the loop gives up after 100 rounds if the caption never announces a winner.
		GameActivity game = game(3, 0, 1).get();
		boolean[] drew = new boolean[3];
		for (int i = 0; i < 100 && !game.PlayerMoveView.getText().toString().endsWith("wins!"); i++) {
			if (BaseActivity.Players[GameEngine.ActivePlayer] instanceof Human)
				tapFreeSide(game);
			idle(1000);
		}
		// A negative owner marks a side no player drew. Indices 1 and 2 are the two AIs, so both
		// must have drawn at least one line.
		for (QuadSides[] row : GameEngine.GameQuads)
			for (QuadSides q : row)
				if (q != null)
					for (int p : new int[] {q.LeftPl, q.TopPl, q.RightPl, q.BottomPl})
						if (p >= 0)
							drew[p] = true;
		assertTrue(drew[1] && drew[2]);
		String leader = score(game, 0);
		// The winner caption names the panel's leader; for example, "Player 3: 4" gives "Player 3
		// wins!".
		assertEquals(leader.substring(0, leader.indexOf(':')) + " wins!", game.PlayerMoveView.getText().toString());
		// A cancelled java.util.Timer throws IllegalStateException on schedule, so this shows the
		// clock stopped when the game ended.
		assertThrows(IllegalStateException.class, () -> game.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
	}

	@Test
	public void dragMovesAndPinchZoomsTheBoardAndTapsStillHit() {
		GameActivity game = game(5, 2).get();
		View board = game.GameBoardLayout;
		touch(game, MotionEvent.ACTION_DOWN, 100, 200);
		touch(game, MotionEvent.ACTION_MOVE, 130, 220);
		touch(game, MotionEvent.ACTION_UP, 130, 220);
		// The board follows the drag of (30,20): X goes from 0 to 30, and Y from its resting 75 to
		// 95.
		assertEquals(30, board.getTranslationX(), 0.01f);
		assertEquals(95, board.getTranslationY(), 0.01f);
		// A drag draws no line, so the layout still holds only its first child.
		assertEquals(1, game.GameBoardLayout.getChildCount());

		// Spreading two fingers from 100 to 200 pixels apart doubles the scale. A second spread
		// from 20 to 200, a tenfold ratio, still leaves 2, so the zoom stops there.
		pinch(game, 100, 200);
		assertEquals(2, board.getScaleX(), 0.01f);
		pinch(game, 20, 200);
		assertEquals(2, board.getScaleX(), 0.01f);

		// tapSide maps board coordinates through the new translation and scale, so the tap still
		// hits this side.
		tapSide(game, 3, 3, top);
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[3][3].getTop());
	}

	private static void pinch(GameActivity game, float from, float to) {
		// Pointer index 1 in the action's index bits marks the pointer down and up events as
		// belonging to the second finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(game, MotionEvent.ACTION_DOWN, 160 - from / 2, 250);
		touch(game, MotionEvent.ACTION_POINTER_DOWN | second, 160 - from / 2, 250, 160 + from / 2, 250);
		touch(game, MotionEvent.ACTION_MOVE, 160 - to / 2, 250, 160 + to / 2, 250);
		touch(game, MotionEvent.ACTION_POINTER_UP | second, 160 - to / 2, 250, 160 + to / 2, 250);
		touch(game, MotionEvent.ACTION_UP, 160 - to / 2, 250);
	}

	@Test
	public void theClockCountsUpInMinutesAndSeconds() throws InterruptedException {
		GameActivity game = game(5, 2).get();
		TextView clock = game.findViewById(R.id.timeView);
		// Starting one second short of a minute, the next tick must carry over into minutes.
		GameActivity.Mins = 0;
		GameActivity.Secs = 59;
		// The Timer ticks on its own thread in real time. The loop sleeps, then runs what the tick
		// posted on the main looper, for up to about 3 seconds (60 × 50 ms).
		for (int i = 0; i < 60 && !clock.getText().toString().equals("01:00"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("01:00", clock.getText().toString());
	}

	@Test
	public void turningThePhoneKeepsTheGame() {
		ActivityController<GameActivity> controller = game(3, 2);
		GameActivity game = controller.get();
		player2ClosesTheCorner(game);
		int views = game.GameBoardLayout.getChildCount();
		String caption = game.PlayerMoveView.getText().toString();

		// "+land" turns the device to landscape. configurationChange then builds a new activity,
		// which must redraw the board from the engine's state.
		RuntimeEnvironment.setQualifiers("+land");
		GameActivity turned = controller.configurationChange().get();
		assertNotSame(game, turned);
		// In landscape the board is offset along X instead of Y.
		assertEquals(75, turned.GameBoardLayout.getTranslationX(), 0.5f);
		assertEquals(views, turned.GameBoardLayout.getChildCount());
		int signs = 0;
		for (int i = 0; i < views; i++)
			if (drawable(turned.GameBoardLayout.getChildAt(i)) == R.drawable.circle)
				signs++;
		// The closed corner's sign is redrawn exactly once.
		assertEquals(1, signs);
		assertEquals("Player 2: 1", score(turned, 0));
		assertEquals(caption, turned.PlayerMoveView.getText().toString());
	}

	@Test
	public void everyThirdClosedGameScreenAsksForAnAd() {
		ActivityController<GameActivity> first = game(3, 2);
		Intent intent = first.getIntent();
		// The same intent opens and destroys three game screens in turn. The ad class logs once
		// per loadAd call under the tag InterstitialAd, so a single log means a single ad request.
		first.pause().stop().destroy();
		for (int i = 0; i < 2; i++)
			Robolectric.buildActivity(GameActivity.class, intent).setup().pause().stop().destroy();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
