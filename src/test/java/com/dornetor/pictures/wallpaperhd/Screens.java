package com.dornetor.pictures.wallpaperhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the screen tests share: the launch from the manifest, the preferences and the remote node. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    static final int SUNSET = 0xFFFF7F27;
    static final int OCEAN = 0xFF1E64C8;

    @Before
    public void freshRemoteAndBackground() {
        // AsyncTask's background work runs at once; its onPostExecute still waits for the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        remoteNode().setValue(null);
    }

    /** Starts the launcher activity that the manifest names, as a tap on its icon does. */
    static ActivityController<hugo> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(hugo.class.getName(), start.getComponent().getClassName());
        ActivityController<hugo> controller = Robolectric.buildActivity(hugo.class, start).setup();
        idle();
        return controller;
    }

    /** Opens the screen that the activity started last, checking that it is of the given class. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("kulbhushan", 0);
    }

    /** A config like the defaults that hugo stores on a first launch, for a test to change. */
    static AdConfig config() {
        return new Gson().fromJson("{close:'open',levitra:100,praver:3,laptop:3,explosive:2,"
                + "naasih:'standard',schooling:'gallery',irvine:'Dornetor'}", AdConfig.class);
    }

    static void store(AdConfig config, long time) {
        prefs().edit().putString("nabhas", new Gson().toJson(config)).putLong("time", time).apply();
    }

    static DatabaseReference remoteNode() {
        return FirebaseDatabase.getInstance().getReference("config/wallpaperhd");
    }

    static void publish(AdConfig config, long time) {
        AdState state = new AdState();
        state.karun = config;
        state.gaming = time;
        remoteNode().setValue(state);
    }

    static AdState remote() {
        final AdState[] read = new AdState[1];
        remoteNode().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue(AdState.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    /** How often the ad stand-ins logged the show of this ad unit or placement. */
    static long shows(String adId) {
        return ShadowLog.getLogsForTag("ads").stream().filter(item -> item.msg.equals("shown " + adId)).count();
    }

    /** With a store app installed for this market URL, tapping the view opens the URL in it. */
    static void assertOpensStoreApp(Activity screen, int tapped, String marketUrl) {
        installStore(marketUrl);
        screen.findViewById(tapped).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(marketUrl, store.getDataString());
    }

    private static void installStore(String marketUrl) {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "Store";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)), store);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }
}
