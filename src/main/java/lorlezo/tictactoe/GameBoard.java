/*
 * Builds the picture of the playing field once, when the view is inflated, and shows it as this
 * image view's bitmap. The constructor derives a cell length from the screen width and the field
 * size. It has MyDrawings prepare its lamp bitmaps at that size, then draws white grid lines and
 * lamp strips onto a new square bitmap. Both drawing loops fill the shared coordinate fields
 * before each draw, and the canvas over the bitmap is kept in a public static field.
 */
package lorlezo.tictactoe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import lorlezo.engine.GameEngine;
import lorlezo.ui.MyDrawings;

public class GameBoard extends ImageView {
	
	//standart size of cell
	public static float StandartCellDpiLenght;
	//Screen offset
	public static final int SideScreenOffset = 20;
	
	/**
	 * Scratch coordinates shared by both loops and drawBorders. borderStroke starts at 5, which is
	 * the width kept when cells are 55 or longer.
	 */
	private float _x1, _x2, _y1, _y2, borderStroke = 5;
	
	private Paint _paint = new Paint();
	private Bitmap bitmap;
	public static Canvas canvas;
	
	
	public GameBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This is float division, so cells need not be whole pixels: a width of 340 with 5 cells
		// gives (340 - 40) / 5 = 60. ScreenWidth and FieldSizeInCells must already be set when the
		// view is built.
		StandartCellDpiLenght = (GameActivity.ScreenWidth-2*SideScreenOffset)/BaseActivity.FieldSizeInCells;
		
		MyDrawings.createMyDrawings((int)StandartCellDpiLenght, getResources());
		_paint.setColor(Color.BLUE);
		createPlayingField();
		this.setImageBitmap(bitmap);
	}

	private void createPlayingField(){
		// The bitmap side uses the truncated cell length, so 5 cells of 60 give 5 * 60 + 40 = 340
		// pixels, with the offset framing the grid on every side.
		bitmap = Bitmap.createBitmap(BaseActivity.FieldSizeInCells*(int)StandartCellDpiLenght+2*SideScreenOffset,
									 BaseActivity.FieldSizeInCells*(int)StandartCellDpiLenght+2*SideScreenOffset,
									 Bitmap.Config.ARGB_8888);
		
		canvas = new Canvas(bitmap);
		
		_paint.setColor(Color.WHITE);
		// Each pass draws a pair of horizontal lines at the same distance from the top and the
		// bottom, plus the same pair turned vertical by swapping x and y. With 5 cells of 60, pass
		// 0 puts them at 20 and 320. On the last pass the x span is not recomputed, so the middle
		// lines reuse the span from the pass before.
		for (int i = 0; i <= BaseActivity.FieldSizeInCells/2; i++) {
			if (i != BaseActivity.FieldSizeInCells/2){
				_x1 = (GameEngine.K - i) * StandartCellDpiLenght+SideScreenOffset;
				_x2 = (BaseActivity.FieldSizeInCells/2+2 + i) * StandartCellDpiLenght+SideScreenOffset;
			}
			_y1 = i * StandartCellDpiLenght+SideScreenOffset;
			_y2 = (BaseActivity.FieldSizeInCells - i) * StandartCellDpiLenght+SideScreenOffset;
	        canvas.drawLine(_x1, _y1, _x2, _y1, _paint);
	        canvas.drawLine(_x1, _y2, _x2, _y2, _paint);
	        canvas.drawLine(_y1, _x1, _y1, _x2, _paint);
	        canvas.drawLine(_y2, _x1, _y2, _x2, _paint);
		}
		
		// border width picked by cell size
		if (StandartCellDpiLenght<10)
			borderStroke = 2;
		else if (StandartCellDpiLenght<30)
			borderStroke = 3;
		else if (StandartCellDpiLenght<55)
			borderStroke = 4;
		
		// draw corner lamps
		_paint.setStrokeWidth(borderStroke);
		// Lamps sit on the same rows. Pass 0 lays one strip across the outer lines, from column K
		// to FieldSizeInCells/2+2. Each later pass lays two one-cell strips, at K - i and at K + 2
		// + i, so the strips move outward as the rows move inward.
		for (int i = 0; i < BaseActivity.FieldSizeInCells/2; i++) {
			_y1 = i * StandartCellDpiLenght+SideScreenOffset;
			_y2 = (BaseActivity.FieldSizeInCells - i) * StandartCellDpiLenght+SideScreenOffset;
			
			if (i==0){
				_x1 = GameEngine.K * StandartCellDpiLenght+SideScreenOffset;
				_x2 = (BaseActivity.FieldSizeInCells/2+2) * StandartCellDpiLenght+SideScreenOffset;
				drawBorders();
			}else {
				_x1 = (GameEngine.K - i) * StandartCellDpiLenght+SideScreenOffset;
				_x2 = (GameEngine.K - i + 1 ) * StandartCellDpiLenght+SideScreenOffset;
				drawBorders();
				_x1 = (GameEngine.K + 2 + i ) * StandartCellDpiLenght+SideScreenOffset;
				_x2 = (GameEngine.K + 3 + i ) * StandartCellDpiLenght+SideScreenOffset;
				drawBorders();
			}
		}
	}
	
	/**
	 * Stretches BorderH into strips borderStroke thick, centred on rows y1 and y2 between x1 and
	 * x2, and BorderV into the mirrored columns. borderStroke/2 is float division, so a stroke of
	 * 3 gives half-widths of 1.5.
	 */
	private void drawBorders(){
		canvas.drawBitmap(MyDrawings.BorderH, null, new RectF(_x1, _y1-borderStroke/2, _x2,  _y1+borderStroke/2), _paint);
		canvas.drawBitmap(MyDrawings.BorderH, null, new RectF(_x1, _y2-borderStroke/2, _x2,  _y2+borderStroke/2), _paint);
		canvas.drawBitmap(MyDrawings.BorderV, null, new RectF(_y1-borderStroke/2, _x1, _y1+borderStroke/2,  _x2), _paint);
		canvas.drawBitmap(MyDrawings.BorderV, null, new RectF(_y2-borderStroke/2, _x1,  _y2+borderStroke/2,  _x2), _paint);
	}
}
