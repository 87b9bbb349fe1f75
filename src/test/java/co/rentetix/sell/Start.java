package co.rentetix.sell;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity, then each
 * activity it hands over to, printing the texts on each screen. On a first run that is Onboarding,
 * whose Start button leads to the catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            if (!activity.isFinishing()) {
                System.out.println("== " + activity.getClass().getSimpleName());
                for (String text : AppTestBase.texts(activity.getWindow().getDecorView())) {
                    System.out.println(text);
                }
                if (activity instanceof Onboarding) {
                    activity.findViewById(R.id.start_btn).performClick();
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
