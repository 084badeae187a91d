/*
 * Base for Robolectric scenario tests that drive HomeActivity against StandInServer. Before each
 * test the server is started and reset, and the app's static state is set as for a fresh process.
 * After each test any cast session is ended and the activity is torn down. Tests call launch or
 * launchHome, then act through tap, tapRow and back, each of which settles the main looper, and
 * read server state through data and events.
 */
package com.seltavia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.JsonObject;
import com.seltavia.android.adapters.PartnersListingAdapter;
import com.seltavia.android.adapters.VideoList_adapter;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubserver.StandInServer;

/** The app as a user meets it: HomeActivity from the launcher intent, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScenario {
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity activity;

    @Before
    public void startServer() {
        StandInServer.start();
        // Reset after start, so each test begins from the server's default state whatever the
        // previous test changed.
        StandInServer.reset();
        SeltaviaApplication.setCurrentContext(RuntimeEnvironment.getApplication());
        // An empty token means no session yet, and startShowsHomeAloneAndStoresSessionValues
        // expects it to be filled after launch.
        SeltaviaApplication.setAppToken("");
        // Marks the next launch as the first of a process, which
        // firstInstallGoesOncePerInstallAndLaunchOncePerProcess sets again mid-test for the same
        // reason.
        SeltaviaApplication.setApplaunch(true);
        SubscriptionUpgradeActivity.setPaidForTest(false);
    }

    @After
    public void closeApp() {
        // CastContext's shared instance outlives the activity, so a session started by one test is
        // ended here before the next.
        CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).getSessionManager().endCurrentSession(true);
        // Tests may call closeApp themselves between launches, and the isDestroyed check keeps
        // this later call from driving a destroyed activity again.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static JsonObject data() {
        return StandInServer.data();
    }

    /** Opens the app from the launcher intent (with notification extras, if given). */
    protected HomeActivity launch(String... extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.seltavia.android", HomeActivity.class.getName());
        // Extras come as key and value pairs. For example, launch("videoid", "2") puts one extra,
        // and an odd last key has no value and is skipped.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        activity = controller.get();
        // setup returns once the activity is resumed, but the test still waits until the fragment
        // tagged HomeFragment and its view both exist.
        waitUntil(() -> home() != null && home().getView() != null);
        return activity;
    }

    /** Opens the app and waits until the home screen has its categories, its last section. */
    protected HomeActivity launchHome() {
        launch();
        // rv_categories_home_list only needs an adapter, while the other two lists need a
        // VideoList_adapter and a PartnersListingAdapter specifically.
        waitUntil(() -> adapter(R.id.rv_categories_home_list) != null && adapter(R.id.rv_video_grid) instanceof VideoList_adapter
                && adapter(R.id.rv_live_schedule_partner) instanceof PartnersListingAdapter);
        return activity;
    }

    protected RecyclerView.Adapter<?> adapter(int listId) {
        return ((RecyclerView) homeView(listId)).getAdapter();
    }

    /** Taps the row at a position of a home list once it is scrolled into view and laid out. */
    protected void tapRow(int listId, int position) {
        RecyclerView list = homeView(listId);
        // The holder exists only after the list has laid out that row, so the scroll is followed
        // by a wait rather than an immediate lookup.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    protected void tap(android.view.View view) {
        view.performClick();
        settle();
    }

    protected void back() {
        activity.onBackPressed();
        settle();
    }

    protected <T> T latestDialog(Class<T> type) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the newest dialog is of another type or no longer showing, so tests can assert
        // that no such dialog is up.
        return type.isInstance(dialog) && dialog.isShowing() ? type.cast(dialog) : null;
    }

    /** Runs the app, its clock moving on slowly (the player's own thread goes by that clock). */
    protected void waitUntil(BooleanSupplier condition) {
        // At most 500 rounds, each moving the clock 10 ms and sleeping 20 ms for threads that run
        // in real time, so the clock gains up to 5 s before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets requests in flight finish without moving the clock. */
    protected void settle() {
        // 25 rounds of idle, which runs only tasks already due, with 20 ms real sleeps between
        // them, giving about half a second for network answers to post back.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Moves the app's clock on, as time passing on the phone would. */
    protected void advance(long millis) {
        // Runs every main-looper task due within the span, so advance(15000) lets checks scheduled
        // up to 15 s ahead fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected HomeFragment home() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HomeFragment");
    }

    protected <T extends android.view.View> T homeView(int id) {
        return home().getView().findViewById(id);
    }

    protected String topName() {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Needs a non-empty back stack; with none, the index is -1 and the lookup throws.
        return fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
    }

    protected int stackSize() {
        return activity.getSupportFragmentManager().getBackStackEntryCount();
    }

    protected Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Server events without an event_type count only as FRST, so events("FRST") finds the install
     * posts and no other type does.
     */
    protected static List<JsonObject> events(String type) {
        return StandInServer.events().stream()
                .filter(e -> e.has("event_type") ? e.get("event_type").getAsString().equals(type) : type.equals("FRST"))
                .collect(Collectors.toList());
    }
}
