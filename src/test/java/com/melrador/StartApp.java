/*
 * main runs the Start test through JUnitCore, prints each failure's trace and exits with 0 on
 * success or 1 otherwise. The test starts the app through TestHost.StartTheApp and launches
 * MainActivity_ThemeMyState. It follows every activity that finishes at once and starts another.
 * When the start.register property names a number and registration is showing, it drives
 * registration with that number. It then runs the app for three seconds, prints the visible texts
 * as an indented tree and saves a PNG of the window.
 */
package com.melrador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrador.registration.ui.RegistrationActivity;
import com.melrador.standins.StandIns;
import com.melrador.ui.mystate.mainactivity.MainActivity_ThemeMyState;
import com.melrador.ui.registration.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in Robolectric as Android starts it (the server and phone stand-ins,
 * the Application from the manifest, the launcher activity), prints what the screen shows and
 * writes target/start.png. With -Dstart.register=NUMBER the user first registers that number.
 */
public class StartApp
{
	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures())
		{
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Start extends TestHost
	{
		@Test
		public void StartTheAppAndShowTheScreen() throws Exception
		{
			StandIns standIns = StartTheApp();
			// An empty default means registration is never driven.
			String number = System.getProperty("start.register", "");
			Activity shown = Launch(MainActivity_ThemeMyState.class, null);
			// Without a number, or when the launch chain ends elsewhere, the shown activity is
			// kept as it is.
			if (!number.isEmpty() && shown instanceof RegistrationActivity)
			{
				shown = Register((RegistrationActivity) shown, number, standIns);
			}
			// Lets the main thread's queue and started services run for three seconds so the
			// screen can settle before it is printed and drawn.
			RunFor(3000);
			System.out.println("The screen: " + shown.getClass().getName());
			Print(shown.getWindow().getDecorView(), "");
			View screen = shown.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out pixel size; at xhdpi a dp is two pixels,
			// so a 360dp-wide view gives a 720-pixel-wide image.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory; if target does not exist, the stream
			// cannot open and the test fails.
			try (FileOutputStream out = new FileOutputStream("target/start.png"))
			{
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/start.png");
		}

		/** Starts the activity, and the one it hands on to when it finishes at once. */
		private static Activity Launch(Class<? extends Activity> type, Intent intent) throws Exception
		{
			// setup drives the activity through create, start and resume, as a launch would.
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Recurses only when the activity finished itself and started another. The started
			// intent is passed on, so its extras reach the next activity.
			if (activity.isFinishing() && next != null)
			{
				// The started intent must name its component; the chain ends at the first activity
				// that stays or starts nothing.
				return Launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			}
			return activity;
		}

		/** Types the number, approves it, lets the code SMS arrive and taps "Let's start". */
		private static Activity Register(RegistrationActivity registration, String number, StandIns standIns) throws Exception
		{
			// Each Until polls for up to ten seconds and fails the test with its text. The steps
			// must run in this order, because each screen appears only after the previous click.
			Until("the number screen shows", () -> registration.findViewById(R.id.etPhoneNumber) != null);
			((EditText) registration.findViewById(R.id.etPhoneNumber)).setText(number);
			registration.findViewById(R.id.nextButtonLinearLayout).performClick();
			Until("the number is shown to approve", () -> registration.findViewById(R.id.verify_phone_number_linear_layout).getVisibility() == View.VISIBLE);
			registration.findViewById(R.id.btnNextLinearLayout).performClick();
			Until("the code SMS is sent", () -> registration.findViewById(R.id.btnProblem) != null);
			// Delivers the code SMS the app sent back to it, which lets registration go on to the
			// welcome screen.
			standIns.Phone.DeliverSentSms(registration.getApplicationContext());
			Until("the welcome shows", () -> registration.findViewById(R.id.letsStartLinearLayout) != null);
			registration.findViewById(R.id.letsStartLinearLayout).performClick();
			Intent main = shadowOf(registration).getNextStartedActivity();
			// The activity started by the welcome button is launched the same way, so any
			// forwarding after it is followed too.
			return Launch(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
		}

		private static void Print(View view, String indent)
		{
			// An invisible or gone view is skipped together with its whole subtree.
			if (view.getVisibility() != View.VISIBLE)
			{
				return;
			}
			// texts on the screen (the pager's other pages lie beside it)
			if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect()))
			{
				System.out.println(indent + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					// Each level of nesting adds two spaces to the indent.
					Print(((ViewGroup) view).getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
