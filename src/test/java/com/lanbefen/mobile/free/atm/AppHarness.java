/*
 * cloud fills default system properties and starts one CloudFunctions server per JVM. startApp
 * launches the launcher activity, and the other helpers read and write the database, switch tabs,
 * find rows and tap them. Every helper that changes something ends with idle, so main-thread
 * callbacks have run before the test looks.
 */
package com.lanbefen.mobile.free.atm;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import functions.CloudFunctions;

/**
 * Does the host's part: starts the app as Android does, from MyApp and the launcher intent, with the
 * stand-ins from stubs/. Settings not given default to the sample seed and its user u1; the cloud
 * stand-in listens where cloud.url says, on a free loopback port when it says nothing.
 */
public class AppHarness {

    /**
     * Static and set only inside the synchronized cloud, so all tests in the JVM share one server
     * and its answered queue.
     */
    private static CloudFunctions cloud;

    public static synchronized CloudFunctions cloud() throws IOException {
        if (cloud == null) {
            setDefault("firebase.database.seed", "stubs/seed.json");
            setDefault("firebase.auth.uid", "u1");
            setDefault("firebase.auth.email", "u1@example.com");
            // This check and setDefault leave properties given on the command line untouched.
            if (System.getProperty("cloud.url") == null) {
                // Port 0 asks the system for any free port, and the socket is closed at the end of
                // the block so CloudFunctions can bind to it; for example, port 54321 becomes the
                // URL's port.
                try (ServerSocket socket = new ServerSocket(0)) {
                    System.setProperty("cloud.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
                }
            }
            cloud = new CloudFunctions(System.getProperty("cloud.url"));
        }
        return cloud;
    }

    /** The next use of the database loads the seed afresh. */
    public static void freshDatabase() throws Exception {
        cloud();
        Field instance = FirebaseDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static field instance by reflection, and clears answered as well, so a test
        // counts only its own cloud calls.
        instance.set(null, null);
        cloud.answered.clear();
    }

    /** How many listeners the database holds, so a test can see that a screen removes its own. */
    public static int listeners() throws Exception {
        Field listenings = FirebaseDatabase.class.getDeclaredField("listenings");
        listenings.setAccessible(true);
        return ((List<?>) listenings.get(FirebaseDatabase.getInstance())).size();
    }

    public static Activity startApp() throws Exception {
        cloud();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent, so the test follows whichever
        // activity the app declares as its entry.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();
        return activity;
    }

    /** Runs what is posted to the main thread, animations included. */
    public static void idle() {
        // Moves the main looper's clock 3 seconds ahead, running everything due in that time, such
        // as delayed posts and animations.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for work on other threads (the cloud, Glide) to reach the main thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Runs at most 100 rounds of a 50 ms sleep plus idle, about 5 seconds, and returns without
        // failing if the condition never holds, so the caller asserts afterwards.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    public static void write(String path, Object value) {
        // A map with one path key updates only that path and leaves the node's sibling fields as
        // they were.
        FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap(path, value), null);
        idle();
    }

    public static <T> T read(String path, Class<T> type) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        // Null if the node is missing or the callback has not run by the end of idle.
        return type.cast(value[0]);
    }

    public static void tab(Activity activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        idle();
    }

    public static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Throws NullPointerException if that position is not laid out on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the row, as the list gets it. */
    public static void tap(Activity activity, int position) {
        View row = row(activity, position);
        RecyclerView list = (RecyclerView) row.getParent();
        // The middle of the row in the list's coordinates, where findChildViewUnder looks up the
        // child.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after going down at the same point, which the GestureDetector in
        // RecyclerItemClickListener takes as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void setDefault(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }
}
