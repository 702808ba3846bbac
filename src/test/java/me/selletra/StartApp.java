/*
 * Starts the app as a launcher would under Robolectric and prints the launcher activity's title
 * and the visible text of its views. start() finds that activity through the package manager,
 * builds it with the same launcher intent, and passes its decor view to print(), which walks the
 * view tree depth-first.
 */
package me.selletra;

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

/**
 * The app's start under Robolectric (the host's part only): Android creates MainApplication, then
 * the launcher activity of the manifest; prints what its screen shows. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher activity found and throws if the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() brings the activity to resumed, so its layout is inflated before printing.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        System.out.println("Started " + activityClass.getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that isn't VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text comes first, an empty text falls back to the hint in brackets, and a view with
            // neither is not printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
