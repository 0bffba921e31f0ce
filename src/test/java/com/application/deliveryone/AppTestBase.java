package com.application.deliveryone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.application.deliveryone.Activities.Home;
import com.application.deliveryone.Activities.MainActivity;
import com.application.deliveryone.Utils.CustomDialog;
import com.application.deliveryone.Utils.GeneralFunction;
import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.DeliveryStubServer;

/**
 * Does the host's part (Firebase's init provider, granted permissions, a camera, external storage) and starts the
 * stand-in server before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DeliveryStubServer stub;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        stub = DeliveryStubServer.start();
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        Glide.tearDown(); // its singleton would keep an earlier test's Application and Resources
        Field progress = GeneralFunction.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        progress.set(null, null); // an earlier test's dialog, still open when that test ended, belongs to a reset looper
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowEnvironment.addExternalDir("sdcard");
        // as on a device, all-files access is not given until the user gives it
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The message of the CustomDialog on show, or null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CustomDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString() : null;
    }

    protected static void assertMessage(String expected) {
        idleUntil(() -> expected.equals(dialogMessage()));
        assertEquals(expected, dialogMessage());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Logs the seed's driver in through the login screen and returns the Home that it opens. */
    protected static Home login() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        type(main, R.id.ed_email, "sam@driver.example");
        type(main, R.id.ed_password, "secret1");
        click(main, R.id.Blogin);
        idleUntil(() -> main.isFinishing());
        return Robolectric.buildActivity(Home.class, started(main, Home.class)).setup().get();
    }

    /** The first intent that activity started for that screen, passing over the others; or null. */
    protected static Intent started(Activity from, Class<? extends Activity> screen) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** The list row of that delivery once the list shows it, or null. */
    protected static View row(Home home, String deliveryId) {
        RecyclerView list = home.findViewById(R.id.rv_delivery);
        View[] found = new View[1];
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (deliveryId.equals(text(list.getChildAt(i), R.id.tv_did))) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
