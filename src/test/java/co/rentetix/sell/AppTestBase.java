package co.rentetix.sell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts each test from an empty database, as a returning user (LAUNCHER=1) of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String UID = FirebaseAuth.getInstance().getUid();

    Application app;

    @Before
    public void emptyDatabase() {
        app = RuntimeEnvironment.getApplication();
        FirebaseDatabase.getInstance().getReference().removeValue();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** MainActivity after onboarding, showing the catalog. */
    MainActivity main() {
        return start(new Intent(app, MainActivity.class)).get();
    }

    /** MainActivity after onboarding, started with an intent. */
    ActivityController<MainActivity> start(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("LAUNCHER", 1).commit();
        return open(MainActivity.class, intent);
    }

    /** Android's part of a restart: the finished MainActivity is destroyed, the one it started shown. */
    ActivityController<MainActivity> restart(ActivityController<MainActivity> finished) {
        Intent intent = started();
        finished.pause().stop().destroy();
        return start(intent);
    }

    /** Taps an item of MainActivity's bottom navigation. */
    static void nav(Activity main, int itemId) {
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.findViewById(itemId).performClick();
        idle();
    }

    /** Writes items/<id> as the app stores an item. */
    static void item(String id, String user, String title, String price, String image, long count, String inStock) {
        Map<String, Object> item = new HashMap<>();
        item.put("user_id", user);
        item.put("title", title);
        item.put("desc", title + " description");
        item.put("price", price);
        item.put("image", image);
        item.put("count", count);
        item.put("in_stock", inStock);
        FirebaseDatabase.getInstance().getReference("items").child(id).setValue(item);
        idle();
    }

    /** The data at a path, read through a value listener. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The one record pushed under path; the test fails unless there is exactly one. */
    static Map<?, ?> onlyRecord(String path) {
        Map<?, ?> records = (Map<?, ?>) read(path);
        assertEquals(1, records.size());
        return (Map<?, ?>) records.values().iterator().next();
    }

    void installWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
    }

    /** The intent of the activity started last, or null. */
    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The activity that an intent starts, created and resumed. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return open(type, intent).get();
    }

    /** The controller of the activity that an intent starts, created and resumed. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
