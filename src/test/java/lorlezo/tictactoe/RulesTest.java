/*
 * Checks the game rules through the static engine state: the field's shape and border, how far a
 * tap reaches, turn order with empty slots, score panel order and the choices of the two AIs.
 * GameEngine.GameQuads is indexed from 1 and holds null for cut corners. at() also gives null
 * outside 1..n, so a missing neighbour and a cut cell look alike to the helpers.
 */
package lorlezo.tictactoe;

import static lorlezo.engine.GameEngine.SquareSide.bottom;
import static lorlezo.engine.GameEngine.SquareSide.left;
import static lorlezo.engine.GameEngine.SquareSide.right;
import static lorlezo.engine.GameEngine.SquareSide.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;
import lorlezo.players.AI;
import lorlezo.players.AIEasy;
import lorlezo.players.AIMedium;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class RulesTest extends AppDriver {

	private static QuadSides at(int r, int c) {
		int n = BaseActivity.FieldSizeInCells;
		return r < 1 || c < 1 || r > n || c > n ? null : GameEngine.GameQuads[r][c];
	}

	/**
	 * Counts live cells whose Sides equals `sides`; cellsWith(4) is the number of closed cells.
	 */
	private static int cellsWith(int sides) {
		int count = 0;
		for (QuadSides[] row : GameEngine.GameQuads)
			for (QuadSides q : row)
				if (q != null && q.Sides == sides)
					count++;
		return count;
	}

	/**
	 * True while some free line between two cells would leave each of them with at most two sides.
	 * Only right and bottom lines between live cells are checked, so a line beside a cut cell or
	 * the edge never counts.
	 */
	private static boolean safeLineLeft() {
		int n = BaseActivity.FieldSizeInCells;
		for (int r = 1; r <= n; r++)
			for (int c = 1; c <= n; c++) {
				QuadSides q = at(r, c), east = at(r, c + 1), south = at(r + 1, c);
				if (q != null && q.Sides < 2 && ((east != null && east.Sides < 2 && q.getRight() == QuadSides.SideState.empty)
						|| (south != null && south.Sides < 2 && q.getBottom() == QuadSides.SideState.empty)))
					return true;
			}
		return false;
	}

	@Test
	public void launchBuildsTheFieldWithCutCornersAndItsBorder() {
		BaseActivity setup = setup().get();
		for (int n = 3; n <= 7; n += 2) {
			((SeekBar) setup.findViewById(R.id.gameSizeSeekBar)).setProgress((n - 3) / 2);
			setup.findViewById(R.id.launchGameButton).performClick();
			idle(600);
			int k = (n - 3) / 2, cells = 0;
			for (int r = 1; r <= n; r++)
				for (int c = 1; c <= n; c++) {
					QuadSides q = at(r, c);
					// A cell is cut when its distances to the nearest edge row and edge column add
					// to less than k = (n-3)/2. For n=7, k=2, so (1,1), (1,2), (2,1) and their
					// mirrors in each corner are cut, while n=3 cuts nothing.
					boolean cut = Math.min(r - 1, n - r) + Math.min(c - 1, n - c) < k;
					assertEquals(n + ": " + r + "," + c, cut, q == null);
					if (cut)
						continue;
					cells++;
					QuadSides[] across = {at(r, c - 1), at(r - 1, c), at(r, c + 1), at(r + 1, c)};
					QuadSides.SideState[] sides = {q.getLeft(), q.getTop(), q.getRight(), q.getBottom()};
					int borders = 0;
					for (int s = 0; s < 4; s++) {
						// A side facing a cut cell or the edge is border and every other side is
						// empty; Sides starts at the border count.
						assertEquals(across[s] == null ? QuadSides.SideState.border : QuadSides.SideState.empty, sides[s]);
						borders += across[s] == null ? 1 : 0;
					}
					assertEquals(borders, q.Sides);
				}
			assertEquals(cells, GameEngine.GameSignsCount);
		}
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void aTapTakesTheNearestSideWithin80Pixels() {
		GameActivity game = game(3, 2).get();
		float cell = GameBoard.StandartCellDpiLenght;
		// Centre of cell (2,2) in screen pixels for this screen size.
		float x = 20 + cell * 1.5f, y = 240 + 20 + cell * 1.5f;
		int views = game.GameBoardLayout.getChildCount();
		tap(game, x, y);
		// A tap at the centre draws nothing.
		assertEquals(views, game.GameBoardLayout.getChildCount());
		// 70 pixels below the top side of (2,2): that top is drawn, and it is also (1,2)'s bottom.
		tap(game, x, y - cell / 2 + 70);
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[2][2].getTop());
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[1][2].getBottom());
		idle(400);
		// 30 pixels left of the right side and 10 below the centre, so the right side is nearest.
		tap(game, x + cell / 2 - 30, y + 10);
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[2][2].getRight());
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[2][3].getLeft());
		// The centre cell of a 3x3 field has no border, so its top and right give Sides 2.
		assertEquals(2, GameEngine.GameQuads[2][2].Sides);
	}

	@Test
	public void turnsSkipEmptySlotsAndStopWhenEveryCellIsClosed() {
		// Slot 2 is none and slot 3 Human, so only indices 0 and 2 play.
		GameActivity game = game(3, 3, 2).get();
		int last = -1;
		while (cellsWith(4) < GameEngine.GameSignsCount) {
			int player = GameEngine.ActivePlayer;
			assertTrue(player == 0 || player == 2);
			if (last >= 0)
				assertEquals(2 - last, player);
			tapFreeSide(game);
			last = player;
			idle(400);
		}
		// Once every cell is closed the turn no longer moves, not even after another second.
		assertEquals(last, GameEngine.ActivePlayer);
		idle(1000);
		assertEquals(last, GameEngine.ActivePlayer);
	}

	@Test
	public void theScorePanelPutsHigherScoresFirstAndKeepsTiesInOrder() {
		GameActivity game = game(3, 2, 2).get();
		int[] scorers = {2, 1, 0, 0};
		String[][] panels = {{"Player 3: 1", "Player 1: 0", "Player 2: 0"}, {"Player 3: 1", "Player 2: 1", "Player 1: 0"},
				{"Player 3: 1", "Player 2: 1", "Player 1: 1"}, {"Player 1: 2", "Player 3: 1", "Player 2: 1"}};
		for (int i = 0; i < scorers.length; i++) {
			// setNewScore is called directly, and each panel row lists the expected order after
			// one more point.
			game.setNewScore(scorers[i], false, false);
			for (int row = 0; row < 3; row++)
				assertEquals(panels[i][row], ((TextView) game.ScoreLayout.getChildAt(row)).getText().toString());
		}
	}

	private static void draw(GameActivity game, int row, int column, GameEngine.SquareSide... sides) {
		for (GameEngine.SquareSide side : sides) {
			tapSide(game, row, column, side);
			idle(400);
		}
	}

	private static int score(GameActivity game, int player) {
		for (GameActivity.Score score : game._plScores)
			if (score.PlNum == player)
				return score.PlScore;
		// -1 when the player has no entry.
		return -1;
	}

	@Test
	public void bothAIsCloseAThreeSidedCellFirst() {
		GameActivity game = game(7, 2).get();
		// Three sides of (4,2) are drawn by hand, so Medium's first choice should be the fourth.
		draw(game, 4, 2, left, top, bottom);
		int player = GameEngine.ActivePlayer;
		new AIMedium().takeAction();
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[4][2].getRight());
		assertEquals(player, GameEngine.GameQuads[4][2].FillerPlayer);

		draw(game, 4, 4, left, top, right);
		draw(game, 5, 4, left, right, bottom);
		// (4,4) and (5,4) each have three sides, and the bottom of (4,4) is the top of (5,4).
		assertEquals(2, cellsWith(3));
		player = GameEngine.ActivePlayer;
		int before = score(game, player);
		new AIEasy().takeAction();
		assertEquals(QuadSides.SideState.fill, GameEngine.GameQuads[4][4].getBottom());
		assertEquals(player, GameEngine.GameQuads[4][4].FillerPlayer);
		assertEquals(player, GameEngine.GameQuads[5][4].FillerPlayer);
		assertEquals(0, cellsWith(3));
		// One line closes both cells, so Easy's single move earns two points.
		assertEquals(before + 2, score(game, player));
	}

	@Test
	public void mediumGivesNoCellAThirdSideWhileItCan() {
		game(5, 2);
		AI medium = new AIMedium();
		int moves = 0;
		// Medium moves while a safe line exists, and no cell may reach three sides after any of
		// these moves.
		while (safeLineLeft()) {
			medium.takeAction();
			moves++;
			assertEquals(0, cellsWith(3));
		}
		assertTrue(moves > 5);
		// With no safe line left, its next move must give some cell a third side.
		medium.takeAction();
		assertTrue(cellsWith(3) > 0);
	}
}
