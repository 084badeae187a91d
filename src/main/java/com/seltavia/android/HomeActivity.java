/*
 * Hosts the main screen, which is one fragment container driven by a bottom navigation bar, a back
 * stack of named fragments, a Cast route button and a toolbar that can be shown or hidden. Each
 * load method pauses the players in the current top fragment and then adds a new fragment on top.
 * The back-stack entry is named after the fragment's class, and onBackPressed, pausePlayers and
 * resumePlayerForHomeLiveShow read those names to decide which embedded player to close, release,
 * pop or resume. onCreate wires the views, casting and fragment manager before it loads the home
 * fragment, and onResume and onPause add and remove the Cast listeners as a pair. Startup also
 * requests a session token, builds a session id from the advertising id for the install and launch
 * analytics events, checks the published version in the background and, while a preference flag
 * allows it, schedules a delayed RokuManager device scan.
 */
package com.seltavia.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;

import com.gizmeonlib.remoteaccess.roku.Constants;
import com.gizmeonlib.remoteaccess.roku.RokuManager;
import com.gizmeonlib.remoteaccess.roku.UPnPDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.seltavia.android.cast.ExpandedControlsActivity;
import com.seltavia.android.common.AdvertisingIdClient;
import com.seltavia.android.common.BaseActivity;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.customviews.ExitAppDialogClass;
import com.seltavia.android.customviews.VersionUpdateDialogue;
import com.seltavia.android.fragment.BottomSheetFragment;
import com.seltavia.android.fragment.CategoriesListingFragment;
import com.seltavia.android.fragment.CategoryViewFragment;
import com.seltavia.android.fragment.ChannelHomeFragment;
import com.seltavia.android.fragment.CommunityDetailsFragment;
import com.seltavia.android.fragment.HomeFragment;
import com.seltavia.android.fragment.LiveListingFragment;
import com.seltavia.android.fragment.PartnerDetailsFragment;
import com.seltavia.android.fragment.PremiumFragment;
import com.seltavia.android.fragment.SearchFragment;
import com.seltavia.android.fragment.ShowDetailsFragment;
import com.seltavia.android.fragment.ShowListingFragment;
import com.seltavia.android.fragment.SubscriptionLoginFragment;
import com.seltavia.android.fragment.SubscriptionRegisterFragment;
import com.seltavia.android.fragment.VideoPlayerFragment;
import com.seltavia.android.fragment.WatchListFragment;
import com.seltavia.android.fragment.WebViewFragment;
import com.seltavia.android.models.VideoDetailsModel;
import com.seltavia.android.utils.AppUtils;
import com.seltavia.android.webservice.AnalyticsApi;
import com.seltavia.android.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements View.OnClickListener, ExitAppDialogClass.onExitPrompt {
    /**
     * Log tag used by the Cast media loading code and by buildMediaInfo when the token cannot be
     * added.
     */
    public static final String TAG = "VideoProvider";
    /**
     * Screen width and height in pixels, captured in onCreate. They are static so that the static
     * firstTimeInstallAnalyticsApiCall can put them in its event; they stay 0 until onCreate has
     * run.
     */
    public static int width;
    public static int height;
    /**
     * Shared Cast context set by initializeCasting. callCastOnResume and callCastOnPause
     * dereference it, so initializeCasting must run first, as it does in onCreate.
     */
    public CastContext mCastContext;
    /**
     * Media built by setupMedia. When a Cast session starts or resumes while this is non-null,
     * onApplicationConnected sends it to the receiver through loadRemoteMedia.
     */
    public MediaInfo mSelectedMedia;
    public SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Current Cast session. It is taken at initialization, replaced by the session callbacks, and
     * re-read in callCastOnResume when it is still null.
     */
    public CastSession mCastSession;
    /**
     * Collects the Rx subscriptions started here so that onDestroy can cancel them in one call.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Reassigned from getSupportFragmentManager by many methods. Some loaders use it without
     * reassigning, so it must be set in onCreate before any loader runs.
     */
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    /**
     * Reset to false in onCreate; nothing else in this class reads these two flags.
     */
    public boolean isOtpScreenOpen = false;
    public boolean isPhoneVerificationScreenVisible = false;
    /**
     * Read by onBackPressed. When the flag matching the top fragment is true, Back only leaves
     * full screen in that fragment and keeps its back-stack entry.
     */
    public boolean isExoPlayerFullscreen = false;
    public boolean isExoPlayerFullscreenLive = false;
    public boolean isExoPlayerFullscreenShow = false;
    /**
     * Mirrors the last connected or disconnected Cast state. It is updated only while
     * onCastStateListenerHome is non-null.
     */
    public boolean isCasting = false;
    /**
     * Set true on every resume and false in onPause, onStop and onDestroy, so it is true only
     * while the activity is in the foreground.
     */
    public boolean shouldAutoPlay = true;
    public ImageView iv_back;
    public MediaRouteButton mMediaRouteButton;
    public DisplayMetrics displayMetricsG;
    public BottomNavigationView btm_navigation;
    public RelativeLayout rl_toolbar_main;
    /**
     * Three quarters of the screen height, computed in getDisplayMetrics.
     */
    public int modifiedHeight = 0;
    public float logicalDensity = 0;
    /**
     * Receiver for Cast connect and disconnect events, registered through setVisibilityOfCastIcon;
     * while it is null those events are ignored.
     */
    public OnCastStateListener onCastStateListenerHome;
    /**
     * Request code passed by loadUpdateSubscriptionActivity and matched in onActivityResult.
     */
    private static int REQUEST_CODE = 1001;
    /**
     * Holds whether the preferences contained the key isFirstTimeInstall when onCreate ran. It is
     * static so the static install-event method can read it and set it to true after the first
     * check.
     */
    private static boolean isExist;
    private ProgressDialog progressDialog;
    /**
     * Index of the selected bottom tab: 0 home, 1 search, 2 categories, 3 my list. These are the
     * same indexes that updateNavigationBarState takes.
     */
    private int lastSelectedFrag = 0;
    private boolean isAppInstalled = false;
    private UPnPDevice rokuDevice = null;
    /**
     * Created only when a device scan is scheduled; onPause clears its pending callbacks.
     */
    private Handler rokuHandler;
    /**
     * Ids read from the launching intent. getStringExtra returns null when the extra is absent,
     * which checkIfFromNotification treats the same as empty.
     */
    private String showid = "", videoid = "";
    /**
     * Static reference set in onCreate. The static setSessionId and the GetVersionCode task read
     * it, so neither may run before onCreate.
     */
    private static Context mContext;
    private DisplayMetrics displayMetrics;
    /**
     * Routes Cast state changes to onCastStateListenerHome. It is registered in callCastOnResume
     * and removed in callCastOnPause, so it only hears changes while the activity is resumed.
     */
    private CastStateListener mCastStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int castState) {

            Log.e("CAST" , "setupCastListener called");
            switch (castState) {
                case CastState.CONNECTED: {

                    // Without a registered listener, isCasting is not touched either, so the flag
                    // can lag behind the real state until a listener is set.
                    if (onCastStateListenerHome != null) {
                        isCasting = true;
                        onCastStateListenerHome.onCastConnected();
                    }
                    break;
                }
                // Intermediate and no-device states are ignored, so listeners hear only settled
                // connected or disconnected transitions.
                case CastState.CONNECTING: {
                    break;
                }
                case CastState.NOT_CONNECTED: {

                    if (onCastStateListenerHome != null) {
                        isCasting = false;
                        onCastStateListenerHome.onCastDisconnected();
                    }
                    break;
                }
                case CastState.NO_DEVICES_AVAILABLE: {
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    //Bottom navigation item clicks
    private BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        // Each tab records its index in lastSelectedFrag and loads a new fragment through
        // loadSelectedFragment or, for My List, loadWatchListFragment. Returning true lets the bar
        // mark the tapped item as selected.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Bundle bundle = new Bundle();
            switch (item.getItemId()) {
                case R.id.item_home: {
                    // Index 0 makes loadSelectedFragment clear the whole back stack before it adds
                    // the new home fragment.
                    Fragment fragment = new HomeFragment();
                    lastSelectedFrag = 0;
                    loadSelectedFragment(fragment, 0);
                    break;
                }
                case R.id.item_search: {
                    Fragment fragment = new SearchFragment();
                    bundle.putString("search_type", "show");
                    fragment.setArguments(bundle);
                    lastSelectedFrag = 1;
                    loadSelectedFragment(fragment, 1);
                    break;
                }
                case R.id.item_categories: {
                    Fragment fragment = new CategoriesListingFragment();
                    bundle.putString("title", getResources().getString(R.string.categories_label));
                    fragment.setArguments(bundle);
                    lastSelectedFrag = 2;
                    loadSelectedFragment(fragment, 2);
                    break;
                }
                // My List skips loadSelectedFragment. With isReload true, a watch list already on
                // top is popped before the new one is added, so repeated taps do not stack copies.
                case R.id.item_my_list: {
                    lastSelectedFrag = 3;
                    bundle.putString("pageContext", "My List");
                    loadWatchListFragment(bundle, true);
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: later calls depend on fields assigned earlier, such as the
        // context, the metrics, the views, the fragment manager and the disposable container.
        super.onCreate(savedInstanceState);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_black));
        setContentView(R.layout.activity_home);

        // The preferences name below is read through SeltaviaApplication.getCurrentContext, so the
        // current context is registered first.
        SeltaviaApplication.setCurrentContext(this);
        mContext = this;

        // The IP lookup runs only when no address is stored yet.
        if (SharedPreferenceUtility.getIpAddress().isEmpty()) {
            AppUtils.ipAddressApiCall();
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // The measured size is also written to preferences for code that runs outside this
        // activity.
        SharedPreferenceUtility.setScreenDimensions(width, height);

        SharedPreferences preferences = getSharedPreferences(SeltaviaApplication.getCurrentContext().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        // contains checks only that the key exists, not its value, so after any write of that key
        // isExist is true on the next start.
        isExist = preferences.contains("isFirstTimeInstall");

        // getDisplayMetrics reuses the displayMetrics object and the height set just above, so it
        // must come after them.
        getDisplayMetrics();

        lastSelectedFrag = 0;
        btm_navigation = findViewById(R.id.btm_navigation);
        btm_navigation.setOnNavigationItemSelectedListener(navListener);

        // The route button must be found before initializeCasting binds it to the Cast framework.
        mMediaRouteButton = findViewById(R.id.media_route_button);
        initializeCasting();

        // Both are created before getSessionToken and loadHomeFragment, which add to the container
        // and use the manager.
        compositeDisposable = new CompositeDisposable();
        fragmentManager = getSupportFragmentManager();
        // The dialog cannot be cancelled by the user; only hideProgressDialog dismisses it.
        progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setCancelable(false);
        isOtpScreenOpen = false;
        isPhoneVerificationScreenVisible = false;

        rl_toolbar_main = findViewById(R.id.rl_toolbar_main);
        iv_back = findViewById(R.id.iv_back);

        /*video or show id passed in from a notification*/
        if (getIntent() != null) {
            // Filled only when the activity was started with these extras; checkIfFromNotification
            // opens the matching screen over home.
            videoid = getIntent().getStringExtra("videoid");
            showid = getIntent().getStringExtra("showid");
        }

        // The version check runs in the background and reads the static mContext assigned above.
        new GetVersionCode().execute();

        getSessionToken();


        // The toolbar and back arrow were looked up above, so hiding the toolbar here is safe from
        // a null view.
        makeLogoToolbarGone();

        // This pushes the root entry that onBackPressed treats as the exit point, and then opens
        // any video or show passed in the intent.
        loadHomeFragment();

        // The toolbar back arrow goes through the same back-stack logic as the system Back key.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        Log.d(TAG, "onCreate: fcmToken " + SharedPreferenceUtility.getFcmToken());

    }

    /**
     * Requests a session token with the stored device, user and location values on an IO thread
     * and handles the result on the main thread. On success it stores the app token, the
     * application id and the ad unit ids and statuses from the response; on error it only logs, so
     * the earlier stored values stay. The subscription is kept in compositeDisposable, so
     * onDestroy cancels a request that is still in flight.
     */
    public void getSessionToken() {
        String append = SharedPreferenceUtility.getAppKey() + SharedPreferenceUtility.getBundleID() + SharedPreferenceUtility.getUserId();
        Disposable sessiontoken = ApiClient.create().getSessionToken("YOUR_APP_KEY", "YOUR_BUNDLE_ID",
                SharedPreferenceUtility.getFcmToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(), SharedPreferenceUtility.getPublisher_id(),
                "android-phone", SharedPreferenceUtility.getAdvertisingId(), SharedPreferenceUtility.getIpAddress(), String.valueOf(SharedPreferenceUtility.getChannelId()),
                "1.3.2", SharedPreferenceUtility.getUserAgent()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(sessionTokenResponse -> {
                    Log.d("TAG_PREMIUM_VIDEO", "sample home: sessiontoken");
                    SeltaviaApplication.setAppToken(sessionTokenResponse.getToken());
                    SharedPreferenceUtility.setApp_Id(sessionTokenResponse.getApplication_id());
                    SharedPreferenceUtility.setAdMobPubIds(sessionTokenResponse.getBanner_id(), sessionTokenResponse.getRewarded_id(), sessionTokenResponse.getInterstitial_id(), sessionTokenResponse.getApp_id(), sessionTokenResponse.getRewarded_status(), sessionTokenResponse.getInterstitial_status(), sessionTokenResponse.getMopub_interstitial_id(), sessionTokenResponse.getMopub_banner_id(), sessionTokenResponse.getMopub_interstitial_status(), sessionTokenResponse.getMopub_rect_banner_id());
                }, throwable -> Log.e("getSessionToken", throwable.getLocalizedMessage()));
        compositeDisposable.add(sessiontoken);
    }




    @Override
    protected void onResume() {
        // Re-registered on every resume, because another activity may have replaced the current
        // context while this one was paused.
        SeltaviaApplication.setCurrentContext(this);
        shouldAutoPlay = true;

        // The rooted-device check runs on every resume, not only at start.
        if (AppUtils.isDeviceRooted()) {
            String message = "This device is rooted. You can't use this app.";
            showAlertDialogAndExitApp(message);
        }

        // Adds the Cast listeners that callCastOnPause removes, keeping them paired with the
        // resumed state.
        callCastOnResume();

        // With a stored advertising id, the session id is built at once. Otherwise
        // AdvertisingIdAsyncTask fetches the id off the main thread and calls setSessionId from
        // onPostExecute.
        if (!SharedPreferenceUtility.getAdvertisingId().isEmpty()) {
            setSessionId();
        } else {
            new AdvertisingIdAsyncTask().execute();
        }
        super.onResume();
        // Restarts the player of the fragment on top, which pausePlayers stopped when another
        // screen was added or the activity was left.
        resumePlayerForHomeLiveShow();

        // Schedules the device scan again on each resume while the first-time flag is set; onPause
        // drops a scan that has not started yet.
        checkRokuDeviceInWifi();

    }


    @Override
    public void onBackPressed() {
        // The manager is fetched again and the keyboard is hidden before any fragment is removed.
        fragmentManager = getSupportFragmentManager();
        hideSoftKeyBoard();

        int position = fragmentManager.getBackStackEntryCount();

        // A single entry is the root home fragment, so Back asks to exit the app instead of
        // leaving the container empty.
        if (position == 1) {
            exitApp();
        } else {
            // Entry names are the simple class names given to addToBackStack by the loaders, and
            // they are compared without regard to case.
            String previousFragTag = fragmentManager.getBackStackEntryAt(position - 1).getName();

            if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("VideoPlayerFragment")) {
                // A full-screen player only leaves full screen; the fragment and its back-stack
                // entry stay.
                if (isExoPlayerFullscreen) {
                    try {
                        VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) fragmentManager.findFragmentByTag("VideoPlayerFragment");
                        if (videoPlayerFragment != null)
                            videoPlayerFragment.closeFullScreenVideo();
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:home:back:video: " + e.getMessage());
                    }
                } else {
                    fragmentManager.popBackStack();
                    // The toolbar is hidden again after the video player is popped.
                    makeLogoToolbarGone();
                }

            } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ChannelHomeFragment")) {

                if (isExoPlayerFullscreenLive) {
                    try {
                        ChannelHomeFragment channelHomeFragment = (ChannelHomeFragment) fragmentManager.findFragmentByTag("ChannelHomeFragment");
                        if (channelHomeFragment != null)
                            channelHomeFragment.closeFullScreenVideo();
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:home:back:video: " + e.getMessage());
                    }
                } else {
                    fragmentManager.popBackStack();
                    int count = fragmentManager.getBackStackEntryCount();
                    // popBackStack only queues the pop, so the count still includes the entry
                    // being removed, and count - 2 names the entry that will be on top. Example:
                    // with [HomeFragment, ChannelHomeFragment], the count is 2 and index 0 gives
                    // HomeFragment.
                    previousFragTag = fragmentManager.getBackStackEntryAt(count - 2).getName();

                    // On return to home, the home tab is highlighted again and the partner scroll
                    // and the home player restart.
                    if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("HomeFragment")) {
                        updateNavigationBarState(0);
                        try {
                            HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                            if (homeFragment != null) {
                                homeFragment.startScrollForPartner();
                                homeFragment.resumePlayer();
                            }
                        } catch (Exception e) {
                            Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                        }
                    }
                }
            } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ShowDetailsFragment")) {

                // Show details has its own full-screen flag and close method, handled the same way
                // as the other players.
                if (isExoPlayerFullscreenShow) {
                    try {
                        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                        if (showDetailsFragment != null)
                            showDetailsFragment.closeFullscreen();
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:home:back:video: " + e.getMessage());
                    }
                } else {
                    fragmentManager.popBackStack();
                    int count = fragmentManager.getBackStackEntryCount();
                    previousFragTag = fragmentManager.getBackStackEntryAt(count - 2).getName();

                    if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("HomeFragment")) {
                        updateNavigationBarState(0);

                        try {
                            HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");

                            if (homeFragment != null) {
                                homeFragment.startScrollForPartner();
                                homeFragment.resumePlayer();
                            }

                        } catch (Exception e) {
                            Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                        }
                    }
                }
            } else {
                // For any other top fragment, the choice depends on the entry beneath it, index
                // position - 2, which becomes visible once the queued pop runs.
                previousFragTag = fragmentManager.getBackStackEntryAt(position - 2).getName();

                // Show details released its player when something was pushed over it, so the
                // player is resumed after the covering fragment is popped.
                if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ShowDetailsFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(position - 1).getName());

                    fragmentManager.popBackStack();

                    try {
                        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                        if (showDetailsFragment != null)
                            showDetailsFragment.resumePlayercall();
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                    }

                } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("HomeFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(position - 1).getName());
                    fragmentManager.popBackStack();
                    // Back to home re-selects the home tab and restarts its scroll and player, as
                    // the other home paths do.
                    updateNavigationBarState(0);

                    try {
                        HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                        if (homeFragment != null) {
                            homeFragment.startScrollForPartner();
                            homeFragment.resumePlayer();
                        }

                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                    }

                } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("SearchFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(position - 1).getName());
                    fragmentManager.popBackStack();
                    // Returning to a search or categories screen re-highlights its tab, index 1 or
                    // 2.
                    updateNavigationBarState(1);

                } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("CategoriesListingFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(position - 1).getName());
                    fragmentManager.popBackStack();
                    updateNavigationBarState(2);

                } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("WatchListFragment")) {
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(position - 1).getName());
                    // My List is highlighted only when the watch-list fragment found by its tag
                    // reports checkIfWatchList as true.
                    fragmentManager.popBackStack();
                    try {
                        WatchListFragment watchListFragment = (WatchListFragment) fragmentManager.findFragmentByTag("WatchListFragment");
                        if (watchListFragment != null) {
                            boolean isWatchListTab = watchListFragment.checkIfWatchList();
                            if (isWatchListTab) {
                                updateNavigationBarState(3);
                            }
                        }

                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer:onback " + e.getMessage());
                    }

                } else {
                    // Any other fragment beneath is revealed by a plain pop, and the tab highlight
                    // is left unchanged.
                    Log.e("FRAG TEST", "pop: " + fragmentManager.getBackStackEntryAt(position - 1).getName());
                    fragmentManager.popBackStack();
                }
            }
        }
    }


    /**
     * Shows the exit prompt on the current activity with a transparent window background, so only
     * the dialog's own layout is drawn. It cannot be cancelled, so the user must choose, and the
     * exit choice comes back through onExitClicked.
     */
    public void exitApp() {
        ExitAppDialogClass exitDialog = new ExitAppDialogClass(SeltaviaApplication.getCurrentActivity(), this::onExitClicked);
        Objects.requireNonNull(exitDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    @Override
    public void onExitClicked() {
        exitPoppoTv();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the container cancels the session-token request if it has not finished.
        shouldAutoPlay = false;
        safelyDispose(compositeDisposable);
    }

    /**
     * Null entries and subscriptions that are already disposed are skipped, so the method can be
     * called more than once without error.
     */
    private void safelyDispose(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Builds the session id as epoch seconds followed by the advertising id, stores it, and then
     * sends the install and launch events, which both read that stored id. Example: 1234 seconds
     * and the id ab-12 give 1234ab-12. Its callers are onResume and onPostExecute, both on the
     * main thread, which the WebView built in the install event needs.
     */
    private static void setSessionId() {
        String advertisingId = SharedPreferenceUtility.getAdvertisingId();
        // getTimeInMillis is the epoch time whatever the zone, and the integer division drops the
        // milliseconds: 1234999 ms gives 1234.
        long currentTimestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
        String session_id = String.valueOf(currentTimestamp);
        SharedPreferenceUtility.setSession_Id(session_id+advertisingId);

        firstTimeInstallAnalyticsApiCall(mContext);
        appLaunchAnalyticsApiCall();
    }

    /**
     * Finishes the current activity and then brings up the home screen. FLAG_ACTIVITY_NEW_TASK is
     * set on the home intent.
     */
    private static void exitPoppoTv() {
        SeltaviaApplication.getCurrentActivity().finish();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SeltaviaApplication.getCurrentActivity().startActivity(intent);
    }

    /**
     * Sends the POP01 event only while the application flag is set. The flag is cleared before the
     * request, so later calls of setSessionId skip the event until something sets the flag to true
     * again.
     */
    private static void appLaunchAnalyticsApiCall() {
        if(SeltaviaApplication.isApplaunch()) {
            SeltaviaApplication.setApplaunch(false);
            String advertisingId = SharedPreferenceUtility.getAdvertisingId();
            long currentTimestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("device_id", advertisingId);
            jsonObject.addProperty("user_id", String.valueOf(SharedPreferenceUtility.getUserId()));
            jsonObject.addProperty("event_type", "POP01");
            jsonObject.addProperty("timestamp", String.valueOf(currentTimestamp));
            jsonObject.addProperty("app_id", SharedPreferenceUtility.getApp_Id());
            jsonObject.addProperty("session_id", SharedPreferenceUtility.getSession_Id());
            jsonObject.addProperty("publisherid", SharedPreferenceUtility.getPublisher_id());
            jsonObject.addProperty("channel_id", SharedPreferenceUtility.getChannelId());

            try {
                Log.e("000##"," POP01: api about to call");
                // The request is queued on a background thread; both outcomes are only logged. The
                // catch covers exceptions thrown while the call is built or queued, not network
                // failures, which arrive in onFailure.
                AnalyticsApi.createScalar().eventCall2(jsonObject).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("000##", "success: POP01 - " + response.code());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("000##", "failure: POP01 - " + t.toString());
                    }
                });
            } catch (Exception e) {
                Log.e("000##", "exception: POP01 - " + e.toString());
            }
        }
    }

    /**
     * Sends the install event at most once per stored flag. When the key was absent at onCreate,
     * the flag is first set to true, then read, cleared and the event sent, so a later call finds
     * the flag false. The user agent comes from a new WebView's settings, with the built-in string
     * kept when that fails or yields nothing.
     */
    private static void firstTimeInstallAnalyticsApiCall(Context context) {
        String userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; NEO-U1 Build/LMY47V; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/58.0.3029.83 Safari/537.36";

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // isExist is set to true after the first check, so within one process the flag is forced
        // to true only once.
        if(!isExist) {
            SharedPreferenceUtility.setIsFirstTimeInstall(true);
            isExist = true;
        }

        if(SharedPreferenceUtility.getIsFirstTimeInstall()) {
            // The flag is cleared before the request is sent, so a failed request is not retried
            // on the next call.
            SharedPreferenceUtility.setIsFirstTimeInstall(false);
            long currentTimestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;

            // This starts an IP lookup if none is stored. The event below reads the stored address
            // right away, so it may still be empty on this send.
            if(SharedPreferenceUtility.getIpAddress().isEmpty()) AppUtils.ipAddressApiCall();

            try {
                // A WebView has to be created on the main thread to read its default user agent;
                // any exception leaves the built-in string in place.
                WebView webView = new WebView(context);
                WebSettings settings = webView.getSettings();
                userAgent = settings.getUserAgentString();
            } catch (Exception e) {
                // keep the default user agent
            }

            if(userAgent == null || userAgent.isEmpty()) {
                userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; NEO-U1 Build/LMY47V; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/58.0.3029.83 Safari/537.36";
            }

            String advertisingId = SharedPreferenceUtility.getAdvertisingId();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("timestamp", String.valueOf(currentTimestamp));
            jsonObject.addProperty("user_id", String.valueOf(SharedPreferenceUtility.getUserId()));
            jsonObject.addProperty("device_id", advertisingId);
            jsonObject.addProperty("device_type", "Android");
            jsonObject.addProperty("latitude", SharedPreferenceUtility.getLatitude());
            jsonObject.addProperty("longitude", SharedPreferenceUtility.getLongitude());
            jsonObject.addProperty("country", SharedPreferenceUtility.getCountry());
            jsonObject.addProperty("city", SharedPreferenceUtility.getCity());
            jsonObject.addProperty("ua", userAgent);
            jsonObject.addProperty("ip_address", SharedPreferenceUtility.getIpAddress());
            jsonObject.addProperty("advertiser_id", SharedPreferenceUtility.getAdvertisingId());
            jsonObject.addProperty("app_id", SharedPreferenceUtility.getApp_Id());
            jsonObject.addProperty("session_id", SharedPreferenceUtility.getSession_Id());
            // These are the static screen sizes from onCreate, sent as strings.
            jsonObject.addProperty("width", String.valueOf(width));
            jsonObject.addProperty("height", String.valueOf(height));
            jsonObject.addProperty("device_make", manufacturer);
            jsonObject.addProperty("device_model", model);
            jsonObject.addProperty("user_name", SharedPreferenceUtility.getUserName());
            jsonObject.addProperty("user_email", SharedPreferenceUtility.getUserEmail());
            jsonObject.addProperty("user_contact_number", SharedPreferenceUtility.getUserContact());
            jsonObject.addProperty("publisherid", SharedPreferenceUtility.getPublisher_id());

            try {
                Log.e("000##"," FRST: api about to call");
                AnalyticsApi.createScalar().firstTimeInstall(jsonObject).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("000##", "success: FRST - " + response.code());
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("000##", "failure: FRST - " + t.toString());
                    }
                });
            } catch (Exception e) {
                Log.e("000##", "exception: FRST - " + e.toString());
            }
        }
    }

    /**
     * Builds Cast media for a buffered movie from the given values. The title and subtitle go into
     * the metadata, two images are added in the order imgUrl then bgImg, the token goes into the
     * custom JSON, and the duration in seconds is turned into milliseconds.
     */
    public static MediaInfo buildMediaInfo(String title, String token, String subtitle, String studio,
                                           int duration, String url, String mimeType, String imgUrl, String bgImg, List<MediaTrack> tracks) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subtitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(imgUrl)));
        movieMetadata.addImage(new WebImage(Uri.parse(bgImg)));
        // If put fails, the exception is logged and the empty JSON object is still sent as custom
        // data.
        JSONObject customJson = null;
        try {
            customJson = new JSONObject();
            customJson.put("token", token);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to add token to the json object", e);
        }

        // duration * 1000 is an int product, so the duration must stay below 2147484 seconds to
        // fit before it widens to long. setupMedia passes 333, which gives 333000 ms.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000)
                .setCustomData(customJson)
                .build();
    }

    /**
     * Refreshes the shared metrics and derives the density and modifiedHeight from them. It relies
     * on displayMetrics and height set in onCreate. Example: a height of 1920 gives 1920 * 3 / 4 =
     * 1440, and 1001 gives 3003 / 4 = 750 after integer division.
     */
    private void getDisplayMetrics() {
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        displayMetricsG = displayMetrics;
        logicalDensity = displayMetrics.density;

        modifiedHeight = height * 3 / 4;
    }

    /**
     * These visibility helpers use GONE rather than INVISIBLE, so a hidden toolbar or navigation
     * bar takes no layout space.
     */
    public void makeLogoToolbarVisible() {
        rl_toolbar_main.setVisibility(View.VISIBLE);
    }

    public void makeLogoToolbarGone() {
        rl_toolbar_main.setVisibility(View.GONE);
    }

    public void makeHomeNavigationBarGone() {
        btm_navigation.setVisibility(View.GONE);
    }

    public void makeHomeNavigationBarVisible() {
        btm_navigation.setVisibility(View.VISIBLE);
    }

    /**
     * Called by most loaders after they commit. hideProgressDialog checks isShowing, so dismissing
     * when nothing is shown does nothing.
     */
    public void showProgressDialog() {
        if (progressDialog != null) progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * getCurrentFocus can return null when no view has focus; the resulting exception is caught
     * and logged, so the keyboard is simply left as it is.
     */
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null && imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            Log.e("VIDEO", "exception:home:keyboard: " + e.getMessage());
        }
    }

    public void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Mirrors pausePlayers for resume. If home is on top, its partner scroll and player restart;
     * if show details is on top, its player is resumed. Any other top fragment, or an empty stack,
     * is left alone.
     */
    private void resumePlayerForHomeLiveShow() {
        int position = fragmentManager.getBackStackEntryCount();

        if (position > 0) {
            String previousFragTag = fragmentManager.getBackStackEntryAt(position - 1).getName();

            if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("HomeFragment")) {
                try {
                    HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");
                    if (homeFragment != null) {
                        homeFragment.startScrollForPartner();
                        homeFragment.resumePlayer();
                    }

                } catch (Exception e) {
                    Log.e("VIDEO", "exception:HomeFragment:releaseplayer: " + e.getMessage());
                }

            } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ShowDetailsFragment")) {
                try {
                    ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");

                    if (showDetailsFragment != null)
                        showDetailsFragment.resumePlayercall();

                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Runs before each new fragment is added. Because fragments are added over one another rather
     * than replaced, a player below would otherwise keep running. Home stops its timers and player
     * and closes its drawer, show details releases its player, and a channel home or video player
     * on top is popped entirely.
     */
    private void pausePlayers() {
        int position = fragmentManager.getBackStackEntryCount();

        if (position > 0) {
            String previousFragTag = fragmentManager.getBackStackEntryAt(position - 1).getName();
            if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("HomeFragment")) {
                try {
                    HomeFragment homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("HomeFragment");

                    if (homeFragment != null) {
                        homeFragment.closeDrawer();
                        homeFragment.stopTimersAndPlayer();
                    }
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:HomeFragment:releaseplayer: " + e.getMessage());
                }
            } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ChannelHomeFragment")) {
                try {
                    // The pop is only queued, so a caller that reads the back stack right after
                    // this still sees the entry.
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }

            } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ShowDetailsFragment")) {
                try {
                    ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                    if (showDetailsFragment != null)
                        showDetailsFragment.releasePlayerCall();
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            } else if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("VideoPlayerFragment")) {
                try {
                    fragmentManager.popBackStack();
                } catch (Exception e) {
                    Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                }
            }
        }
    }

    /*Bottom Navigation Items and Fragment navigation*/

    public void loadShowDetailsFragment(Bundle bundle, boolean fromSearch) {
        // Pauses the current players, adds the show details fragment under the tag
        // ShowDetailsFragment with a back-stack entry of the same name, which onBackPressed and
        // the pause and resume helpers look up, and then hides the toolbar.
        pausePlayers();
        Fragment fragment = new ShowDetailsFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "ShowDetailsFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        makeLogoToolbarGone();
    }

    public void loadPartnerDetailsFragment(Bundle bundle) {
        pausePlayers();
        // This follows the same add-and-push pattern as loadShowDetailsFragment, with the partner
        // details tag.
        Fragment fragment = new PartnerDetailsFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "PartnerDetailsFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        makeLogoToolbarGone();
    }

    public void loadCommunityDetailsFragment(Bundle bundle) {
        pausePlayers();
        // This is the same pattern, tagged and named after the community details class.
        Fragment fragment = new CommunityDetailsFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "CommunityDetailsFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        makeLogoToolbarGone();
    }

    public void loadShowListingFragment(Bundle bundle) {
        // The tag is taken from the class name, so it matches the back-stack entry; the toolbar is
        // left as it is.
        pausePlayers();
        Fragment fragment = new ShowListingFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadCategoriesViewFragment(Bundle bundle) {
        pausePlayers();
        Fragment fragment = new CategoryViewFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadChannelHomeFragment(Bundle bundle) {
        // A channel home fragment on top is popped by pausePlayers when the next screen loads, and
        // onBackPressed handles its full-screen state.
        pausePlayers();
        Fragment fragment = new ChannelHomeFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadVideoPlayerFragment(Bundle bundle, boolean isFromShow) {
        // This uses the fragmentManager field without re-fetching it, then shows the progress
        // dialog. A later load pops this player through pausePlayers instead of covering it.
        pausePlayers();
        Fragment fragment = new VideoPlayerFragment();
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "VideoPlayerFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void VideoPlayerFragment(Bundle bundle, boolean getVideoFromNotification) {
        // This is like loadVideoPlayerFragment, but it also removes the login screen that led
        // here.
        pausePlayers();
        Fragment fragment = new VideoPlayerFragment();
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "VideoPlayerFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());

        /*to clear login last pop*/
        fragmentManager.popBackStack("SubscriptionLoginFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The named pop is queued before this commit, so it runs first. POP_BACK_STACK_INCLUSIVE
        // removes the SubscriptionLoginFragment entry and every entry above it, and the player is
        // then added on what remains.
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void loadLoginFragment(Bundle bundle, boolean isSubscriptionReg) {
        // This adds the login screen over the current one after pausing players and shows the
        // progress dialog.
        pausePlayers();
        Fragment fragment = new SubscriptionLoginFragment();
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "SubscriptionLoginFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void loadRegisterFragment(Bundle bundle, boolean getVideoFromNotification) {
        // This adds the registration screen in the same way as the login screen.
        pausePlayers();
        Fragment fragment = new SubscriptionRegisterFragment();
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "SubscriptionRegisterFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void loadWatchListFragment(Bundle bundle, boolean isReload) {
        // With isReload set, a watch list already on top that reports checkIfWatchList as true is
        // popped first, so the new copy replaces it rather than stacking.
        if (isReload) {
            int position = fragmentManager.getBackStackEntryCount();
            if (position > 0) {
                String previousFragTag = fragmentManager.getBackStackEntryAt(position - 1).getName();
                if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("WatchListFragment")) {
                    try {
                        WatchListFragment watchListFragment = (WatchListFragment) fragmentManager.findFragmentByTag("WatchListFragment");
                        if (watchListFragment != null) {
                            boolean isWatchListTab = watchListFragment.checkIfWatchList();
                            if (isWatchListTab) {
                                fragmentManager.popBackStack();
                            }
                        }
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:WatchListFragment:reload check: " + e.getMessage());
                    }
                }
            }
        }
        pausePlayers();
        Fragment fragment = new WatchListFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void loadPremiumFragment() {
        // Unlike the other loaders, this one does not call pausePlayers first, so any player
        // underneath is left in its current state.
        Fragment fragment = new PremiumFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void loadLiveListingFragment() {
        // This adds the live listing screen after pausing players and shows the progress dialog.
        pausePlayers();
        Fragment fragment = new LiveListingFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();
    }

    public void loadHomeFragment() {
        // Resets the stack to a single home entry and then opens any video or show passed in the
        // intent.
        pausePlayers();

        if (fragmentManager.getBackStackEntryCount() > 0) {
            // popBackStack is queued, so the count is the same on each pass and the loop queues
            // one pop per entry. Example: three entries queue three pops, and the home fragment
            // committed below is then the only entry left.
            for (int j = 0; j < fragmentManager.getBackStackEntryCount(); j++) {
                fragmentManager.popBackStack();
            }
        }
        Fragment fragment = new HomeFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, "HomeFragment");
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();

        lastSelectedFrag = 0;

        // This runs after the home commit, so a notification target is pushed above home and Back
        // returns to it.
        checkIfFromNotification();
    }

    /**
     * A video id takes precedence over a show id. The video id must be a decimal integer, because
     * Integer.parseInt throws NumberFormatException otherwise.
     */
    private void checkIfFromNotification() {
        if (videoid != null && videoid.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_details", Integer.parseInt(videoid));
            loadVideoPlayerFragment(bundle, false);
        } else if (showid != null && showid.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("show_id", showid);
            loadShowDetailsFragment(bundle, false);
        } else {
            Log.v("FCM", "no type");
        }
    }


    public void loadWebViewFragment(Bundle bundle) {
        // This adds the web view screen with the usual pause, add and push steps; the toolbar is
        // left as it is.
        pausePlayers();
        Fragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    /**
     * Starts the upgrade screen for a result. The sbid extra is added only when it is non-empty,
     * and from is always videoplayer. When isVideoPlayer is true, the top fragment is popped right
     * after the activity is started.
     */
    public void loadUpdateSubscriptionActivity(String sbid, boolean isVideoPlayer) {
        Intent intent = new Intent(HomeActivity.this, SubscriptionUpgradeActivity.class);
        if (sbid != null && !sbid.isEmpty()) {
            intent.putExtra("sbid", sbid);
        }

        intent.putExtra("from", "videoplayer");
        startActivityForResult(intent, REQUEST_CODE);

        if (isVideoPlayer) {
            fragmentManager.popBackStack();
        }
    }

    //Navigation bar item states
    public void updateNavigationBarState(int actionId) {
        // The argument is a menu position, so the menu order must match the tab indexes 0 to 3; an
        // index outside the menu throws. This changes only the highlighted item.
        Menu menu = btm_navigation.getMenu();
        MenuItem item = menu.getItem(actionId);
        item.setChecked(true);
    }

    /**
     * Re-tapping search (id 1) or categories (id 2) while the same screen is on top queues a pop
     * of it first, so the new copy replaces it rather than stacking.
     */
    private void checkReloadOfFragment(int id) {
        int position = fragmentManager.getBackStackEntryCount();
        if (position > 0) {
            String previousFragTag = fragmentManager.getBackStackEntryAt(position - 1).getName();
            if (previousFragTag != null && !previousFragTag.isEmpty()) {
                if (previousFragTag.equalsIgnoreCase("SearchFragment") && id == 1) {
                    fragmentManager.popBackStack();
                } else if (previousFragTag.equalsIgnoreCase("CategoriesListingFragment") && id == 2) {
                    fragmentManager.popBackStack();
                }
            }
        }
    }

    //Load bottom navigation items fragments
    public void loadSelectedFragment(Fragment fragment, int id) {

        // Loads a tab's fragment. It pauses players, drops a duplicate of the same tab, clears the
        // stack for home, or releases a show-details player for search and categories, then adds
        // the fragment and shows the progress dialog.
        fragmentManager = getSupportFragmentManager();
        pausePlayers();

        checkReloadOfFragment(id);

        int position = fragmentManager.getBackStackEntryCount();

        if (id == 0) {
            if (position > 0) {
                // As in loadHomeFragment, the count does not change while the pops are queued, so
                // one pop is queued per entry.
                for (int j = 0; j < fragmentManager.getBackStackEntryCount(); j++) {
                    fragmentManager.popBackStack();
                }
            }
        } else if (id == 1 || id == 2) {
            if (position > 0) {
                String previousFragTag = fragmentManager.getBackStackEntryAt(position - 1).getName();
                // A VideoPlayerFragment on top was already popped by pausePlayers; its entry is
                // still read here, and a second pop would take the screen below it.
                if (previousFragTag != null && !previousFragTag.isEmpty() && previousFragTag.equalsIgnoreCase("ShowDetailsFragment")) {
                    try {
                        ShowDetailsFragment showDetailsFragment = (ShowDetailsFragment) fragmentManager.findFragmentByTag("ShowDetailsFragment");
                        if (showDetailsFragment != null)
                            showDetailsFragment.releasePlayerCall();
                    } catch (Exception e) {
                        Log.e("VIDEO", "exception:show:releaseplayer: " + e.getMessage());
                    }
                }
            }
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getSimpleName());
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
        showProgressDialog();

        // This sets the fade animations for the transition that follows.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The session listener is built first so callCastOnResume has one to register. A session
     * already running when the activity starts is picked up at once.
     */
    public void initializeCasting() {

        setupCastListener();
        mCastContext = CastContext.getSharedInstance(this);
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();

        // This binds the route button from the layout to the Cast framework so it can show routes
        // and start sessions.
        CastButtonFactory.setUpMediaRouteButton(this, mMediaRouteButton);
    }

    public void setupCastListener() {
        Log.e("CAST" , "setupCastListener called");
        // The listener is registered and removed by callCastOnResume and callCastOnPause. A
        // started or resumed session loads the selected media; a failed or ended session only
        // refreshes the options menu.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                invalidateOptionsMenu();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);

            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                invalidateOptionsMenu();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                invalidateOptionsMenu();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
                //Do nothing
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                //Do nothing
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                //Do Nothing
            }

            // Keeps the new session. If setupMedia has already built media, that media is loaded
            // on the receiver; otherwise only the menu is refreshed.
            private void onApplicationConnected(CastSession castSession) {

                Log.e("CAST" , "onApplicationConnected called");
                mCastSession = castSession;
                if (null != mSelectedMedia) {
                    loadRemoteMedia();
                } else {
                    invalidateOptionsMenu();
                }
            }
        };
    }

    public void loadRemoteMedia() {
        Log.e("CAST" , "loadRemoteMedia called");
        // With no session or no remote client, nothing is loaded and no error is reported.
        if (mCastSession == null) {
            return;
        }
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }
        remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                super.onStatusUpdated();

                // open the expanded controls once, then stop listening
                Intent intent = new Intent(HomeActivity.this, ExpandedControlsActivity.class);

                startActivity(intent);
                remoteMediaClient.unregisterCallback(this);
            }

            @Override
            public void onMetadataUpdated() {
                super.onMetadataUpdated();
            }

            @Override
            public void onQueueStatusUpdated() {
                super.onQueueStatusUpdated();
            }

            @Override
            public void onPreloadStatusUpdated() {
                super.onPreloadStatusUpdated();
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                super.onSendingRemoteMediaRequest();
            }

            @Override
            public void onAdBreakStatusUpdated() {
                super.onAdBreakStatusUpdated();
            }
        });

        // The options use the builder's defaults, as nothing is set on it.
        MediaLoadOptions mediaLoadOptions = new MediaLoadOptions.Builder()
                .build();
        try {
            Log.d(TAG, "loading media");
            // The load is asynchronous. A failed status is logged with its code, and an exception
            // thrown while the request is sent is caught and logged.
            remoteMediaClient.load(mSelectedMedia, mediaLoadOptions)
                    .setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                            if (!mediaChannelResult.getStatus().isSuccess()) {
                                Log.e(TAG, "Error loading Media : " + mediaChannelResult.getStatus().getStatusCode());
                            }
                        }
                    });

        } catch (Exception e) {
            Log.e(TAG, "Problem opening media during loading", e);
        }
    }

    /**
     * Builds the Cast media from the video details. The video name is used as the content URL, the
     * streaming URL travels in the custom data as token, the MIME type is HLS, the duration is a
     * fixed 333 seconds, and the same thumbnail URL is used for both images.
     */
    public void setupMedia(VideoDetailsModel videoDetailsModel, String streamingurl) {

        Log.e("CAST" , "setupMedia called");

        mSelectedMedia = buildMediaInfo(videoDetailsModel.getVideoTitle(), streamingurl, "SeltaviaTV", "", 333, videoDetailsModel.getVideoName(),
                "application/x-mpegurl", "https://cdn.example/vod/thumbnails/thumbnails/" + videoDetailsModel.getThumbnail(), "https://cdn.example/vod/thumbnails/thumbnails/" + videoDetailsModel.getThumbnail(), null);

    }

    /**
     * mCastContext must already be set by initializeCasting. If no session was known, the current
     * one is fetched again from the shared context.
     */
    public void callCastOnResume(){
        mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
        mCastContext.addCastStateListener(mCastStateListener);
        if (mCastSession == null) {
            mCastSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        }
    }

    /**
     * Stores the listener that mCastStateListener notifies on connect and disconnect.
     */
    public void setVisibilityOfCastIcon(OnCastStateListener onCastStateListener) {

        onCastStateListenerHome = onCastStateListener;
        if (mCastSession != null && mCastSession.isConnected()) {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        } else {
            mMediaRouteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks for a fragment that reacts to Cast connection changes; mCastStateListener calls
     * them.
     */
    public interface OnCastStateListener {

        void onCastConnected();

        void onCastDisconnected();
    }

    /**
     * Removes both listeners added by callCastOnResume, so no Cast callbacks arrive while paused.
     */
    public void callCastOnPause() {
        mCastContext.removeCastStateListener(mCastStateListener);
        mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    @Override
    protected void onPause() {
        shouldAutoPlay = false;
        callCastOnPause();
        // Drops a device scan that was scheduled but has not started yet.
        if (rokuHandler != null) {
            rokuHandler.removeCallbacksAndMessages(null);
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("okhttp", "sample home: onactreslt: " );
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                int id = SharedPreferenceUtility.getVideoId();
                Bundle bundle = new Bundle();
                bundle.putInt("video_details", id);
                loadVideoPlayerFragment(bundle, false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This clears shouldAutoPlay again on stop.
        shouldAutoPlay = false;
    }

    /**
     * Static nested listener that holds the activity explicitly. APP_NOT_FOUND shows the install
     * bottom sheet; any other event with a device clears the first-time flag so the scan does not
     * repeat. A non-null device is saved on the application in both cases.
     */
    private final static class InitAppListener implements RokuManager.InitAppListener {

        final HomeActivity homeActivity;

        InitAppListener(HomeActivity homeActivity) {
            this.homeActivity = homeActivity;
        }

        @Override
        public void onSuccess(Constants.RokuEventType eventType, UPnPDevice device) {
            if (eventType == Constants.RokuEventType.APP_NOT_FOUND) {
                homeActivity.showBottomSheet();
            } else if (null != device) {
                SharedPreferenceUtility.setIsFirstTimeRokuInstall(false);
            }
            if (null != device) {
                SeltaviaApplication.setRokuHostDevice(device);
            }
        }

        @Override
        public void onFailed(String msg) {
            // Scan failures are only logged, and the first-time flag stays set, so the scan is
            // scheduled again on the next resume.
            Log.d("RokuManager", msg);
        }
    }

    private void checkRokuDeviceInWifi() {
        // The scan runs only while the first-time flag is true. It starts 15000 ms, that is 15
        // seconds, after the resume.
        if (SharedPreferenceUtility.getIsFirstTimeRokuInstall()) {
            // The no-argument Handler uses the calling thread's looper, the main thread here,
            // since it is created in onResume. onPause drops a scan that has not started yet.
            rokuHandler = new Handler();
            rokuHandler.postDelayed(() -> {
                RokuManager.with(HomeActivity.this).checkRokuDeviceInWifi(SharedPreferenceUtility.getRokuAppID(),
                        new InitAppListener(HomeActivity.this));
            }, 15000);
        }
    }

    /**
     * Requests the app install on the found device; success does nothing more, and failure is
     * logged.
     */
    private void callECPRokuInstall() {
        RokuManager.with(HomeActivity.this).callECProkuInstall(new RokuManager.AppInstallListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String msg) {
                Log.d("RokuManager", msg);
            }
        });
    }

    /**
     * Shows a non-cancellable bottom sheet whose confirm button requests the install. The
     * first-time flag is cleared as soon as the sheet is shown, so later resumes do not scan again
     * whatever the user picks.
     */
    final void showBottomSheet() {
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(HomeActivity.this, false, new BottomSheetFragment.SuccessButtonClickListener() {
            @Override
            public void onSuccess() {
                callECPRokuInstall();
            }
        });
        bottomSheetFragment.setCancelable(false);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
        SharedPreferenceUtility.setIsFirstTimeRokuInstall(false);
    }

    /* app version check */
    public static class GetVersionCode extends AsyncTask<Void, String, String> {

        /**
         * Fetches the store page for this package in the background, reads the published version
         * next to the Current Version text, and on the main thread shows an update dialog when
         * that version is higher than 1.3.2.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // The URL is the store page string resource followed by the package name and
                // &hl=en. The timeout is 30000 ms, that is 30 seconds, and an IOException leaves
                // the result null.
                Document document = Jsoup.connect(mContext.getString(R.string.store_page_url) + mContext.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("https://www.google.com")
                        .get();
                if (document != null) {
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : elements) {
                        if (ele.siblingElements() != null) {
                            Elements siblings = ele.siblingElements();
                            for (Element sibling : siblings) {
                                // Each sibling overwrites the value, so the text of the last
                                // sibling of the last matching element wins.
                                newVersion = sibling.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is null when the request fails or no element contains the marker text;
            // onPostExecute then does nothing.
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);

            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Both versions are parsed with the same German number format, so they are
                // compared as numbers in one convention, in which a comma is the decimal mark and
                // a dot groups digits.
                NumberFormat nf = NumberFormat.getInstance(Locale.GERMAN);

                double nDeviceVersion = 0;
                double dOnlineVersion = 0;

                // If the first parse throws, the second is skipped and both stay 0, so no dialog
                // appears. If only the second fails, the online value stays 0, which is never
                // greater, so again no dialog appears.
                try {
                    nDeviceVersion = nf.parse("1.3.2").doubleValue();
                    dOnlineVersion = nf.parse(onlineVersion).doubleValue();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The text Varies with device is excluded before the comparison, and the dialog
                // opens only for a strictly higher online version.
                if (!onlineVersion.equalsIgnoreCase("Varies with device") && nDeviceVersion < dOnlineVersion) {
                    Log.d("InstallReferrerClient", "dOnlineVersion.OK : " + onlineVersion);
                    // The dialog is built on the static mContext set in onCreate and can be
                    // dismissed by the user.
                    VersionUpdateDialogue versionUpdateDialogue = new VersionUpdateDialogue(mContext);
                    versionUpdateDialogue.setCancelable(true);
                    versionUpdateDialogue.show();
                }

            }
        }
    }

    /**
     * Reads the advertising id off the main thread and stores it, then builds the session id on
     * the main thread. onResume starts it only when no id is stored yet.
     */
    public static class AdvertisingIdAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Any exception is caught and logged, so the stored id keeps its previous value,
                // and the session id is still built afterwards.
                String advertId = AdvertisingIdClient.getAdvertisingIdInfo(SeltaviaApplication.getCurrentContext()).getId();
                SharedPreferenceUtility.setAdvertisingId(advertId);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Advertising_id", "exception : " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This runs even when the lookup failed, so the session id and events are still sent,
            // using whatever advertising id is stored.
            setSessionId();
        }
    }
}
