// The phone's stand-in: it runs the app in Robolectric as a launcher and activity manager would,
// and lets a user drive it with typed commands (see README).
package lorlezo.tictactoe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;

import lorlezo.engine.GameEngine;
import lorlezo.engine.QuadSides;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Play {

	private final ArrayList<ActivityController<? extends Activity>> _stack = new ArrayList<>();
	private int _toasts = 0;
	/** The page a browser shows over the app, or null while the app has the screen. */
	private Intent _opened;
	/** The app's preferences between starts, as a phone keeps an app's data. */
	private static final File KEPT_PREFS = new File("target/phone-data/shared_prefs");

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// The game's clock is a Timer thread that would keep the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// Robolectric's player queues each next pass of a looping sound twice, so the queue doubles
		// with every pass: the sound lasts longer than any session.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		// Frames come at once, so only wait moves the app's clock on.
		ShadowChoreographer.setFrameDelay(Duration.ZERO);
		Application app = RuntimeEnvironment.getApplication();
		// The phone has a browser and no store app.
		ComponentName browser = new ComponentName("phone.browser", "phone.browser.Browser");
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		packages.addIntentFilterForActivity(browser, web);
		File prefs = new File(app.getDataDir(), "shared_prefs");
		copyFiles(KEPT_PREFS, prefs);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName());
		start(launcher);
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (!_stack.isEmpty() && (line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty())
				continue;
			boolean known;
			try {
				known = command(w);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				known = false;
			}
			if (known)
				settle();
			else
				System.out.println("unknown command: " + line.trim());
		}
		copyFiles(prefs, KEPT_PREFS);
	}

	private static void copyFiles(File from, File to) throws IOException {
		File[] files = from.listFiles();
		if (files == null)
			return;
		to.mkdirs();
		for (File file : files)
			Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private Activity top() {
		return _stack.get(_stack.size() - 1).get();
	}

	private boolean command(String[] w) throws Exception {
		Activity activity = top();
		if (_opened != null && !w[0].equals("wait")) {
			// The browser has the screen: only back leaves it, and the app comes back.
			if (w[0].equals("back")) {
				_opened = null;
				_stack.get(_stack.size() - 1).restart().resume();
			}
			return true;
		}
		switch (w[0]) {
		case "click":
		case "select":
			View view = findView(activity, w[1]);
			if (view == null)
				return true;
			if (w[0].equals("click"))
				view.performClick();
			else if (view instanceof Spinner)
				((Spinner) view).setSelection(Integer.parseInt(w[2]));
			else if (view instanceof SeekBar)
				((SeekBar) view).setProgress(Integer.parseInt(w[2]));
			else
				System.out.println(w[1] + " takes no selection");
			return true;
		case "tap":
			touch(new float[] {f(w[1]), f(w[2])}, new float[] {f(w[1]), f(w[2])});
			return true;
		case "drag":
			touch(new float[] {f(w[1]), f(w[2])}, new float[] {f(w[3]), f(w[4])});
			return true;
		case "pinch":
			float x = f(w[1]), y = f(w[2]), d1 = f(w[3]) / 2, d2 = f(w[4]) / 2;
			touch(new float[] {x - d1, y, x + d1, y}, new float[] {x - d2, y, x + d2, y});
			return true;
		case "back":
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing())
				dialog.cancel();
			else
				activity.onBackPressed();
			return true;
		case "rotate":
			boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
			_stack.get(_stack.size() - 1).configurationChange().visible();
			return true;
		case "wait":
			// The stack is kept at each step, so an activity started meanwhile lives through the rest.
			for (long left = Long.parseLong(w[1]); left > 0 && !_stack.isEmpty(); left -= 10) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, left)));
				keepStack();
			}
			return true;
		default:
			return false;
		}
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	private static View findView(Activity activity, String name) {
		View view = null;
		try {
			view = activity.findViewById(R.id.class.getField(name).getInt(null));
		} catch (NoSuchFieldException | IllegalAccessException e) {
			// reported below
		}
		if (view == null)
			System.out.println("no view " + name + " on this screen");
		return view;
	}

	/** Fingers go down at from (an x, y pair a finger), move to to, and lift, the second one first. */
	private void touch(float[] from, float[] to) {
		View content = top().findViewById(android.R.id.content);
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		send(content, MotionEvent.ACTION_DOWN, from[0], from[1]);
		if (from.length == 4)
			send(content, MotionEvent.ACTION_POINTER_DOWN | second, from);
		if (!java.util.Arrays.equals(from, to))
			send(content, MotionEvent.ACTION_MOVE, to);
		if (to.length == 4)
			send(content, MotionEvent.ACTION_POINTER_UP | second, to);
		send(content, MotionEvent.ACTION_UP, to[0], to[1]);
	}

	/** Hands one touch event to the screen's content: xy holds an x, y pair a finger. */
	static void send(View content, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Each event's down time equals its own time, unlike Android, where every event of a
		// gesture carries the time of its first ACTION_DOWN.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		content.dispatchTouchEvent(event);
		event.recycle();
	}

	private void start(Intent intent) throws ClassNotFoundException {
		boolean outside = intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
		if (!_stack.isEmpty())
			_stack.get(_stack.size() - 1).pause().stop();
		// An intent for another package is only recorded and printed, unlike Android, which would
		// start that app's activity.
		if (outside) {
			_opened = intent;
			return;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// Every in-app intent pushes a new activity, unlike Android, which applies intent flags
		// and the activity's launch mode.
		_stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	private void settle() throws ClassNotFoundException {
		keepStack();
		if (_stack.isEmpty()) {
			System.out.println("the app closed");
			return;
		}
		if (_opened != null)
			System.out.println("opened: " + _opened.getAction() + " " + _opened.getData());
		else
			print(top());
	}

	/** Runs what is due on the main looper, then starts and finishes activities as the phone would. */
	private void keepStack() throws ClassNotFoundException {
		boolean changed = true;
		while (changed) {
			shadowOf(Looper.getMainLooper()).idle();
			changed = false;
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				start(intent);
				changed = true;
			}
			for (int i = _stack.size() - 1; i >= 0; i--) {
				if (!_stack.get(i).get().isFinishing())
					continue;
				// A finishing top activity is paused, stopped and destroyed before the one below
				// restarts and resumes. Android instead resumes the activity below before it stops
				// and destroys the finishing one.
				boolean wasTop = i == _stack.size() - 1;
				ActivityController<? extends Activity> gone = _stack.remove(i);
				if (wasTop)
					gone.pause().stop();
				gone.destroy();
				if (wasTop && !_stack.isEmpty())
					_stack.get(_stack.size() - 1).restart().resume();
				changed = true;
			}
		}
	}

	private void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		printViews(activity.findViewById(android.R.id.content));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage());
		if (ShadowToast.shownToastCount() != _toasts) {
			_toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (activity instanceof GameActivity)
			printBoard(((GameActivity) activity).GameBoardLayout);
	}

	private static void printViews(View view) {
		if (!view.isShown())
			return;
		String text = null;
		if (view instanceof Spinner)
			text = String.valueOf(((Spinner) view).getSelectedItem());
		else if (view instanceof TextView)
			text = ((TextView) view).getText().toString();
		else if (view instanceof ImageButton)
			text = "[" + view.getResources().getResourceEntryName(shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId()) + "]";
		else if (view instanceof SeekBar)
			text = "" + ((SeekBar) view).getProgress() + " of " + ((SeekBar) view).getMax();
		if (text != null && !text.isEmpty())
			System.out.println((view.getId() > 0x7f000000 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "") + text);
		if (view instanceof ViewGroup && !(view instanceof Spinner))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printViews(((ViewGroup) view).getChildAt(i));
	}

	/** Sides: # border, a digit the player who drew it, blank still free; a digit inside a cell is who closed it. */
	private static void printBoard(View board) {
		float scale = ViewHelper.getScaleX(board);
		float left = ViewHelper.getTranslationX(board) + GameBoard.SideScreenOffset * scale;
		float top = ViewHelper.getTranslationY(board) + GameBoard.SideScreenOffset * scale;
		System.out.printf(java.util.Locale.ROOT, "board: field corner at %.0f,%.0f, cell %.1f px, scale %.2f%n", left, top, GameBoard.StandartCellDpiLenght * scale, scale);
		int n = BaseActivity.FieldSizeInCells;
		char[][] grid = new char[2 * n + 1][4 * n + 1];
		for (char[] row : grid)
			java.util.Arrays.fill(row, ' ');
		for (int r = 1; r <= n; r++)
			for (int c = 1; c <= n; c++) {
				QuadSides q = GameEngine.GameQuads[r][c];
				if (q == null)
					continue;
				int y = 2 * r - 1, x = 4 * c - 2;
				grid[y - 1][x] = side(q.getTop(), q.TopPl);
				grid[y + 1][x] = side(q.getBottom(), q.BottomPl);
				grid[y][x - 2] = side(q.getLeft(), q.LeftPl);
				grid[y][x + 2] = side(q.getRight(), q.RightPl);
				grid[y - 1][x - 1] = grid[y - 1][x + 1] = grid[y - 1][x];
				grid[y + 1][x - 1] = grid[y + 1][x + 1] = grid[y + 1][x];
				grid[y - 1][x - 2] = grid[y - 1][x + 2] = grid[y + 1][x - 2] = grid[y + 1][x + 2] = '+';
				if (q.FillerPlayer >= 0 && q.Sides >= 4)
					grid[y][x] = (char) ('1' + q.FillerPlayer);
			}
		for (char[] row : grid)
			System.out.println(new String(row).replaceAll("\\s+$", ""));
	}

	private static char side(QuadSides.SideState state, int player) {
		if (state == QuadSides.SideState.border)
			return '#';
		return state == QuadSides.SideState.fill ? (char) ('1' + player) : ' ';
	}
}
