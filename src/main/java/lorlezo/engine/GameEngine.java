/*
 * Runs a line-drawing game in which players claim cell sides on a square grid with cut corners and
 * score a sign for each square they close. GameQuads holds each cell's side states, and static
 * fields carry the touched cell, the chosen side and its start point from one call to the next. A
 * human touch goes through playerHasMoved. It finds the cell, picks and claims the nearest empty
 * side, draws it, places a sign for each closed square and then passes the turn. setNextPlayer
 * skips empty seats, shows the turn banner and drives AI turns through delayed Handler posts,
 * while addSign counts signs and calls endGame when a live move reaches GameSignsCount.
 */
package lorlezo.engine;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import lorlezo.players.AI;
import lorlezo.players.Human;
import lorlezo.tictactoe.BaseActivity;
import lorlezo.tictactoe.GameActivity;
import lorlezo.tictactoe.GameBoard;
import lorlezo.tictactoe.MainActivity;
import lorlezo.tictactoe.R;
import lorlezo.ui.MyDrawings;

public class GameEngine {

	private static GameActivity _gameActivity;
	// K - размер срезаемых углов поля
	public static int GameSignsCount, K;
	/**
	 * Grid of cell side states, indexed from 1 to FieldSizeInCells with the row first; isEmptyLine
	 * and checkToAddSign also read the neighbours at one index lower and one higher.
	 */
	public static QuadSides[][] GameQuads;
	/**
	 * Signs placed since the engine was built, including those redrawn by fillLines; compared with
	 * GameSignsCount to stop passing turns and to end the game.
	 */
	private static int _signsCount = 0;
	/**
	 * Index into BaseActivity.Players, cycling from 0 to 3.
	 */
	public static int ActivePlayer=0;

	/**
	 * One-based cell under the last touch, set by isTouchInTheBoard, or -1 when the touch missed
	 * the grid on that axis.
	 */
	public static int TouchRow, TouchColumn;
	/**
	 * Shared mutable point holding the pixel start of the chosen side; checkToAddSign may shift it
	 * to a closed neighbour's origin before addSign reads it.
	 */
	public static Point LineStartPoint = new Point();
	public static SquareSide NearestSide;

	/**
	 * Most recently created line or sign view; startAnim animates whatever this holds, so it must
	 * run right after the view is created.
	 */
	private static ImageView _line;
	private static AbsoluteLayout.LayoutParams _lp;
	private static AnimatorSet animSet, _animSetRepeat;
	/**
	 * Line thickness in pixels, recomputed by addLine from the cell size.
	 */
	private static int _lineWidth = 50;
	private static final int LineWidth = 50;
	private static final int LineHeight = 480;
	/**
	 * Thickness scale that the line animations settle at, chosen in the constructor from the field
	 * size.
	 */
	private static float _lineWidthScale = 1;
	private static int _duration = 1000;
	private float _touchX, _touchY;
	/**
	 * Blocks touches while the turn is changing; it becomes true again only when the delayed
	 * banner shows a human's turn.
	 */
	private boolean canPlayerMove = true;
	/**
	 * A no-argument Handler binds to the thread that initialises the class, so posted turn steps
	 * and the endGame step run there.
	 */
	static Handler handler = new Handler();

	public enum SquareSide {
		left, top, right, bottom
	}

	//Toasts
	private Toast _hitMess;

	public GameEngine(GameActivity gameActivity) {
		_gameActivity = gameActivity;
		_signsCount = 0;
		// Built once and reused, so repeated hits on a taken line show the same toast.
		_hitMess = Toast.makeText(_gameActivity, R.string.hitOnTheLine, Toast.LENGTH_SHORT);

		// Example: a 20-cell field falls in the below-22 band, so lines settle at 1.5 times their
		// thickness after animating.
		if (BaseActivity.FieldSizeInCells < 8) _lineWidthScale = 1;
		else if (BaseActivity.FieldSizeInCells < 16) _lineWidthScale = 1.2f;
		else if (BaseActivity.FieldSizeInCells < 22) _lineWidthScale = 1.5f;
		else if (BaseActivity.FieldSizeInCells < 26) _lineWidthScale = 1.8f;
		else _lineWidthScale = 2;

		// Redraws lines and signs already stored in GameQuads without animation, so the grid must
		// be filled before construction.
		fillLines();
	}

	/** Метод вызывается при клике на экран (действие игрока) **/
	public void playerHasMoved(float x, float y) {
		// Ignores touches during an AI turn and during the turn-change delay.
		if (BaseActivity.Players[ActivePlayer] instanceof Human
				&& canPlayerMove) {
			_touchX = x;
			_touchY = y;

			// Order matters here. isTouchInTheBoard sets TouchRow and TouchColumn.
			// checkSelectableLine reads them, sets NearestSide and LineStartPoint and claims the
			// side. addLine and checkToAddSign then use those results.
			if (isTouchInTheBoard()) // игрок попал в поле
				if (checkSelectableLine()) {
				addLine(NearestSide, LineStartPoint, ActivePlayer, true);
				// Runs after addLine because it may move LineStartPoint to a neighbour cell.
				checkToAddSign();
				//если игрок добавил линию, ход переходит к следующему
				setNextPlayer();
			}
		}
	}

	/**
	 * Lets the current AI act and then passes the turn; setNextPlayer schedules any following AI
	 * turns itself.
	 */
	public void computerHasMoved() {
		((AI) BaseActivity.Players[ActivePlayer]).takeAction();

		setNextPlayer();
	}

	public void setNextPlayer() {
		// Once every sign is placed the turn stays where it is, which also stops further AI moves.
		if (_signsCount == GameSignsCount) return;
		ActivePlayer++;
		if (ActivePlayer == 4) {
			ActivePlayer = 0;
		}
		// Recursion moves on around the four seats until it reaches a filled seat.
		if (BaseActivity.Players[ActivePlayer] == null) {
			//игрок с этим номером не участвует в данной игре
			setNextPlayer();
		} else {
			// Touches stay blocked until the banner step at 400 ms.
			canPlayerMove = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimPlayerMove();
					if (BaseActivity.Players[ActivePlayer] instanceof Human) {
						canPlayerMove = true;
					}
				}
			}, 400);
			// At 800 ms an AI acts and passes the turn again, so consecutive AI seats chain
			// through these posts; a human seat waits for playerHasMoved.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (BaseActivity.Players[ActivePlayer] instanceof AI) {
						((AI) BaseActivity.Players[ActivePlayer]).takeAction();
						setNextPlayer();
					} else if (BaseActivity.Players[ActivePlayer] instanceof Human) {

					}
				}
			}, 800);
		}
	}

	/**
	 * Отрисовывает линии и знаки, уже заданные в GameQuads
	 */
	private void fillLines() {
		// Each cell redraws only its left and top sides. Claiming a side also marks the facing
		// side of the neighbour as fill, so a line shared by two cells is drawn once, from the
		// cell to its right or below.
		for (int r = 1; r <= BaseActivity.FieldSizeInCells; r++) {
			for (int c = 1; c <= BaseActivity.FieldSizeInCells; c++) {
				if (GameQuads[r][c] != null) {
					// Pixel origin of the cell's top-left corner: the one-based index minus one,
					// times the cell length, plus the screen offset.
					int x = (int) (((c - 1) * GameBoard.StandartCellDpiLenght)) + GameBoard.SideScreenOffset;
					int y = (int) (((r - 1) * GameBoard.StandartCellDpiLenght)) + GameBoard.SideScreenOffset;
					LineStartPoint.set(x, y);

					if (GameQuads[r][c].getLeft() == QuadSides.SideState.fill) {
						NearestSide = SquareSide.left;
						addLine(NearestSide, LineStartPoint, GameQuads[r][c].LeftPl, false);
					}
					if (GameQuads[r][c].getTop() == QuadSides.SideState.fill) {
						NearestSide = SquareSide.top;
						addLine(NearestSide, LineStartPoint, GameQuads[r][c].TopPl, false);
					}
					// Restored signs go through addSign with withAnim false, so they add to the
					// score and to _signsCount but never call endGame.
					if (GameQuads[r][c].Sides == 4) {
						addSign(LineStartPoint, GameQuads[r][c].FillerPlayer, false, false);
					}
				}
			}
		}
	}

	/** Заполняет борд, закрашивая границы **/
	public static void fillBorders() {
		// Marks the outer staircase edge as border. In row 1, the top sides of columns K+1 to K+3
		// are marked, mirrored onto the bottom row and onto the left and right columns. Each later
		// row r, up to half the field, marks the top sides at columns K-r+2 and K+2+r, also
		// mirrored. A border side is not empty, so isEmptyLine rejects it.
		for (int r = 1; r <= BaseActivity.FieldSizeInCells / 2; r++) {
			if (r == 1) { // заполняем первый ряд ( с угловыми сдвигами)
				GameQuads[r][K + 1].setTop(QuadSides.SideState.border);
				GameQuads[r][K + 2].setTop(QuadSides.SideState.border);
				GameQuads[r][K + 3].setTop(QuadSides.SideState.border);

				GameQuads[BaseActivity.FieldSizeInCells][K + 1].setBottom(QuadSides.SideState.border);
				GameQuads[BaseActivity.FieldSizeInCells][K + 2].setBottom(QuadSides.SideState.border);
				GameQuads[BaseActivity.FieldSizeInCells][K + 3].setBottom(QuadSides.SideState.border);

				GameQuads[K + 1][r].setLeft(QuadSides.SideState.border);
				GameQuads[K + 2][r].setLeft(QuadSides.SideState.border);
				GameQuads[K + 3][r].setLeft(QuadSides.SideState.border);

				GameQuads[K + 1][BaseActivity.FieldSizeInCells].setRight(QuadSides.SideState.border);
				GameQuads[K + 2][BaseActivity.FieldSizeInCells].setRight(QuadSides.SideState.border);
				GameQuads[K + 3][BaseActivity.FieldSizeInCells].setRight(QuadSides.SideState.border);

			} else {
				// For K=2 and r=2 this marks the top sides of columns 2 and 6.
				GameQuads[r][K - r + 2].setTop(QuadSides.SideState.border);
				GameQuads[r][K + 2 + r].setTop(QuadSides.SideState.border);

				GameQuads[BaseActivity.FieldSizeInCells - r + 1][K - r + 2].setBottom(QuadSides.SideState.border);
				GameQuads[BaseActivity.FieldSizeInCells - r + 1][K + 2 + r]
						.setBottom(QuadSides.SideState.border);

				GameQuads[K - r + 2][r].setLeft(QuadSides.SideState.border);
				GameQuads[K + 2 + r][r].setLeft(QuadSides.SideState.border);

				GameQuads[K - r + 2][BaseActivity.FieldSizeInCells - r + 1].setRight(QuadSides.SideState.border);
				GameQuads[K + 2 + r][BaseActivity.FieldSizeInCells - r + 1]
						.setRight(QuadSides.SideState.border);
			}
		}
	}

	/**
	 * После клика на экране ищет к ней ближайшую линию, если
	 * расстояние до нее больше максимально доступного, возвращает false,
	 * сохраняет стартовую точку линии и ее сторону (левая, верхняя ...);
	 * проверяет, свободная ли это линия
	 */
	private Boolean checkSelectableLine() {
		// Touches farther than 80 pixels from every side of the cell are ignored.
		float acceptDist = 80;
		// Pixel bounds of the touched cell: x1 and x2 are its left and right edges, y1 and y2 its
		// top and bottom.
		int x1 = (int) (((TouchColumn - 1) * GameBoard.StandartCellDpiLenght)) + GameBoard.SideScreenOffset;
		int x2 = (int) (((TouchColumn) * GameBoard.StandartCellDpiLenght)) + GameBoard.SideScreenOffset;
		int y1 = (int) (((TouchRow - 1) * GameBoard.StandartCellDpiLenght)) + GameBoard.SideScreenOffset;
		int y2 = (int) (((TouchRow) * GameBoard.StandartCellDpiLenght)) + GameBoard.SideScreenOffset;
		float minDist = Math.abs(x1 - _touchX);

		NearestSide = SquareSide.left;
		LineStartPoint.set(x1, y1);

		// Strict comparisons keep the earlier side on a tie, in the order left, top, right,
		// bottom. Example: cell 100, offset 10, cell (2,2), touch at (200,150). The distances are
		// left 90, top 40, right 10 and bottom 60, so right wins and the start point becomes
		// (210,110).
		if (minDist > Math.abs(y1 - _touchY)) {
			minDist = Math.abs(y1 - _touchY);
			NearestSide = SquareSide.top;
		}
		if (minDist > Math.abs(x2 - _touchX)) {
			minDist = Math.abs(x2 - _touchX);
			NearestSide = SquareSide.right;
			LineStartPoint.set(x2, y1);
		}
		if (minDist > Math.abs(y2 - _touchY)) {
			minDist = Math.abs(y2 - _touchY);
			NearestSide = SquareSide.bottom;
			LineStartPoint.set(x1, y2);
		}
		if (minDist > acceptDist) {
			return false;
		} else {
			// isEmptyLine also claims the side, so checking and claiming happen in one step.
			if (!isEmptyLine()) {
				_hitMess.show();
				return false;
			}
			return true;
		}
	}

	/**
	 * Returns false if the chosen side is already fill or border. Otherwise it marks that side
	 * fill on the touched cell and on the matching side of the neighbour, so both cells see the
	 * same line.
	 */
	private Boolean isEmptyLine() {
		if (NearestSide == SquareSide.left) {
			if (GameQuads[TouchRow][TouchColumn].getLeft() != QuadSides.SideState.empty)
				return false;
			GameQuads[TouchRow][TouchColumn].setLeft(QuadSides.SideState.fill);
			GameQuads[TouchRow][TouchColumn - 1].setRight(QuadSides.SideState.fill);
		}
		if (NearestSide == SquareSide.top) {
			if (GameQuads[TouchRow][TouchColumn].getTop() != QuadSides.SideState.empty)
				return false;
			GameQuads[TouchRow][TouchColumn].setTop(QuadSides.SideState.fill);
			GameQuads[TouchRow - 1][TouchColumn].setBottom(QuadSides.SideState.fill);
		}
		if (NearestSide == SquareSide.right) {
			if (GameQuads[TouchRow][TouchColumn].getRight() != QuadSides.SideState.empty)
				return false;
			GameQuads[TouchRow][TouchColumn].setRight(QuadSides.SideState.fill);
			GameQuads[TouchRow][TouchColumn + 1].setLeft(QuadSides.SideState.fill);
		}
		if (NearestSide == SquareSide.bottom) {
			if (GameQuads[TouchRow][TouchColumn].getBottom() != QuadSides.SideState.empty)
				return false;
			GameQuads[TouchRow][TouchColumn].setBottom(QuadSides.SideState.fill);
			GameQuads[TouchRow + 1][TouchColumn].setTop(QuadSides.SideState.fill);
		}

		return true;
	}

	/** Проверяет, попал ли игрок в поле */
	private boolean isTouchInTheBoard() {
		TouchColumn = -1;
		TouchRow = -1;
		// Scans every cell band on both axes; a coordinate before the offset or past the last band
		// leaves -1.
		for (int i = 0; i < BaseActivity.FieldSizeInCells; i++) {
			if ((i * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset <= _touchX
					&& _touchX < (((i + 1) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset))
				TouchColumn = i + 1;

			if ((i * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset <= _touchY
					&& _touchY < (((i + 1) * GameBoard.StandartCellDpiLenght) + GameBoard.SideScreenOffset))
				TouchRow = i + 1;
		}
		if (TouchColumn != -1 && TouchRow != -1) { // внутри поля
			// "вырезаем углы"
			for (int r = 1; r <= K; r++) {
				if (TouchRow == r
						|| TouchRow == BaseActivity.FieldSizeInCells - r + 1) {
					for (int i = 1; i <= K - r + 1; i++) {
						if (TouchColumn == i
								|| TouchColumn == BaseActivity.FieldSizeInCells - i + 1)
							return false;
					}
				}
			}
			return true;
		} else return false;
	}

	/** Добавить знак, если квадрат от данной линии закрыт **/
	private void checkToAddSign() {
		// Checks both cells that share the new line. The first is drawn at LineStartPoint as set;
		// the second is drawn after moving the point one cell left or up. For right and bottom,
		// LineStartPoint is already the neighbour's origin, so the shifted point lands on the
		// touched cell.
		int currentPlayerSignsCount = 0;
		if (NearestSide == SquareSide.left) {
			if (GameQuads[TouchRow][TouchColumn].Sides == 4) {
				addSign(LineStartPoint, ActivePlayer, true, false);
				currentPlayerSignsCount++;
			}
			if (GameQuads[TouchRow][TouchColumn - 1].Sides == 4) {
				LineStartPoint.x -= GameBoard.StandartCellDpiLenght;
				// secondSign is true only when this move has already closed another square.
				addSign(LineStartPoint, ActivePlayer, true, (currentPlayerSignsCount > 0));
			}

		} else if (NearestSide == SquareSide.top) {
			if (GameQuads[TouchRow][TouchColumn].Sides == 4) {
				addSign(LineStartPoint, ActivePlayer, true, false);
				currentPlayerSignsCount++;
			}
			if (GameQuads[TouchRow - 1][TouchColumn].Sides == 4) {
				LineStartPoint.y -= GameBoard.StandartCellDpiLenght;
				addSign(LineStartPoint, ActivePlayer, true, (currentPlayerSignsCount > 0));
			}

		} else if (NearestSide == SquareSide.right) {
			if (GameQuads[TouchRow][TouchColumn + 1].Sides == 4) {
				addSign(LineStartPoint, ActivePlayer, true, false);
				currentPlayerSignsCount++;
			}
			if (GameQuads[TouchRow][TouchColumn].Sides == 4) {
				LineStartPoint.x -= GameBoard.StandartCellDpiLenght;
				addSign(LineStartPoint, ActivePlayer, true, (currentPlayerSignsCount > 0));
			}

		} else if (NearestSide == SquareSide.bottom) {
			if (GameQuads[TouchRow + 1][TouchColumn].Sides == 4) {
				addSign(LineStartPoint, ActivePlayer, true, false);
				currentPlayerSignsCount++;
			}
			if (GameQuads[TouchRow][TouchColumn].Sides == 4) {
				LineStartPoint.y -= GameBoard.StandartCellDpiLenght;
				addSign(LineStartPoint, ActivePlayer, true, (currentPlayerSignsCount > 0));
			}
		}
	}

	/** Добавляет и анимирует саму линию **/
	public static void addLine(SquareSide nearestSide, Point p, int activePl, boolean withAnim) {
		// The line image is chosen by MyDrawings from the player and the side.
		_line = new ImageView(_gameActivity);
		_line.setImageResource(MyDrawings.getLineId(activePl, nearestSide));
		// толщина линии пропорционально размеру клетки
		_lineWidth = (int) (LineWidth / (LineHeight / (GameBoard.StandartCellDpiLenght + 1))) + 1;

		// Thickness example: a 47-pixel cell gives 480/48 = 10, then 50/10 = 5, plus 1, so 6
		// pixels. Horizontal sides span one cell plus a pixel and are centred on p.y, and vertical
		// sides are centred on p.x; right and bottom reuse that layout because their start point
		// already sits on x2 or y2.
		if (nearestSide == SquareSide.top) {
			_lp = new AbsoluteLayout.LayoutParams((int) GameBoard.StandartCellDpiLenght + 1, _lineWidth,
					p.x, p.y - _lineWidth / 2);
		} else if (nearestSide == SquareSide.left) {
			_lp = new AbsoluteLayout.LayoutParams(_lineWidth, (int) GameBoard.StandartCellDpiLenght + 1,
					p.x - _lineWidth / 2, p.y);
		} else if (nearestSide == SquareSide.right) {
			_lp = new AbsoluteLayout.LayoutParams(_lineWidth, (int) GameBoard.StandartCellDpiLenght + 1,
					p.x - _lineWidth / 2, p.y);
		} else if (nearestSide == SquareSide.bottom) {
			_lp = new AbsoluteLayout.LayoutParams((int) GameBoard.StandartCellDpiLenght + 1, _lineWidth,
					p.x, p.y - _lineWidth / 2);
		}
		_gameActivity.GameBoardLayout.addView(_line, _lp);

		// Restored lines skip the animation.
		if (withAnim)
			startAnim(nearestSide);

		// Вибрация
		if (MainActivity.IsVibro) MainActivity.Vibro.vibrate(30);
	}


	/**
	 * Updates the score first, then adds a cell-sized sign at p whose image depends on the player,
	 * 0 to 3. Only a live sign that brings _signsCount up to GameSignsCount ends the game.
	 */
	public static void addSign(Point p, int activePl, boolean withAnim, boolean secondSign) {

		_gameActivity.setNewScore(activePl, withAnim, secondSign);
		_signsCount++;
		_line = new ImageView(_gameActivity);

		if (activePl == 0) _line.setImageResource(R.drawable.cross);
		if (activePl == 1) _line.setImageResource(R.drawable.circle);
		if (activePl == 2) _line.setImageResource(R.drawable.triangle);
		if (activePl == 3) _line.setImageResource(R.drawable.star);

		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((int) GameBoard.StandartCellDpiLenght,
				(int) GameBoard.StandartCellDpiLenght, p.x, p.y);
		_gameActivity.GameBoardLayout.addView(_line, lp);

		if (withAnim)
			startAnim(null);

		if (_signsCount == GameSignsCount && withAnim) {
			endGame();
		}
	}


	/**
	 * Plays a one-second intro scale on the newest view. After 3 s it runs a 4 s pulse, repeated
	 * up to 100 more times. The previous repeat set is ended first, so only the newest line or
	 * sign keeps pulsing.
	 */
	private static void startAnim(SquareSide nearestSide) {
		animSet = new AnimatorSet();
		ObjectAnimator animX, animY, trans;
		if (_animSetRepeat != null) _animSetRepeat.end();
		_animSetRepeat = new AnimatorSet();
		ObjectAnimator animXRepeat, animYRepeat;

		// A null side means a sign, which scales evenly on both axes.
		if (nearestSide == null) {
			animX = ObjectAnimator.ofFloat(_line, "scaleX", 3f, 0.3f, 2f, 0.5f, 1f)
					.setDuration(_duration);
			animY = ObjectAnimator.ofFloat(_line, "scaleY", 3f, 0.3f, 2f, 0.5f, 1f)
					.setDuration(_duration);
			animSet.play(animX).with(animY);
			animXRepeat = ObjectAnimator.ofFloat(_line, "scaleX", 1f, 1f, 2f, 1f, 1f)
					.setDuration(4000);
			animYRepeat = ObjectAnimator.ofFloat(_line, "scaleY", 1f, 1f, 2f, 1f, 1f)
					.setDuration(4000);

		} else {
			// For horizontal lines the Y scale is the thickness, so it shrinks from 6 to
			// _lineWidthScale and pulses up to 4; vertical lines use the X scale instead.
			if (nearestSide == SquareSide.bottom || nearestSide == SquareSide.top) {
				animX = ObjectAnimator.ofFloat(_line, "scaleX", 2f, 1f)
						.setDuration(_duration);
				animY = ObjectAnimator.ofFloat(_line, "scaleY", 6f, _lineWidthScale)
						.setDuration(_duration);
				trans = ObjectAnimator.ofFloat(_line, "translationY", 0f, 0f).setDuration(_duration);
				animSet.play(animX).with(animY).with(trans);
				animXRepeat = ObjectAnimator.ofFloat(_line, "scaleX", 1f, 1f, 2f, 1f, 1f)
						.setDuration(4000);
				animYRepeat = ObjectAnimator.ofFloat(_line, "scaleY", _lineWidthScale,
						_lineWidthScale, 4f, _lineWidthScale, _lineWidthScale).setDuration(4000);

			} else {
				animX = ObjectAnimator.ofFloat(_line, "scaleX", 6f, _lineWidthScale)
						.setDuration(_duration);
				animY = ObjectAnimator.ofFloat(_line, "scaleY", 2f, 1f)
						.setDuration(_duration);
				trans = ObjectAnimator.ofFloat(_line, "translationX", 0f, 0f).setDuration(_duration);
				animSet.play(animX).with(animY).with(trans);
				animXRepeat = ObjectAnimator.ofFloat(_line, "scaleX", _lineWidthScale,
						_lineWidthScale, 4f, _lineWidthScale, _lineWidthScale).setDuration(4000);
				animYRepeat = ObjectAnimator.ofFloat(_line, "scaleY", 1f, 1f, 2f, 1f, 1f)
						.setDuration(4000);
			}
		}

		animXRepeat.setRepeatCount(100);
		animYRepeat.setRepeatCount(100);
		_animSetRepeat.play(animXRepeat).with(animYRepeat).after(3000);
		_animSetRepeat.start();

		// Invalidates the main layout on every frame so the scaled views are redrawn.
		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				_gameActivity._mainLayout.invalidate();
			}
		});
		animXRepeat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				_gameActivity._mainLayout.invalidate();
			}
		});
		animSet.start();
	}


	/**
	 * The banner's word order depends on LangEn: the name comes before the move phrase in English
	 * and after it otherwise. The text takes the player's colour and pulses to 1.5 times its size
	 * over one second.
	 */
	public void AnimPlayerMove() {
		String activePlName;
		if (MainActivity.LangEn) {
			activePlName = BaseActivity.Players[ActivePlayer].Name + " "
					+ _gameActivity.getResources().getString(R.string.playerMove);
		} else {
			activePlName = _gameActivity.getResources().getString(R.string.playerMove) + " "
					+ BaseActivity.Players[ActivePlayer].Name;
		}
		_gameActivity.PlayerMoveView.setText(activePlName);
		_gameActivity.PlayerMoveView.setTextColor(MyDrawings.PlayersColors[ActivePlayer]);

		ObjectAnimator animX = ObjectAnimator.ofFloat(_gameActivity.PlayerMoveView, "scaleX", 1f,
				1.5f, 1f).setDuration(_duration);
		ObjectAnimator animY = ObjectAnimator.ofFloat(_gameActivity.PlayerMoveView, "scaleY", 1f,
				1.5f, 1f).setDuration(_duration);

		AnimatorSet anim = new AnimatorSet();
		anim.play(animX).with(animY);
		anim.start();
	}


	/**
	 * Stops the pulsing and cancels the activity timer. It then builds a grow-and-drop animation
	 * for the banner that moves it down by half the screen height, less the banner's own height.
	 */
	private static void endGame() {
		if (_animSetRepeat != null) _animSetRepeat.end();

		_gameActivity.timer.cancel();
		// Красиво заканчиваем игру!
		ObjectAnimator animX = ObjectAnimator.ofFloat(_gameActivity.PlayerMoveView, "scaleX",
				1f, 1.3f).setDuration(_duration);
		ObjectAnimator animY = ObjectAnimator.ofFloat(_gameActivity.PlayerMoveView, "scaleY",
				1f, 1.3f).setDuration(_duration);
		ObjectAnimator trans = ObjectAnimator.ofFloat(_gameActivity.PlayerMoveView,"translationY",0f,
				(_gameActivity.getWindowManager().getDefaultDisplay().getHeight()
						/ 2 - _gameActivity.PlayerMoveView.getHeight()))
				.setDuration(_duration);

		final AnimatorSet anim = new AnimatorSet();
		anim.play(animX).with(animY).with(trans);

		// объявляем победителя
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				_gameActivity.PlayerMoveView.setText(BaseActivity.Players[_gameActivity._plScores.get(0).PlNum].Name + " " + _gameActivity.getResources().getString(R.string.win));
				_gameActivity.PlayerMoveView.setTextColor(MyDrawings.PlayersColors[_gameActivity._plScores.get(0).PlNum]);
				_gameActivity.ScoreLayout.setMinimumHeight(_gameActivity.getWindowManager().getDefaultDisplay().getHeight());
				_gameActivity.ScoreLayout.setMinimumWidth(_gameActivity.getWindowManager().getDefaultDisplay().getWidth());
				_gameActivity.ScoreLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
				anim.start();
			}
		}, 1000);
	}

}
