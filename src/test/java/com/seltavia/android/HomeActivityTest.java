/*
 * Scenario tests for HomeActivity. They cover launch paths, the session and analytics calls, the
 * IP lookup, the store-version and root checks, the install offer sheet, casting, bottom
 * navigation, back handling and the subscription upgrade round trip. Each test launches the app
 * against StandInServer, sometimes after changing its data, then drives the activity. It checks
 * the back stack, stored preferences, dialogs or the events the server received.
 */
package com.seltavia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.seltavia.android.cast.ExpandedControlsActivity;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.customviews.ExitAppDialogClass;
import com.seltavia.android.customviews.VersionUpdateDialogue;
import com.seltavia.android.fragment.BottomSheetFragment;
import com.seltavia.android.fragment.ShowDetailsFragment;
import com.seltavia.android.fragment.WatchListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class HomeActivityTest extends AppScenario {

    /**
     * Reads HomeFragment's private exoPlayer by reflection, which is null until the fragment has
     * made its player.
     */
    private SimpleExoPlayer homePlayer() {
        return ReflectionHelpers.getField(home(), "exoPlayer");
    }

    /**
     * The first BottomSheetFragment the activity's fragment manager holds, or null when none is
     * attached.
     */
    private BottomSheetFragment bottomSheet() {
        return (BottomSheetFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BottomSheetFragment).findFirst().orElse(null);
    }

    /**
     * Returns only once activity.mSelectedMedia is set, so later steps that cast or navigate find
     * it in place.
     */
    private void openVideo(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("video_details", id);
        activity.loadVideoPlayerFragment(bundle, false);
        waitUntil(() -> activity.mSelectedMedia != null);
    }

    @Test
    public void startShowsHomeAloneAndStoresSessionValues() {
        launch();
        assertEquals(1, stackSize());
        assertEquals("HomeFragment", topName());
        // The session answer arrives asynchronously, so the test waits for the stored app id
        // before reading it and the token.
        waitUntil(() -> !SharedPreferenceUtility.getApp_Id().isEmpty());
        assertFalse(SeltaviaApplication.getAppToken().isEmpty());
        assertEquals("seltavia-android-phone", SharedPreferenceUtility.getApp_Id());
        // banner_id is read straight from the USER_PREFERENCES file, checking that it was written
        // there under that key.
        assertEquals("banner-unit-001", activity.getSharedPreferences(activity.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE)
                .getString("banner_id", ""));
    }

    @Test
    public void notificationExtrasOpenVideoOrShowOverHome() {
        // A videoid extra puts VideoPlayerFragment above home as a second entry, and the title
        // comes from that video's details.
        launch("videoid", "2");
        assertEquals(2, stackSize());
        assertEquals("VideoPlayerFragment", topName());
        TextView videoTitle = fragment("VideoPlayerFragment").getView().findViewById(R.id.tv_video_title);
        waitUntil(() -> videoTitle.getText().toString().equals("Market Mornings: Spring"));
        // Closed before the second launch, so each extra starts its own activity.
        closeApp();

        launch("showid", "105");
        assertEquals("ShowDetailsFragment", topName());
        TextView showName = fragment("ShowDetailsFragment").getView().findViewById(R.id.tv_show_name);
        waitUntil(() -> showName.getText().toString().equals("Small Wonders"));
    }

    @Test
    public void resumeSendsFirstInstallAndLaunchEventsWithSessionId() {
        SharedPreferenceUtility.setAdvertisingId("ad-7");
        launch();
        waitUntil(() -> !events("FRST").isEmpty() && !events("POP01").isEmpty());
        JsonObject pop01 = events("POP01").get(0);
        // The session id is digits followed by the advertising id set before launch, for example
        // 12345ad-7.
        assertTrue(pop01.get("session_id").getAsString().matches("\\d+ad-7"));
        assertEquals("ad-7", pop01.get("device_id").getAsString());
        assertEquals(1, pop01.get("channel_id").getAsInt());
        assertEquals("50", pop01.get("publisherid").getAsString());
        JsonObject frst = events("FRST").get(0);
        assertEquals("install", frst.get("path").getAsString());
        // FRST carries the same session id as POP01, and the screen width that HomeActivity
        // recorded.
        assertEquals(pop01.get("session_id"), frst.get("session_id"));
        assertEquals(String.valueOf(HomeActivity.width), frst.get("width").getAsString());
    }

    @Test
    public void firstInstallGoesOncePerInstallAndLaunchOncePerProcess() {
        launch();
        waitUntil(() -> events("FRST").size() == 1 && events("POP01").size() == 1);
        // no advertising id could be fetched here: the session id is the time alone
        assertTrue(events("POP01").get(0).get("session_id").getAsString().matches("\\d+"));
        // Neither a pause and resume nor a relaunch in the same process may resend either event,
        // and settle gives any stray post time to arrive before counting.
        controller.pause().resume();
        closeApp();
        launch();
        settle();
        assertEquals(1, events("FRST").size());
        assertEquals(1, events("POP01").size());
        closeApp();
        SeltaviaApplication.setApplaunch(true); // a new process
        launch();
        // A new process sends POP01 again, but FRST still counts once, since it goes once per
        // install.
        waitUntil(() -> events("POP01").size() == 2);
        assertEquals(1, events("FRST").size());
    }

    @Test
    public void ipLookupStoresAddressAndPlace() {
        launch();
        // Longitude is the last value the lookup thread stores, so once it is set the others are
        // too.
        waitUntil(() -> !SharedPreferenceUtility.getLongitude().isEmpty());
        assertEquals("127.0.0.1", SharedPreferenceUtility.getIpAddress());
        assertEquals("Lisbon", SharedPreferenceUtility.getCity());
        assertEquals("Portugal", SharedPreferenceUtility.getCountry());
        assertEquals("PT", SharedPreferenceUtility.getCountryCode());
        assertEquals("38.7223", SharedPreferenceUtility.getLatitude());
    }

    @Test
    public void newerStoreVersionOpensUpdateDialog() {
        // The tests treat 1.3.2 as the installed version, so 1.4.0 in the store data is newer.
        data().getAsJsonObject("store").addProperty("current_version", "1.4.0");
        launch();
        waitUntil(() -> latestDialog(VersionUpdateDialogue.class) != null);
    }

    @Test
    public void equalOlderVariesOrMissingStoreVersionOpensNothing() {
        launch();
        settle();
        // 1.3.2 equals the installed version, 1.3.1 is older, the text value is not a version
        // number, and null puts a JSON null in place; none of them may open the dialog.
        for (String version : new String[]{"1.3.2", "1.3.1", "Varies with device", null}) {
            data().getAsJsonObject("store").add("current_version", version == null ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(version));
            // GetVersionCode runs by hand on the test thread, so each check finishes before its
            // assertion, and the version string is the failure message.
            HomeActivity.GetVersionCode check = new HomeActivity.GetVersionCode();
            check.onPostExecute(check.doInBackground());
            assertNull(version, latestDialog(VersionUpdateDialogue.class));
        }
    }

    @Test
    public void rootedDeviceAlertClosesTheApp() {
        // test-keys in the build tags makes isDeviceRooted true without any file checks.
        ShadowBuild.setTags("test-keys");
        launch();
        androidx.appcompat.app.AlertDialog alert = latestDialog(androidx.appcompat.app.AlertDialog.class);
        assertTrue(((TextView) alert.findViewById(android.R.id.message)).getText().toString().contains("rooted"));
        tap(alert.getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rokuWithoutTheChannelOffersInstallOnce() {
        launch();
        // Moves the clock 15 s so the delayed check runs, after which the install button adds app
        // 12345 to the server's roku app list.
        advance(15000);
        waitUntil(() -> bottomSheet() != null && bottomSheet().getDialog() != null);
        bottomSheet().getDialog().findViewById(R.id.btn_install).performClick();
        waitUntil(() -> data().getAsJsonObject("roku").getAsJsonArray("apps").toString().contains("12345"));
        assertFalse(SharedPreferenceUtility.getIsFirstTimeRokuInstall());
        // After install the first-time flag is off, so resuming and waiting again must not bring
        // the sheet back.
        controller.pause().resume();
        advance(15000);
        settle();
        assertNull(bottomSheet());
    }

    @Test
    public void rokuWithTheChannelClearsTheFlagAndNoDeviceOnlyLogs() {
        JsonObject app = new JsonObject();
        app.addProperty("id", "12345");
        app.addProperty("name", "Seltavia TV");
        // With app 12345 already listed, the check clears the flag without offering the install
        // sheet.
        data().getAsJsonObject("roku").getAsJsonArray("apps").add(app);
        launch();
        advance(15000);
        waitUntil(() -> !SharedPreferenceUtility.getIsFirstTimeRokuInstall());
        assertNull(bottomSheet());
        closeApp();

        SharedPreferenceUtility.setIsFirstTimeRokuInstall(true);
        // Without the roku key in the server data, the check only logs under RokuManager and
        // leaves the flag set.
        data().remove("roku");
        launch();
        advance(15000);
        waitUntil(() -> !ShadowLog.getLogsForTag("RokuManager").isEmpty());
        assertTrue(SharedPreferenceUtility.getIsFirstTimeRokuInstall());
        assertNull(bottomSheet());
    }

    @Test
    public void castSessionLoadsSelectedMediaAndOpensExpandedControls() {
        launch();
        openVideo(1);
        // Starting a session must load the selected video on the receiver and open
        // ExpandedControlsActivity.
        CastContext.getSharedInstance(activity).getSessionManager().startSession();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ExpandedControlsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        RemoteMediaClient receiver = CastContext.getSharedInstance(activity).getSessionManager()
                .getCurrentCastSession().getRemoteMediaClient();
        assertEquals("The Long Coast: Episode 1", receiver.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertTrue(activity.isCasting);
    }

    @Test
    public void bottomNavigationOpensTabsReplacesRepeatsAndHomeClears() {
        launch();
        String[] names = {"SearchFragment", "CategoriesListingFragment", "WatchListFragment"};
        int[] items = {R.id.item_search, R.id.item_categories, R.id.item_my_list};
        // Each tab is tapped twice, and the second tap keeps the same top fragment and stack size,
        // so repeated taps do not stack.
        for (int i = 0; i < items.length; i++) {
            tap(activity.findViewById(items[i]));
            assertEquals(names[i], topName());
            int size = stackSize();
            tap(activity.findViewById(items[i]));
            assertEquals(names[i], topName());
            assertEquals(size, stackSize());
        }
        // Home clears everything above it, leaving one entry.
        tap(activity.findViewById(R.id.item_home));
        assertEquals(1, stackSize());
        assertEquals("HomeFragment", topName());
    }

    @Test
    public void searchOverAVideoKeepsHomeUnderIt() {
        launch();
        openVideo(1);
        tap(activity.findViewById(R.id.item_search));
        // Search replaces the video rather than stacking on it, giving home plus search, and back
        // then returns to home with its tab selected.
        assertEquals(2, stackSize());
        assertEquals("SearchFragment", topName());
        back();
        assertEquals("HomeFragment", topName());
        assertEquals(R.id.item_home, activity.btm_navigation.getSelectedItemId());
    }

    @Test
    public void backExitsFromRootLeavesFullscreenFirstAndResumesHome() {
        launchHome();
        back();
        // Back at the root asks first, and No keeps the app running.
        tap(latestDialog(ExitAppDialogClass.class).findViewById(R.id.btn_no));
        assertFalse(activity.isFinishing());

        openVideo(1);
        tap(fragment("VideoPlayerFragment").getView().findViewById(R.id.btn_fullscreen));
        assertTrue(activity.isExoPlayerFullscreen);
        // In fullscreen the first back only leaves fullscreen and keeps the player fragment on
        // top.
        back();
        assertFalse(activity.isExoPlayerFullscreen);
        assertEquals("VideoPlayerFragment", topName());
        back();

        // Opening a show pauses home's player, and returning resumes it and reselects the home
        // tab.
        tapRow(R.id.rv_watch_free, 0);
        assertEquals("ShowDetailsFragment", topName());
        assertFalse(homePlayer().getPlayWhenReady());
        back();
        assertEquals("HomeFragment", topName());
        assertTrue(homePlayer().getPlayWhenReady());
        assertEquals(R.id.item_home, activity.btm_navigation.getSelectedItemId());

        back();
        tap(latestDialog(ExitAppDialogClass.class).findViewById(R.id.btn_yes));
        assertTrue(activity.isFinishing());
        // Yes finishes the activity and starts the launcher's home screen.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void backSelectsTheTabOfTheScreenItReturnsTo() {
        launch();
        tap(activity.findViewById(R.id.item_search));
        // loadPremiumFragment over search, then back, must reselect the search tab.
        activity.loadPremiumFragment();
        settle();
        back();
        assertEquals(R.id.item_search, activity.btm_navigation.getSelectedItemId());

        tap(activity.findViewById(R.id.item_my_list));
        activity.loadPremiumFragment();
        settle();
        // Home is checked by hand here, so back must set the my-list tab itself rather than keep
        // that selection.
        activity.btm_navigation.getMenu().findItem(R.id.item_home).setChecked(true);
        back();
        assertEquals("WatchListFragment", topName());
        assertEquals(R.id.item_my_list, activity.btm_navigation.getSelectedItemId());

        Bundle favourites = new Bundle();
        favourites.putString("pageContext", "Favorites");
        // WatchListFragment opens in the Favorites context, and after back it must report that it
        // is not the watch list, with my-list still selected.
        activity.loadWatchListFragment(favourites, false);
        activity.loadPremiumFragment();
        settle();
        back();
        assertFalse(((WatchListFragment) fragment("WatchListFragment")).checkIfWatchList());
        assertEquals(R.id.item_my_list, activity.btm_navigation.getSelectedItemId());
    }

    @Test
    public void backOntoShowDetailsResumesItsPlayer() {
        launchHome();
        tapRow(R.id.rv_watch_free, 0);
        ShowDetailsFragment show = (ShowDetailsFragment) fragment("ShowDetailsFragment");
        waitUntil(() -> ReflectionHelpers.getField(show, "exoPlayer") != null);
        activity.loadPremiumFragment();
        // The player is released while premium is on top, and back onto the show must leave it
        // with a playing player again.
        show.releasePlayerCall();
        settle();
        back();
        assertTrue(((SimpleExoPlayer) ReflectionHelpers.getField(show, "exoPlayer")).getPlayWhenReady());
    }

    @Test
    public void openingAScreenPausesHomeAndHidesTheProgressDialog() {
        launchHome();
        // Waits for home's player to be playing, so the later check proves that opening a screen
        // paused it.
        waitUntil(() -> homePlayer() != null && homePlayer().getPlayWhenReady());
        activity.loadLiveListingFragment();
        settle();
        assertEquals("LiveListingFragment", topName());
        assertFalse(homePlayer().getPlayWhenReady());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        openVideo(3);
        // Opening partner details while a video is open removes VideoPlayerFragment rather than
        // keeping it underneath.
        activity.loadPartnerDetailsFragment(new Bundle());
        settle();
        assertNull(fragment("VideoPlayerFragment"));
        assertEquals("PartnerDetailsFragment", topName());
    }

    @Test
    public void upgradeAnswersOkOnlyWhenPaidAndThenReopensTheStoredVideo() {
        launch();
        openVideo(2);
        // The subscription id travels to the upgrade screen as the sbid extra.
        activity.loadUpdateSubscriptionActivity("basic-monthly", true);
        Intent upgrade = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("basic-monthly", upgrade.getStringExtra("sbid"));

        ActivityController<SubscriptionUpgradeActivity> billing = Robolectric.buildActivity(SubscriptionUpgradeActivity.class, upgrade).setup();
        // While unpaid, the subscribe button must not set RESULT_OK, and setPaidForTest(true)
        // makes the same tap succeed.
        billing.get().findViewById(R.id.btn_subscribe).performClick();
        assertNotEquals(Activity.RESULT_OK, shadowOf(billing.get()).getResultCode());
        SubscriptionUpgradeActivity.setPaidForTest(true);
        billing.get().findViewById(R.id.btn_subscribe).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(billing.get()).getResultCode());

        settle();
        // The player fragment is gone until the result reaches HomeActivity, and then
        // VideoPlayerFragment reopens with the stored video id 2.
        assertNull(fragment("VideoPlayerFragment"));
        shadowOf(activity).receiveResult(upgrade, Activity.RESULT_OK, null);
        settle();
        assertEquals("VideoPlayerFragment", topName());
        assertEquals(2, fragment("VideoPlayerFragment").getArguments().getInt("video_details"));
    }
}
