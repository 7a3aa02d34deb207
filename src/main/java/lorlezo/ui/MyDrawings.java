/*
 * Holds shared drawing data, filled by createMyDrawings: two border bitmaps decoded from resources
 * and a colour per player index 0 to 3. getLineId picks a line drawable from the player index and
 * square side.
 */
package lorlezo.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import lorlezo.engine.GameEngine;
import lorlezo.tictactoe.R;

public class MyDrawings {
	
	public static Bitmap BorderH, BorderV;
	
	public static int[] PlayersColors = new int[4];
	
	public static void createMyDrawings(int cellDpiSize, Resources resources)
	{
		BorderH=BitmapFactory.decodeResource(resources, R.drawable.yellow_lamp_h);
		
		BorderV=BitmapFactory.decodeResource(resources, R.drawable.yellow_lamp_v);
		
		PlayersColors[0] = Color.CYAN;
		PlayersColors[1] = Color.RED;
		PlayersColors[2] = Color.GREEN;
		PlayersColors[3] = Color.MAGENTA;
	}
	
	public static int getLineId(int activePl, GameEngine.SquareSide nearestSide)
	{
		// Top and bottom take the horizontal drawable, and any other side takes the vertical one.
		// For example, player 1 on the left gets R.drawable.red_lamp_v.
		if ((nearestSide == GameEngine.SquareSide.bottom) || (nearestSide == GameEngine.SquareSide.top))
		{
			if ( activePl == 0)
				return R.drawable.blue_lamp_h;
			if ( activePl == 1)
				return R.drawable.red_lamp_h;
			if ( activePl == 2)
				return R.drawable.green_lamp_h;
			if ( activePl == 3)
				return R.drawable.violet_lamp_h;
		}
		else
		{
			if ( activePl == 0)
				return R.drawable.blue_lamp_v;
			if ( activePl == 1)
				return R.drawable.red_lamp_v;
			if ( activePl == 2)
				return R.drawable.green_lamp_v;
			if ( activePl == 3)
				return R.drawable.violet_lamp_v;
		}
		// Any player index outside 0 to 3 returns 0.
		return 0;
	}
}
