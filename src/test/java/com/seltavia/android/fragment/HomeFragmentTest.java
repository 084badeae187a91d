/*
 * Robolectric tests for the home screen, run on the scenario inherited from AppScenario. Each test
 * first edits the JSON returned by data() (removing, emptying, reordering or trimming sections,
 * marking shows, saving a user or guest flag), then launches. It then polls with waitUntil until
 * the views, adapters, fake clock or player reach the expected state. Checks look at visibility,
 * adapter counts, fragments pushed by name with their arguments, dialogs, toasts, analytics events
 * and stored preferences. Edits to data() have effect only when made before launch() or
 * launchHome(), which is why every test makes them first.
 */
package com.seltavia.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltavia.android.AppScenario;
import com.seltavia.android.LoginActivity;
import com.seltavia.android.R;
import com.seltavia.android.adapters.ShowList_adapter;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.customviews.AboutUsDialogClass;
import com.seltavia.android.customviews.CustomAlertDialog;
import com.seltavia.android.customviews.LiveScheduleDetailsDialog;
import com.seltavia.android.customviews.LogoutDialogClass;
import com.seltavia.android.customviews.TVSignInCodeDialogueClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class HomeFragmentTest extends AppScenario {

    /**
     * Reads the fragment's private exoPlayer field by reflection; it can still be null before the
     * fragment builds its player, so waits on it check for null first.
     */
    private SimpleExoPlayer player() {
        return ReflectionHelpers.getField(home(), "exoPlayer");
    }

    private int visibility(int id) {
        return homeView(id).getVisibility();
    }

    /**
     * Casts assume the list uses a LinearLayoutManager. The result is the adapter position of the
     * first row on screen, or RecyclerView.NO_POSITION (-1) when none is laid out, and it is how
     * carousel auto-advance is observed.
     */
    private int firstVisible(int listId) {
        return ((LinearLayoutManager) ((RecyclerView) homeView(listId)).getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Launches and closes the app once per call, so one test can call it twice, each time from a
     * fresh launch with its own data edit.
     */
    private String liveTitleFor(String lastProgramme) {
        JsonArray schedule = data().getAsJsonArray("channels").get(0).getAsJsonObject().getAsJsonArray("schedule");
        // The last schedule entry of the first channel gets the given video_title before launch.
        schedule.get(schedule.size() - 1).getAsJsonObject().addProperty("video_title", lastProgramme);
        launch();
        TextView title = homeView(R.id.tv_channel_title_live);
        // The title is read only after the player has a manifest, and settle() lets the resulting
        // UI update land first.
        waitUntil(() -> player() != null && player().getCurrentManifest() != null);
        settle();
        // The TextView was fetched before closing, so its text can still be read after the app is
        // closed.
        closeApp();
        return title.getText().toString();
    }

    /** The drawer slides as it is drawn. */
    private boolean drawnOpen(DrawerLayout drawer) {
        // A Canvas with no bitmap is enough, because only the draw pass matters; each poll from
        // waitUntil draws once more and moves the slide on.
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas());
        return drawer.isDrawerOpen(homeView(R.id.navigation));
    }

    /**
     * Trims from the end until count entries remain and does nothing if there are already count or
     * fewer; keepOnly("categories", 8) leaves exactly 2 for the top list and 6 below.
     */
    private void keepOnly(String section, int count) {
        JsonArray list = data().getAsJsonArray(section);
        while (list.size() > count) list.remove(list.size() - 1);
    }

    @Test
    public void livePlaysTheFirstChannelWithTitleMuteFullscreenAndAnalytics() {
        launch();
        TextView title = homeView(R.id.tv_channel_title_live);
        waitUntil(() -> title.getText().length() > 0);
        assertEquals("Night Jazz", title.getText().toString());
        // POP02 comes from the first channel (channel_id 1), and its video_title is the channel's
        // own title rather than the programme's.
        waitUntil(() -> !events("POP02").isEmpty() && !events("POP03").isEmpty());
        JsonObject pop02 = events("POP02").get(0);
        assertEquals("1", pop02.get("channel_id").getAsString());
        assertEquals("Seltavia Live", pop02.get("video_title").getAsString());

        // A delta of 0 makes the volume checks exact: the first tap mutes to 0 and the second
        // restores 1.
        tap(homeView(R.id.fl_volume));
        assertEquals(0f, player().getVolume(), 0f);
        tap(homeView(R.id.fl_volume));
        assertEquals(1f, player().getVolume(), 0f);

        // After the player is released, the POP03 count is noted and the timer flag is expected
        // off. The later equality then proves that tapping fullscreen sends no further POP03.
        home().releasePlayer();
        settle();
        int pop03 = events("POP03").size();
        assertFalse(ReflectionHelpers.<Boolean>getField(home(), "isTimerActive"));
        // Fullscreen pushes ChannelHomeFragment for the channel that was playing, id 1.
        tap(homeView(R.id.exo_fullscreen_button));
        assertEquals("ChannelHomeFragment", topName());
        assertEquals(1, fragment("ChannelHomeFragment").getArguments().getInt("channel_id"));
        assertEquals(pop03, events("POP03").size());
    }

    @Test
    public void programmeTitleIsAllAfterTheFirstCommaOfExtinf() {
        // Only the first comma splits, so a later comma stays in the title; an empty programme
        // name gives an empty title, not a fallback.
        assertEquals("Jazz, Live", liveTitleFor("Jazz, Live"));
        assertEquals("", liveTitleFor(""));
    }

    @Test
    public void noChannelHidesTheSpinnerAndTheGuide() {
        // With no channels, the spinner must still end GONE rather than spin forever.
        data().add("channels", new JsonArray());
        launchHome();
        waitUntil(() -> visibility(R.id.pb_live) == View.GONE);
        assertEquals(View.GONE, visibility(R.id.ll_live_guide));
    }

    @Test
    public void scheduleOfTheLiveChannelOpensProgrammeDetails() {
        launchHome();
        // The first channel has 4 schedule rows; row 1, the second entry, is "City Kitchen".
        waitUntil(() -> adapter(R.id.rv_live_schedule_list).getItemCount() == 4);
        tapRow(R.id.rv_live_schedule_list, 1);
        LiveScheduleDetailsDialog dialog = latestDialog(LiveScheduleDetailsDialog.class);
        assertEquals("City Kitchen", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void scheduleIsTheOneOfTheChannelPlaying() {
        JsonArray channels = data().getAsJsonArray("channels");
        // Moves the first channel to the end, so a different channel plays; its 3-row schedule
        // shows the guide follows the channel playing.
        channels.add(channels.remove(0));
        launchHome();
        waitUntil(() -> adapter(R.id.rv_live_schedule_list).getItemCount() == 3);
    }

    @Test
    public void carouselsFillAdvanceByTwoAndOpenTheirItems() {
        launchHome();
        waitUntil(() -> adapter(R.id.rv_communities).getItemCount() == 6 && adapter(R.id.rv_ads_banner).getItemCount() == 4);
        // One 5000 ms tick of the fake clock moves the partner carousel from 0 to 2, that is, by
        // two rows.
        advance(5000);
        waitUntil(() -> firstVisible(R.id.rv_live_schedule_partner) == 2);

        // Each tap pushes a details fragment; back() returns to home before the next tap, so
        // fragment() finds the new one.
        tapRow(R.id.rv_live_schedule_partner, 2);
        assertEquals("3", fragment("PartnerDetailsFragment").getArguments().getString("partner_details"));
        back();
        tapRow(R.id.rv_communities, 0);
        assertEquals("1", fragment("CommunityDetailsFragment").getArguments().getString("community_details"));
    }

    @Test
    public void carouselsWrapAtTheirOwnEnd() {
        launchHome();
        waitUntil(() -> adapter(R.id.rv_ads_banner).getItemCount() == 4);
        ((RecyclerView) homeView(R.id.rv_live_schedule_partner)).scrollToPosition(5);
        ((RecyclerView) homeView(R.id.rv_ads_banner)).scrollToPosition(3);
        // Both scrolls are awaited here, because scrollToPosition only takes effect on layout.
        waitUntil(() -> firstVisible(R.id.rv_live_schedule_partner) == 4 && firstVisible(R.id.rv_ads_banner) == 2);
        // From 4 and 2, a step of two would pass the end (the banner list has 4 rows), so both
        // carousels are expected to restart at 0 rather than stop.
        advance(5000);
        waitUntil(() -> firstVisible(R.id.rv_live_schedule_partner) == 0 && firstVisible(R.id.rv_ads_banner) == 0);
    }

    @Test
    public void bannerOpensItsShowPartnerOrCommunityAndOtherwiseNothing() {
        launchHome();
        // Banner rows 0 to 2 map to a show, a partner and a community, with the argument key and
        // id each must carry.
        String[][] opens = {{"ShowDetailsFragment", "show_id", "101"}, {"PartnerDetailsFragment", "partner_details", "1"},
                {"CommunityDetailsFragment", "community_details", "2"}};
        for (int i = 0; i < opens.length; i++) {
            tapRow(R.id.rv_ads_banner, i);
            assertEquals(opens[i][0], topName());
            assertEquals(opens[i][2], fragment(opens[i][0]).getArguments().getString(opens[i][1]));
            back();
        }
        // Row 3 links to none of these, so the tap leaves HomeFragment on top.
        tapRow(R.id.rv_ads_banner, 3);
        assertEquals("HomeFragment", topName());
    }

    @Test
    public void emptyOrFailedCarouselsHide() {
        // An empty partner list and a missing banners key both end with the list and its header
        // GONE.
        data().add("partners", new JsonArray());
        data().remove("banners");
        launch();
        waitUntil(() -> visibility(R.id.rv_live_schedule_partner) == View.GONE && visibility(R.id.ll_ads_banner) == View.GONE);
        assertEquals(View.GONE, visibility(R.id.ll_live_partner));
        assertEquals(View.GONE, visibility(R.id.rv_ads_banner));
    }

    @Test
    public void freeShowsAndNewReleasesOpenShowsAndTheirListings() {
        launchHome();
        // The skeleton placeholder adapter sits on the list until data arrives, so the wait is on
        // the adapter type rather than a row count.
        waitUntil(() -> adapter(R.id.rv_watch_free) instanceof ShowList_adapter);
        assertEquals(View.VISIBLE, visibility(R.id.ll_watch_free));
        assertEquals(5, adapter(R.id.rv_watch_free).getItemCount());
        assertEquals(10, adapter(R.id.rv_video_grid).getItemCount());
        tapRow(R.id.rv_watch_free, 1);
        assertEquals("103", fragment("ShowDetailsFragment").getArguments().getString("show_id"));
        back();
        tapRow(R.id.rv_video_grid, 0);
        assertEquals("104", fragment("ShowDetailsFragment").getArguments().getString("show_id"));
        back();
        // Tapping a section header, not a row, opens the full listing, told apart by its title
        // argument.
        tap(homeView(R.id.ll_watch_free));
        assertEquals("watchFree", fragment("ShowListingFragment").getArguments().getString("title"));
        back();
        tap(homeView(R.id.ll_popular_videos));
        assertEquals("newRelease", fragment("ShowListingFragment").getArguments().getString("title"));
    }

    @Test
    public void noFreeShowsKeepsTheSectionHidden() {
        // Every show is marked not free before launch.
        for (JsonElement show : data().getAsJsonArray("shows")) show.getAsJsonObject().addProperty("free", false);
        launchHome();
        // Nothing becomes visible here to wait on, so settle() stands in for a wait.
        settle();
        assertEquals(View.GONE, visibility(R.id.ll_watch_free));
        assertEquals(View.GONE, visibility(R.id.rv_watch_free));
    }

    @Test
    public void categoriesTwoOnTopSixBelowAndLoadMoreShowsTheRestOnce() {
        launchHome();
        // The default data gives 2 categories on top and 7 below. Six of those show at first, and
        // one load-more tap adds the seventh and hides the button, so it works only once.
        assertEquals(2, adapter(R.id.rv_categories_home_list).getItemCount());
        assertEquals(6, adapter(R.id.rv_categories_home).getItemCount());
        assertEquals(View.VISIBLE, visibility(R.id.ll_load_more));
        tap(homeView(R.id.ll_load_more));
        assertEquals(7, adapter(R.id.rv_categories_home).getItemCount());
        assertEquals(View.GONE, visibility(R.id.ll_load_more));
    }

    @Test
    public void sixCategoriesBelowNeedNoLoadMore() {
        // With 8 categories, 2 + 6 fill both lists exactly, so no load-more button appears.
        keepOnly("categories", 8);
        launchHome();
        assertEquals(6, adapter(R.id.rv_categories_home).getItemCount());
        assertEquals(View.GONE, visibility(R.id.ll_load_more));
    }

    @Test
    public void fourEmptySectionsShowTheErrorLayout() {
        emptyAllButScheduleAndCommunities();
        launch();
        waitUntil(() -> visibility(R.id.ll_error_home) == View.VISIBLE);
        assertEquals(home().getString(R.string.no_results_found), ((TextView) homeView(R.id.tv_errormsg)).getText().toString());
    }

    @Test
    public void everySectionEmptyShowsTheErrorLayout() {
        emptyAllButScheduleAndCommunities();
        // Empties channels and communities as well, on top of the four sections emptied by the
        // helper.
        for (String section : new String[]{"channels", "communities"}) data().add(section, new JsonArray());
        launch();
        waitUntil(() -> visibility(R.id.ll_error_home) == View.VISIBLE);
        assertEquals(home().getString(R.string.no_results_found), ((TextView) homeView(R.id.tv_errormsg)).getText().toString());
    }

    private void emptyAllButScheduleAndCommunities() {
        for (String section : new String[]{"partners", "banners", "shows", "categories"}) data().add(section, new JsonArray());
        // Both error tests share this data, including a 1500 entry in delays_ms for the free-shows
        // path.
        JsonObject delays = new JsonObject();
        delays.addProperty("/api/shows/free", 1500);
        data().add("delays_ms", delays);
    }

    @Test
    public void pullToRefreshRebuildsHomeOnlineAndOnlyStopsOffline() {
        launchHome();
        HomeFragment first = home();
        // Online, a refresh replaces HomeFragment with a new instance. The back stack stays at 1,
        // so the old one is replaced rather than covered.
        first.onRefresh();
        settle();
        assertNotSame(first, home());
        assertEquals(1, stackSize());

        // Removing the active network makes the next refresh run offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeFragment second = home();
        SwipeRefreshLayout swipe = homeView(R.id.swipeToRefresh);
        // The spinner is turned on by hand, so its being off afterwards proves onRefresh stopped
        // it. The same instance staying on top proves nothing was rebuilt.
        swipe.setRefreshing(true);
        second.onRefresh();
        settle();
        assertFalse(swipe.isRefreshing());
        assertTrue(second == home());
    }

    @Test
    public void drawerGreetsTheUserAndOpensEachRow() {
        // Only the name is checked; the other saved details are filler.
        SharedPreferenceUtility.saveUserDetails(1, "Alex", "alex@example.com", "555", "", "", "", "", false, "");
        launchHome();
        assertEquals("Alex", ((TextView) homeView(R.id.tv_user)).getText().toString());
        DrawerLayout drawer = homeView(R.id.drawer_layout);
        // The menu icon opens the drawer, and the wait needs drawnOpen to step the slide
        // animation.
        tap(homeView(R.id.iv_menu));
        waitUntil(() -> drawnOpen(drawer));

        // Contact and TV sign-in open dialogs over home; they are tapped without reopening the
        // drawer.
        tap(homeView(R.id.ll_contact_us));
        assertNotNull(latestDialog(AboutUsDialogClass.class));
        tap(homeView(R.id.ll_signIn_tv));
        assertNotNull(latestDialog(TVSignInCodeDialogueClass.class));
        int[] rows = {R.id.ll_live, R.id.ll_watch_list, R.id.ll_premium, R.id.ll_terms, R.id.ll_privacy};
        String[] screens = {"LiveListingFragment", "WatchListFragment", "PremiumFragment", "WebViewFragment", "WebViewFragment"};
        // Terms and privacy both open WebViewFragment, told apart by web_view_select ("T" or "P");
        // null means that screen takes no such argument.
        String[] pages = {null, null, null, "T", "P"};
        for (int i = 0; i < rows.length; i++) {
            tap(homeView(R.id.iv_menu));
            tap(homeView(rows[i]));
            // Each row must close the drawer before the screen is checked, and back() restores
            // home for the next row.
            waitUntil(() -> !drawnOpen(drawer));
            assertEquals(screens[i], topName());
            if (pages[i] != null) assertEquals(pages[i], fragment(screens[i]).getArguments().getString("web_view_select"));
            back();
        }
        // The favourite row stays hidden for this user.
        assertEquals(View.GONE, visibility(R.id.ll_favourite));
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        SharedPreferenceUtility.saveUserDetails(1, "Alex", "alex@example.com", "555", "", "", "", "", false, "");
        launchHome();
        tap(homeView(R.id.ll_logout));
        // Logout asks for confirmation first; only the yes button starts it.
        tap(latestDialog(LogoutDialogClass.class).findViewById(R.id.btn_yes));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful logout clears the stored user, so the id reads 0 and the name reads empty.
        assertEquals(0, SharedPreferenceUtility.getUserId());
        assertEquals("", SharedPreferenceUtility.getUserName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLogoutOnlySaysSo() {
        SharedPreferenceUtility.saveUserDetails(1, "Alex", "alex@example.com", "555", "", "", "", "", false, "");
        launchHome();
        // With the token set to "expired", the logout request is expected to fail.
        SeltaviaApplication.setAppToken("expired");
        tap(homeView(R.id.ll_logout));
        tap(latestDialog(LogoutDialogClass.class).findViewById(R.id.btn_yes));
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to logout. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Alex", SharedPreferenceUtility.getUserName());
        // On failure only a toast appears; the user is kept and the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guestSigningInToTvIsAskedToLogIn() {
        SharedPreferenceUtility.setGuest(true);
        launchHome();
        tap(homeView(R.id.ll_signIn_tv));
        // For a guest, TV sign-in shows a login prompt instead of the code dialog.
        CustomAlertDialog alert = latestDialog(CustomAlertDialog.class);
        assertEquals("Please Login or Register to continue.", ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void subscriptionsOfTheUserAreStored() {
        SharedPreferenceUtility.saveUserDetails(1, "Alex", "alex@example.com", "555", "", "", "", "", false, "");
        launch();
        // The subscriptions end in the static sub_id list of SeltaviaApplication, read by
        // reflection; for user 1 it holds two, the second being "sports-pass".
        waitUntil(() -> ((List<?>) ReflectionHelpers.getStaticField(SeltaviaApplication.class, "sub_id")).size() == 2);
        assertEquals("sports-pass", ((List<?>) ReflectionHelpers.getStaticField(SeltaviaApplication.class, "sub_id")).get(1));
    }

    @Test
    public void forcedLogoutAlertLogsOutOnOk() {
        // For user 2, launch alone brings up the forced-logout alert, with no tap needed.
        SharedPreferenceUtility.saveUserDetails(2, "Sam", "sam@example.com", "556", "", "", "", "", false, "");
        launch();
        waitUntil(() -> latestDialog(CustomAlertDialog.class) != null);
        tap(latestDialog(CustomAlertDialog.class).findViewById(R.id.btn_ok));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", SharedPreferenceUtility.getUserName());
    }

    @Test
    public void playerAndCarouselsStopWhileCoveredAndStartAgainOnReturn() {
        launchHome();
        waitUntil(() -> player() != null && player().getPlayWhenReady());
        // Pausing the activity must clear play-when-ready, and resuming must set it again.
        controller.pause();
        settle();
        assertFalse(player().getPlayWhenReady());
        controller.resume();
        settle();
        assertTrue(player().getPlayWhenReady());
        // Advancing the clock after resume must still move the partner carousel to 2, so its timer
        // runs again after returning.
        advance(3500);
        waitUntil(() -> firstVisible(R.id.rv_live_schedule_partner) == 2);
    }
}
