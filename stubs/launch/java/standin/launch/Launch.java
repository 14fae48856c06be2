/*
 * The start command: runs the app under Robolectric, the host here, against the stand-in server of
 * stubs/server. It starts the server, launches the activity named by the property "activity" (the
 * manifest's launcher, MainActivity, by default), lets the server's replies arrive, prints the texts
 * the screen shows and writes a PNG of it (property "png"). Not a test: the suite does not pick it up.
 *   mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...] [-Dpng=...]
 */
package standin.launch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		// The app's clock at the server's wall-clock time, so "today" is the same day for both.
		ShadowSystemClock.advanceBy(Duration.ofMillis(Instant.now().toEpochMilli()));
		// A device starts in touch mode: no row is selected, so a list does not follow a selected footer.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		String name = System.getProperty("activity", "com.jalnotra.yzlm888.MainActivity");
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View decor = activity.getWindow().getDecorView();
		System.out.println("== " + name);
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen drawn to " + png);
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
