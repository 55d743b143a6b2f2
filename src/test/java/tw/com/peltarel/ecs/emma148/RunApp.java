/*
 * Boots the app under Robolectric and prints the launcher screen's view tree to standard output.
 * run first runs the service that application start-up queued, then builds the launcher activity
 * from the package manager's launch intent. It can then type text into views and click one view,
 * after which it lets the main looper run for about half a second. It then prints whatever
 * activity that click started, or the same screen if none was started, followed by the latest
 * toast. The two print overloads walk the content view depth first, adding two spaces of indent
 * per level.
 */
package tw.com.peltarel.ecs.emma148;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way a phone does and prints the screen: MyApplication boots, the services it
 * starts run, and the launcher activity opens. -Dtype=<id name>=<text>[,...] fills fields and
 * -Dclick=<id name> clicks that view and prints the screen that follows.
 * Run: mvn -q test -Dtest=RunApp [-Dtype=et_account=alice] [-Dclick=btn_login]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records services that the app starts and never runs them. The first
		// queued intent is therefore handed to FreeppSDKLoaderService, whatever component it
		// names.
		Intent service = shadowOf(app).getNextStartedService();
		// Flags 0 and startId 1, which is what a first start would receive.
		Robolectric.buildService(FreeppSDKLoaderService.class, service).create().startCommand(0, 1);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity class is looked up by name from the launch intent, so the run follows
		// whichever activity the manifest marks as the launcher. setup() takes it through create,
		// start, resume and visible.
		Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		print(screen);
		String type = System.getProperty("type", "");
		// An empty property gives no fields at all. "".split(",") would give one empty entry, and
		// idText[1] would then throw.
		for (String field : type.isEmpty() ? new String[0] : type.split(",")) {
			// Limit 2 keeps any later '=' in the text. For example, et_pwd=a=b types "a=b" into
			// et_pwd.
			String[] idText = field.split("=", 2);
			((TextView) screen.findViewById(app.getResources().getIdentifier(idText[0], "id", app.getPackageName())))
					.setText(idText[1]);
		}
		String click = System.getProperty("click");
		if (click != null && !click.isEmpty()) {
			System.out.println("click " + click);
			screen.findViewById(app.getResources().getIdentifier(click, "id", app.getPackageName())).performClick();
			// Each round advances the main looper's clock by 10 ms and runs what became due, then
			// sleeps 10 ms of wall time. This gives work on other threads time to post. Fifty
			// rounds cover 500 ms of looper time.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
			// Only the first activity started after the click is followed.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			print(screen);
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		// android.R.id.content holds the layout the activity set, so the window decor around it is
		// not printed.
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
	}

	private static void print(View view, String indent) {
		// Views with no id (View.NO_ID is -1) print no #name. A button would print as Button
		// #btn_login "Login".
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (view.getContentDescription() != null) {
			text += " (" + view.getContentDescription() + ")";
		}
		// INVISIBLE and GONE both print as [hidden].
		String shown = view.getVisibility() == View.VISIBLE ? "" : " [hidden]";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
