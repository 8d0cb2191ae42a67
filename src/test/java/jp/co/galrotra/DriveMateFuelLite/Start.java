/*
 * Starts the app as its launcher does and prints what the first real screen shows. It finds the
 * launcher activity through the package manager, runs it for three seconds of looper time, and
 * then builds the activity it started with that same intent. The test passes with only a printed
 * line when the launcher class cannot be loaded or nothing was started.
 */
package jp.co.galrotra.DriveMateFuelLite;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The app's start in its host: launches the manifest's launcher activity under Robolectric,
 *  lets its animation run to the end, opens the screen it starts and prints what that screen shows.
 *  Run: mvn -B test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The query is limited to this app's package, so only its own launcher entry can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        System.out.println("launcher: " + name);
        // If the manifest names a class that cannot be loaded, the test ends here after printing
        // the name, and it still passes.
        try { Class.forName(name); } catch (ClassNotFoundException e) {
            System.out.println(name + " is not in the build yet");
            return;
        }
        Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
        // Three seconds of main-looper time let the splash animation end and fire its next intent.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("started: " + next);
        if (next == null) return;
        // The next screen is built with the very intent the splash sent, so it gets the splash's
        // extras.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ShadowLooper.idleMainLooper();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "");
    }

    /**
     * Prints visible views depth first and adds two spaces of indent per level. An invisible view
     * hides its whole subtree, and TextViews with empty text are not printed.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
