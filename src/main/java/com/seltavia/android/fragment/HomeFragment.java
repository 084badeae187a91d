/*
 * Drives the home screen: a navigation drawer, a live-channel player, and horizontal sections for
 * schedule, partners, banners, communities, free shows, new releases and categories. onViewCreated
 * binds views, setupRecyclerView gives each section an adapter under a skeleton placeholder, then
 * loadHome starts the loads, first fetching a session token when none is stored. Each load is an
 * RxJava request run on the io scheduler, handled on the main thread and held in
 * compositeDisposable until onDestroy. The first live channel is played with a fetched token and
 * reported to analytics each minute. Partner, community and banner data start a shared countdown
 * that schedules SwipeTask auto-scrolling.
 */
package com.seltavia.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.facebook.login.LoginManager;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.seltavia.android.HomeActivity;
import com.seltavia.android.LoginActivity;
import com.seltavia.android.R;
import com.seltavia.android.adapters.BannerListingAdapter;
import com.seltavia.android.adapters.CategoriesHomeListAdapter;
import com.seltavia.android.adapters.ChannelListAdapter;
import com.seltavia.android.adapters.CommunityListingAdapter;
import com.seltavia.android.adapters.LiveScheduleInfoAdapter;
import com.seltavia.android.adapters.PartnersListingAdapter;
import com.seltavia.android.adapters.ShowList_adapter;
import com.seltavia.android.adapters.VideoList_adapter;
import com.seltavia.android.common.SeltaviaApplication;
import com.seltavia.android.common.SharedPreferenceUtility;
import com.seltavia.android.customviews.AboutUsDialogClass;
import com.seltavia.android.customviews.CustomAlertDialog;
import com.seltavia.android.customviews.LiveScheduleDetailsDialog;
import com.seltavia.android.customviews.LogoutDialogClass;
import com.seltavia.android.customviews.SpacesItemDecoration;
import com.seltavia.android.customviews.TVSignInCodeDialogueClass;
import com.seltavia.android.customviews.TypefacedTextViewBold;
import com.seltavia.android.customviews.TypefacedTextViewRegular;
import com.seltavia.android.models.CategorisHomeListResponseModel;
import com.seltavia.android.models.CategoryWiseShowModel;
import com.seltavia.android.models.ChannelListResponse;
import com.seltavia.android.models.ChannelModel;
import com.seltavia.android.models.CommunityResponseModel;
import com.seltavia.android.models.FeaturedResponseModel;
import com.seltavia.android.models.LiveScheduleResponse;
import com.seltavia.android.models.LogoutResponseModel;
import com.seltavia.android.models.PartnerResponseModel;
import com.seltavia.android.models.SessionTokenResponseModel;
import com.seltavia.android.models.ShowListResponseModel;
import com.seltavia.android.models.ShowModel;
import com.seltavia.android.models.TokenResponse;
import com.seltavia.android.models.UserSubscriptionModel;
import com.seltavia.android.models.UserSubscriptionResponseModel;
import com.seltavia.android.recyclerview.AnimationItem;
import com.seltavia.android.recyclerview.GridRecyclerView;
import com.seltavia.android.webservice.AnalyticsApi;
import com.seltavia.android.webservice.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is the click listener for each of its adapters and for the alert and logout
 * dialogs, so adapter positions and dialog buttons call straight back into the methods below.
 * Adapters receive these callbacks as method references in setupRecyclerView, and the dialogs
 * receive them in alert and logoutPrompt.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ChannelListAdapter.itemClickListener, ShowList_adapter.itemClickListener, VideoList_adapter.itemClickListener, CustomAlertDialog.OnSignUp, CustomAlertDialog.OnOkClick, CustomAlertDialog.OnOkCancelClick, PartnersListingAdapter.PartnerItemClickListener, BannerListingAdapter.BannerItemClickListener, CommunityListingAdapter.CommunityItemClickListener, LogoutDialogClass.onLogoutClickListener, LiveScheduleInfoAdapter.LiveScheduleClickListener {

    /**
     * One static meter shared by every instance of the fragment, handed to the data source
     * factories when buildDataSourceFactory is called with true.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    public boolean isAdded = false;
    LinearLayout ll_load_more;
    GridRecyclerView rv_video_grid;
    ImageView iv_errorimg;
    TypefacedTextViewRegular tv_errormsg;
    VideoList_adapter videoList_adapter;
    ShowList_adapter freeShowList_adapter;
    GridRecyclerView rv_watch_free;
    GridRecyclerView rv_communities;
    GridRecyclerView rv_categories_home_list;
    GridRecyclerView rv_categories_home;
    LinearLayout ll_popular_videos;
    LinearLayout ll_watch_free;
    LinearLayout ll_communities;
    SkeletonScreen loadingVideos;
    SkeletonScreen loadingLiveSchedule;
    SkeletonScreen loadingPartnerInfo;
    SkeletonScreen loadingBannerInfo;
    SkeletonScreen loadingFreeShows;
    SkeletonScreen loadingCommunities;
    private LinearLayout ll_error;
    String token;
    /**
     * Holds every category after the first two from the home response. renderCategories appends to
     * it, and the "load more" button binds the whole list to rv_categories_home in place of the
     * first six.
     */
    List<CategoryWiseShowModel> categoriesSecondHomeList;
    private AnimationItem mSelectedItem;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private TypefacedTextViewBold tv_channel_title_live;
    private List<ChannelModel> channelModelList;
    private RelativeLayout rl_player_live;
    private ProgressBar pb_live;
    private LinearLayout ll_live_guide;
    private LinearLayout ll_live_partner;
    private LinearLayout ll_ads_banner;
    private CompositeDisposable compositeDisposable;
    private PlayerView exo_player_view_home;
    private SimpleExoPlayer exoPlayer;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Handler mainHandler;
    private MediaInfo mSelectedMedia;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager banner_layoutManager;
    private GridRecyclerView rv_live_schedule_partner;
    private GridRecyclerView rv_live_schedule_list;
    private GridRecyclerView rv_ads_banner;
    private TypefacedTextViewRegular tv_user;
    /**
     * Copy of the schedule adapter's items in the same order, so a clicked position can be turned
     * back into its model in onLiveScheduleItemClicked.
     */
    private List<LiveScheduleResponse.LiveScheduleModel> liveScheduleList;
    private PartnersListingAdapter partnersListingAdapter;
    private BannerListingAdapter bannerListingAdapter;
    private CommunityListingAdapter communityListingAdapter;
    private LiveScheduleInfoAdapter liveScheduleInfoAdapter;
    private boolean homeLoaded;
    /**
     * Both live flags are written only by the player listener. The analytics TimerTask checks
     * isLivePlaying on every run and sends nothing while it is false.
     */
    boolean isLivePlaying;
    boolean isLivePaused;
    /**
     * Set true once either category list is bound, and false on a category error or an empty
     * category response. displayErrorLayout counts a false value as one empty section.
     */
    boolean isHomeLoaded = false;
    /**
     * Set true by the analytics task's first run and false whenever its timer is cancelled or a
     * new stream is prepared. The READY branch starts a new scheduler only while it is false.
     */
    boolean isTimerActive;
    /**
     * Guards the one-time "POP02" event for each prepared stream. initializePlayer sets it back to
     * false after every prepare.
     */
    boolean durationSet;
    /**
     * Passed to setPlayWhenReady when the player is first built. The pause paths (onPause, onStop,
     * onDestroy, stopTimersAndPlayer) set it false, and resumePlayer sets it true.
     */
    private boolean shouldAutoPlay;
    /**
     * The single pending carousel countdown. startTimer cancels and replaces it, so at most one is
     * running at a time.
     */
    private CountDownTimer countDownTimer;
    private boolean isFreeShow = false;
    /**
     * Id of the first live channel, or 0 until renderLiveChannels finds one. startScrollForPartner
     * reloads the schedule only when it is non-zero.
     */
    private int liveChannelId = 0;
    private boolean isMuted;
    /**
     * Holds the player volume from before muting, so unmuting restores that level instead of a
     * fixed one.
     */
    private float volume;
    /**
     * Scroll target shared by the partner, community and banner carousels. Every update method and
     * every SwipeTask block overwrites it just before scrolling its own list.
     */
    private int currentItem;
    private Timer swipeTimer;
    private SwipeTask swipeTask;
    /**
     * Copied from the channel whose stream was last prepared, and sent as channel_id and
     * video_title with every analytics event.
     */
    private String channel_Id;
    private String channelTitle;
    /**
     * The per-minute analytics timer. It stays null until the first READY state, and each new
     * READY start replaces it with a new Timer.
     */
    private Timer timerSchedule;
    /**
     * Kept in step with the drawer by the listener added in onViewCreated.
     */
    private Boolean isDrawerOpened;
    ArrayList<String> community, category_first_section, category_second_section;

    /**
     * Gives every state field its starting value. onViewCreated sets several of them again because
     * a fragment instance can outlive its view and be given a new one.
     */
    public HomeFragment() {
        // Required empty public constructor
        isLivePlaying = false;
        isLivePaused = false;
        isDrawerOpened = false;
        channelModelList = new ArrayList<>();
        liveChannelId = 0;
        durationSet = false;
        isTimerActive = false;
        isMuted = false;
        volume = 0.0f;
        shouldAutoPlay = true;
        currentItem = 0;
        timerSchedule = null;
        channel_Id = "";
        channelTitle = "";
        homeLoaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Every lookup uses getView(), which is non-null here because onCreateView returned the
     * inflated layout. The drawer entries are wired first, then the refresh, player and section
     * views. setupRecyclerView must run before loadHome, since every response handler uses the
     * adapters and skeletons it creates.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        Log.e("TESTING", "onViewCreated");
        // The home screen is locked to portrait, and onDestroy requests portrait again on the way
        // out.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A fresh container for each view. Every request below adds its Disposable here, and
        // onDestroy disposes them all, so results that arrive later are dropped.
        compositeDisposable = new CompositeDisposable();
        ((HomeActivity) getActivity()).makeLogoToolbarGone();
        ((HomeActivity) getActivity()).hideProgressDialog();
        ((HomeActivity) getActivity()).updateNavigationBarState(0);
        // These collections are rebuilt for each new view so that data from an earlier view is not
        // shown again.
        isHomeLoaded = false;
        liveScheduleList = new ArrayList<>();
        community = new ArrayList<>();
        category_first_section = new ArrayList<>();
        category_second_section = new ArrayList<>();
        categoriesSecondHomeList = new ArrayList<>();


        drawer = getView().findViewById(R.id.drawer_layout);
        navigationView = getView().findViewById(R.id.navigation);

        // Only the open and closed callbacks do anything; they keep isDrawerOpened matching the
        // drawer.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                isDrawerOpened = true;
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                isDrawerOpened = false;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        tv_user = getView().findViewById(R.id.tv_user);
        // Shows the stored user name, or the greeting "Hi" when the stored name is empty.
        if (!SharedPreferenceUtility.getUserName().isEmpty()) {
            tv_user.setText(SharedPreferenceUtility.getUserName());
        } else {
            tv_user.setText("Hi");
        }
        LinearLayout ll_aboutus = getView().findViewById(R.id.ll_contact_us);
        ll_aboutus.setOnClickListener(view1 -> {
            AboutUsDialogClass aboutUsDialog = new AboutUsDialogClass(SeltaviaApplication.getCurrentActivity());
            // The window background is made transparent so that only the dialog layout's own
            // background is drawn. The drawer is closed before the dialog is shown.
            Objects.requireNonNull(aboutUsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            drawer.closeDrawer(navigationView);
            aboutUsDialog.show();
        });

        ImageView iv_menu = getView().findViewById(R.id.iv_menu);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(navigationView);
            }
        });

        LinearLayout ll_back_to_home = getView().findViewById(R.id.ll_back_to_home);
        ll_back_to_home.setOnClickListener(v -> drawer.closeDrawer(navigationView));
        LinearLayout ll_live = getView().findViewById(R.id.ll_live);
        // Every drawer entry closes the drawer first, then asks HomeActivity to switch to its
        // screen.
        ll_live.setOnClickListener(v -> {
            drawer.closeDrawer(navigationView);
            ((HomeActivity) Objects.requireNonNull(getActivity())).loadLiveListingFragment();
        });
        LinearLayout ll_favourite = getView().findViewById(R.id.ll_favourite);
        // The favourites entry is hidden, so the listener set on it below runs only if the view is
        // made visible again.
        ll_favourite.setVisibility(View.GONE);


        ll_favourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navigationView);
                Bundle bundle = new Bundle();
                bundle.putString("pageContext", "Favorites");
                ((HomeActivity) Objects.requireNonNull(getActivity())).loadWatchListFragment(bundle, false);
            }
        });

        LinearLayout ll_watch_list = getView().findViewById(R.id.ll_watch_list);
        ll_watch_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navigationView);
                Bundle bundle = new Bundle();
                bundle.putString("pageContext", "My List");
                ((HomeActivity) Objects.requireNonNull(getActivity())).loadWatchListFragment(bundle, false);
            }
        });

        LinearLayout ll_premium = getView().findViewById(R.id.ll_premium);
        ll_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navigationView);

                Bundle bundle = new Bundle();
                bundle.putString("pageContext", "My Subscription");
                ((HomeActivity) Objects.requireNonNull(getActivity())).loadPremiumFragment();
            }
        });
        LinearLayout ll_terms = getView().findViewById(R.id.ll_terms);
        // The terms and privacy entries open the same web view fragment and differ only in the
        // web_view_select value they pass.
        ll_terms.setOnClickListener(v -> {
            drawer.closeDrawer(navigationView);
            Bundle bundle = new Bundle();
            bundle.putString("web_view_select", "T");
            ((HomeActivity) Objects.requireNonNull(getActivity())).loadWebViewFragment(bundle);
        });


        LinearLayout ll_privacy = getView().findViewById(R.id.ll_privacy);
        ll_privacy.setOnClickListener(v -> {
            drawer.closeDrawer(navigationView);
            Bundle bundle = new Bundle();
            bundle.putString("web_view_select", "P");
            ((HomeActivity) Objects.requireNonNull(getActivity())).loadWebViewFragment(bundle);
        });
        LinearLayout ll_signIn_tv = getView().findViewById(R.id.ll_signIn_tv);
        ll_signIn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navigationView);
                // Guests get the login alert; its OK button goes through onOkClickNeutral and
                // clearAllSavedData to the logout request. Signed-in users get the TV sign-in code
                // dialog, which is not cancelable, so only its own controls close it.
                if (SharedPreferenceUtility.getGuest()) {
                    alert("Please Login or Register to continue.");
                } else {
                    TVSignInCodeDialogueClass tvSignInCodeDialog = new TVSignInCodeDialogueClass(SeltaviaApplication.getCurrentActivity());
                    Objects.requireNonNull(tvSignInCodeDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    tvSignInCodeDialog.setCancelable(false);
                    tvSignInCodeDialog.show();
                }
            }
        });
        LinearLayout ll_logout = getView().findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(view1 -> {
            drawer.closeDrawer(navigationView);
            logoutPrompt();
        });


        mSwipeRefreshLayout = getView().findViewById(R.id.swipeToRefresh);
        // A pull down calls onRefresh. The spinner is stopped in the category handlers or when the
        // device is offline.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark);
        mSwipeRefreshLayout.setProgressViewOffset(true, 50, 150);

        channelModelList = new ArrayList<>();
        exo_player_view_home = getView().findViewById(R.id.exo_player_view_home);
        pb_live = getView().findViewById(R.id.pb_live);
        rl_player_live = getView().findViewById(R.id.rl_player_live);
        // The title view belongs to the player view's controller layout, so it is looked up on
        // exo_player_view_home. setSelected(true) lets a marquee-ellipsized TextView scroll its
        // text.
        tv_channel_title_live = exo_player_view_home.findViewById(R.id.tv_channel_title_live);
        tv_channel_title_live.setVisibility(View.VISIBLE);
        tv_channel_title_live.setSelected(true);

        ll_error = getView().findViewById(R.id.ll_error_home);
        ll_load_more = getView().findViewById(R.id.ll_load_more);
        ll_live_guide = getView().findViewById(R.id.ll_live_guide);
        ll_live_partner = getView().findViewById(R.id.ll_live_partner);
        ll_watch_free = getView().findViewById(R.id.ll_watch_free);
        ll_communities = getView().findViewById(R.id.ll_communities);
        ll_ads_banner = getView().findViewById(R.id.ll_ads_banner);
        rv_live_schedule_list = getView().findViewById(R.id.rv_live_schedule_list);
        rv_live_schedule_partner = getView().findViewById(R.id.rv_live_schedule_partner);
        rv_ads_banner = getView().findViewById(R.id.rv_ads_banner);
        // One spacing value, converted to pixels, is used for both the partner and the banner item
        // decorations.
        int space = getResources().getDimensionPixelSize(R.dimen.default_spacing_1dp);
        rv_live_schedule_partner.addItemDecoration(new SpacesItemDecoration(space));
        rv_ads_banner.addItemDecoration(new SpacesItemDecoration(space));
        // A LayoutManager can belong to only one RecyclerView at a time, so the partner and banner
        // lists each get their own. layoutManager goes to the partner list, and SwipeTask reads
        // the partners' first-visible positions from it.
        layoutManager = new LinearLayoutManager(SeltaviaApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false);
        banner_layoutManager = new LinearLayoutManager(SeltaviaApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_watch_free = getView().findViewById(R.id.rv_watch_free);
        rv_communities = getView().findViewById(R.id.rv_communities);
        tv_errormsg = getView().findViewById(R.id.tv_errormsg);
        iv_errorimg = getView().findViewById(R.id.iv_errorimg);

        ll_error.setVisibility(View.GONE);
        tv_errormsg.setVisibility(View.GONE);
        iv_errorimg.setVisibility(View.GONE);

        rv_video_grid = getView().findViewById(R.id.rv_video_grid);

        rv_categories_home_list = getView().findViewById(R.id.rv_categories_home_list);
        rv_categories_home = getView().findViewById(R.id.rv_categories_home);
        ll_popular_videos = getView().findViewById(R.id.ll_popular_videos);

        // onViewCreated picks the first of these items, the fall-down animation, and every list
        // runs it after binding data.
        mSelectedItem = getAnimationItems()[0];
        isAdded = false;
        // Hides itself, then binds the full second category list, so the six-item adapter shown
        // earlier is replaced by one holding every entry.
        ll_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_load_more.setVisibility(View.GONE);
                populateCategoryHome(categoriesSecondHomeList);
            }
        });

        ll_popular_videos.setOnClickListener(new View.OnClickListener() {
            // Both section headers open the same listing fragment. The "title" value, newRelease
            // or watchFree, selects the content.
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "newRelease");
                ((HomeActivity) getActivity()).loadShowListingFragment(bundle);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        ll_watch_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "watchFree");
                ((HomeActivity) getActivity()).loadShowListingFragment(bundle);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        setupRecyclerView();
        loadHome();
    }

    /**
     * With no stored app token, only getSessionToken runs, and its render callback starts the same
     * loads once the token is stored. Otherwise every section load starts at once. Subscriptions
     * are fetched only for non-guests. The requests run in parallel and can finish in any order,
     * so each section handles its own result.
     */
    private void loadHome() {
        if (SeltaviaApplication.getAppToken().isEmpty()) {
            getSessionToken();
        } else {
            if (!SharedPreferenceUtility.getGuest()) {
                getUserSubscription();
            }
            liveNow();
            loadbanners();
            loadPartners();
            loadCommunities();
            watchForFreeShowList();
            newReleases();
            loadCategoriesHomeList();
        }
    }

    /**
     * Every section request sends the same set of values read from SharedPreferenceUtility, plus
     * the app token. A successful response goes to renderPartners; a failure goes to
     * handleErrorPartners, which hides the section.
     */
    private void loadPartners() {
        Disposable partnersDisposableResponse =
                ApiClient.create().getPartnerList(SeltaviaApplication.getAppToken(),
                                SharedPreferenceUtility.getUserId(),
                                SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderPartners, this::handleErrorPartners);
        compositeDisposable.add(partnersDisposableResponse);
    }

    private void loadbanners() {
        Disposable bannerDisposableResponse =
                ApiClient.create().getBanner(SeltaviaApplication.getAppToken(),
                                SharedPreferenceUtility.getUserId(),
                                SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderBanners, this::handleErrorBanners);
        compositeDisposable.add(bannerDisposableResponse);
    }

    private void loadCommunities() {
        Disposable communityDisposableResponse =
                ApiClient.create().getCommunity(SeltaviaApplication.getAppToken(),
                                SharedPreferenceUtility.getUserId(),
                                SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderCommunities, this::handleErrorCommunities);
        compositeDisposable.add(communityDisposableResponse);
    }

    /**
     * The adapter is cleared before new data is added, so a reload replaces the items instead of
     * appending to them. Hiding the skeleton shows the real adapter. An empty list hides the
     * section. A non-empty list goes back to the first item and starts the 5000 ms countdown.
     */
    private void updatePartnersList(List<PartnerResponseModel.PartnerModel> data) {
        partnersListingAdapter.clearAll();
        partnersListingAdapter.addAll(data);//updates data in list grid
        loadingPartnerInfo.hide();
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv_live_schedule_partner);
        partnersListingAdapter.notifyDataSetChanged();
        runLayoutAnimation(rv_live_schedule_partner, mSelectedItem);
        if (partnersListingAdapter.isEmpty()) {
            ll_live_partner.setVisibility(View.GONE);
            rv_live_schedule_partner.setVisibility(View.GONE);
        } else {
            currentItem = 0;
            rv_live_schedule_partner.scrollToPosition(currentItem);
            // Partners, communities and banners all call startTimer, and each call cancels the
            // countdown before it, so the carousels start 5 s after the last of the three
            // responses arrives.
            startTimer(5000);
        }
    }


    /**
     * Same steps as updatePartnersList, applied to the community list and its adapter.
     */
    private void updateCommunityList(List<CommunityResponseModel.CommunityModel> data) {
        communityListingAdapter.clearAll();
        communityListingAdapter.addAll(data);//updates data in list grid
        loadingCommunities.hide();
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv_communities);
        communityListingAdapter.notifyDataSetChanged();
        runLayoutAnimation(rv_communities, mSelectedItem);
        if (communityListingAdapter.isEmpty()) {
            ll_communities.setVisibility(View.GONE);
            rv_communities.setVisibility(View.GONE);
        } else {
            currentItem = 0;
            rv_communities.scrollToPosition(currentItem);
            startTimer(5000);
        }
    }

    /**
     * Same steps as updatePartnersList, applied to the banner list, which has its own layout
     * manager.
     */
    private void updateBannerList(List<FeaturedResponseModel.FeaturedModel> data) {
        bannerListingAdapter.clearAll();
        bannerListingAdapter.addAll(data);//updates data in list grid
        loadingBannerInfo.hide();
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv_ads_banner);
        bannerListingAdapter.notifyDataSetChanged();
        runLayoutAnimation(rv_ads_banner, mSelectedItem);
        if (bannerListingAdapter.isEmpty()) {
            ll_ads_banner.setVisibility(View.GONE);
            rv_ads_banner.setVisibility(View.GONE);
        } else {
            currentItem = 0;
            rv_ads_banner.scrollToPosition(currentItem);
            startTimer(5000);
        }
    }


    /**
     * Only onFinish matters; the 1000 ms ticks do nothing. Each call cancels and replaces
     * countDownTimer, so the lifecycle methods cancel the one countdown that is running.
     */
    private void startTimer(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                playCarousel();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Timer.cancel drops every task scheduled on that timer, and TimerTask.cancel stops any
     * further runs of the task. Both are needed because either one may have been replaced since
     * the other was made.
     */
    private void stopScrollTimer() {
        Log.e("HOME", "stopScrollTimer");
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        if (swipeTask != null) {
            swipeTask.cancel();
        }
    }

    /**
     * Fresh objects are required: a cancelled java.util.Timer throws IllegalStateException on
     * schedule, and a TimerTask cannot be scheduled a second time.
     */
    private void resetScrollTimer() {
        Log.e("HOME", "resetScrollTimer");
        stopScrollTimer();
        swipeTask = new SwipeTask();
        swipeTimer = new Timer();
    }

    /**
     * Called from the countdown's onFinish on the main thread. The swipe timer then runs SwipeTask
     * on its own background thread.
     */
    private void playCarousel() {
        Log.e("CARS", "playCarousel func");
        resetScrollTimer();
        // The first advance runs at once, then every 8000 ms. Combined with the 5000 ms countdown
        // in the update methods, the carousels first move 5 s after the last of them gets its data,
        // then at 13 s, 21 s and so on.
        swipeTimer.schedule(swipeTask, 0, 8000);
    }

    /**
     * Success goes to render, which stores the token and starts the section loads. Failure goes to
     * handleError, which shows a toast and loads nothing.
     */
    public void getSessionToken() {
        SharedPreferenceUtility.getAppKey();
        SharedPreferenceUtility.getBundleID();
        Disposable disposableResponse =
                ApiClient.create().getSessionToken("YOUR_APP_KEY", "YOUR_BUNDLE_ID", SharedPreferenceUtility.getFcmToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::render, this::handleError);
        compositeDisposable.add(disposableResponse);
    }

    /**
     * The token is stored first because every request below reads it through
     * SeltaviaApplication.getAppToken(). The same loads as loadHome's token branch follow.
     */
    private void render(SessionTokenResponseModel model) {
        SeltaviaApplication.setAppToken(model.getToken());
        SharedPreferenceUtility.setApp_Id(model.getApplication_id());
        SharedPreferenceUtility.setAdMobPubIds(model.getBanner_id(), model.getRewarded_id(), model.getInterstitial_id(), model.getApp_id(), model.getRewarded_status(), model.getInterstitial_status(), model.getMopub_interstitial_id(), model.getMopub_banner_id(), model.getMopub_interstitial_status(), model.getMopub_rect_banner_id());
        if (!SharedPreferenceUtility.getGuest()) {
            getUserSubscription();
        }
        liveNow();
        loadbanners();
        loadPartners();
        loadCommunities();
        newReleases();
        watchForFreeShowList();
        loadCategoriesHomeList();
    }


    /**
     * Only a toast and a log entry. No section is loaded on this path, so the skeletons stay up
     * until a refresh.
     */
    private void handleError(Throwable error) {
        Toast.makeText(SeltaviaApplication.getCurrentContext(), "Something went wrong. Please try again after sometime", Toast.LENGTH_SHORT).show();
        Log.e("getSessionToken", error.getLocalizedMessage());
    }


    /**
     * Runs only for signed-in users. The result either forces the logout alert or replaces the
     * subscription ids kept in SeltaviaApplication.
     */
    public void getUserSubscription() {
        Log.d("TAG_PREMIUM_VIDEO", " home frag: subscr api call");
        Disposable disposableUserSubscriptionResponse =
                ApiClient.create().getUserSubscriptions(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderUserSubscription, this::handleErrorUserSubscription);
        compositeDisposable.add(disposableUserSubscriptionResponse);
    }

    /**
     * A forced logout shows the alert whose OK button logs out. Otherwise every entry's sub id is
     * collected in response order; for example, two entries with ids "a" and "b" give ["a", "b"].
     * An empty data list stores an empty list.
     */
    private void renderUserSubscription(UserSubscriptionResponseModel model) {
        if (model.isForcibleLogout()) {
            alert("You are no longer Logged in this device. Please Login again to access.");
        } else {
            List<String> subscriptionIdList = new ArrayList<>();
            if (model.getData().size() != 0) {
                for (UserSubscriptionModel modelData : model.getData()) {
                    subscriptionIdList.add(modelData.getSub_id());
                }
            }
            SeltaviaApplication.setSub_id(subscriptionIdList);
        }
    }

    /**
     * A failure is only logged, so the subscription ids stored earlier stay as they were.
     */
    private void handleErrorUserSubscription(Throwable error) {
        Log.d("TAG_PREMIUM_VIDEO", " home frag: subscr api call THROWABLE: " + error);
    }

    /**
     * The dialog cannot be dismissed by back or by an outside tap. OK runs onOkClickNeutral, which
     * starts the logout request, and Cancel runs onCancelClickNeutral, which does nothing.
     */
    private void alert(String message) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(SeltaviaApplication.getCurrentActivity(),
                "ok", message, "Ok", "Cancel", null, null,
                this::onOkClickNeutral, this::onCancelClickNeutral, null);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onOkClickNeutral() {
        clearAllSavedData();
    }

    @Override
    public void onCancelClickNeutral() {

    }

    /**
     * Local data is not cleared here. logoutApiCall clears it only after the server accepts the
     * logout.
     */
    public void clearAllSavedData() {
        logoutApiCall();
    }

    /**
     * A Retrofit call queued with a callback instead of an Rx stream, so it is not added to
     * compositeDisposable. The progress dialog stays up on success, because goToLogin finishes the
     * activity. Every failure path hides the dialog and shows the same toast.
     */
    private void logoutApiCall() {
        ((HomeActivity) Objects.requireNonNull(getActivity())).showProgressDialog();
        ApiClient.getRestService().logout(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                SharedPreferenceUtility.getAdvertisingId(),
                SharedPreferenceUtility.getIpAddress(),
                String.valueOf(SharedPreferenceUtility.getChannelId()),
                "1.3.2",
                SharedPreferenceUtility.getUserAgent()).enqueue(new Callback<LogoutResponseModel>() {
            @Override
            public void onResponse(@NonNull Call<LogoutResponseModel> call, @NonNull Response<LogoutResponseModel> response) {
                // Retrofit gives a body only for successful responses. The extra check for code
                // 200 treats any other 2xx code as a failure.
                if (response.body() != null) {
                    if (response.code() == 200) {
                        // Resets the stored user details to zero, empty strings and false, sets
                        // the guest and first-install flags to false, resets the show, video,
                        // category and partner ids, empties the subscription lists in preferences
                        // and in the application, and signs out of the Facebook login before going
                        // to the login screen.
                        SharedPreferenceUtility.saveUserDetails(0,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                "",
                                false,
                                ""
                        );
                        SharedPreferenceUtility.setGuest(false);
                        SharedPreferenceUtility.setIsFirstTimeInstall(false);
                        SharedPreferenceUtility.setShowId("0");
                        SharedPreferenceUtility.setVideoId(0);
                        SharedPreferenceUtility.setCategoryId("0");
                        SharedPreferenceUtility.setPartnerId("");
                        SharedPreferenceUtility.setSubscriptionItemIdList(new ArrayList<>());
                        LoginManager.getInstance().logOut();
                        SeltaviaApplication.setSub_id(new ArrayList<>());
                        goToLogin();
                    } else {
                        ((HomeActivity) Objects.requireNonNull(getActivity())).hideProgressDialog();
                        Toast.makeText(SeltaviaApplication.getCurrentContext(), "Unable to logout. Please try again", Toast.LENGTH_SHORT).show();
                        Log.e("Logout", "api call failed");
                    }
                } else {
                    ((HomeActivity) Objects.requireNonNull(getActivity())).hideProgressDialog();
                    Toast.makeText(SeltaviaApplication.getCurrentContext(), "Unable to logout. Please try again", Toast.LENGTH_SHORT).show();
                    Log.e("Logout", "api call failed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<LogoutResponseModel> call, @NonNull Throwable t) {
                ((HomeActivity) Objects.requireNonNull(getActivity())).hideProgressDialog();
                Toast.makeText(SeltaviaApplication.getCurrentContext(), "Unable to logout. Please try again", Toast.LENGTH_SHORT).show();
                Log.e("Logout", "api call failed");
            }
        });
    }

    /**
     * The sign-up button of CustomAlertDialog leads straight to the login screen.
     */
    @Override
    public void onSignUpPositive() {
        goToLogin();
    }

    /**
     * The progress bar stays visible until renderLiveChannels finds no channel, a request in the
     * chain fails, or initializePlayer begins.
     */
    private void liveNow() {
        pb_live.setVisibility(View.VISIBLE);
        Disposable channelDisposableResponse =
                ApiClient.create().getChannels(SeltaviaApplication.getAppToken(),
                                SharedPreferenceUtility.getUserId(),
                                SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderLiveChannels, this::handleErrorLiveChannel);
        compositeDisposable.add(channelDisposableResponse);
    }

    /**
     * Replaces channelModelList with the response's channels, but only the first one is used: its
     * id becomes liveChannelId, its schedule is loaded and its token is fetched for the player.
     * For example, channels with ids 7 and 9 give liveChannelId 7. With no channels, the progress
     * bar and the live guide are hidden.
     */
    private void renderLiveChannels(ChannelListResponse response) {
        List<ChannelModel> modelList = new ArrayList<>();
        if (response.getData().size() != 0) {
            modelList.addAll(response.getData());
        }
        if (!channelModelList.isEmpty()) {
            channelModelList.clear();
        }
        channelModelList.addAll(modelList);
        if (!channelModelList.isEmpty()) {
            liveChannelId = channelModelList.get(0).getChannelId();
            Log.e("HOME", "GETALLCHANNEL");
            loadLiveSchedule(liveChannelId);
            generateToken(channelModelList.get(0));
        } else {
            pb_live.setVisibility(View.GONE);
            ll_live_guide.setVisibility(View.GONE);
            rv_live_schedule_list.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other requests, this one takes the channel id as an argument instead of the
     * stored one, and places it after the user agent.
     */
    private void loadLiveSchedule(int channelId) {
        Disposable disposableResponse =
                ApiClient.create().getLiveSchedule(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                "1.1.1",
                                SharedPreferenceUtility.getUserAgent(),
                                channelId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderLiveSchedule, this::handleErrorLiveSchedule);
        compositeDisposable.add(disposableResponse);

    }

    /**
     * liveScheduleList is cleared first and refilled from the same data the adapter receives, so
     * click positions map to the right models. Empty data hides the guide section.
     */
    private void renderLiveSchedule(LiveScheduleResponse response) {
        liveScheduleList.clear();
        if (response.getData().size() != 0) {
            liveScheduleList.addAll(response.getData());
            updateLiveScheduleList(response.getData());
        } else {
            ll_live_guide.setVisibility(View.GONE);
            rv_live_schedule_list.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the partner, community and banner lists, this one starts no countdown, so the
     * schedule is never auto-scrolled.
     */
    private void updateLiveScheduleList(List<LiveScheduleResponse.LiveScheduleModel> data) {
        liveScheduleInfoAdapter.clearAll();
        liveScheduleInfoAdapter.addAll(data);//updates data in list grid
        loadingLiveSchedule.hide();
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv_live_schedule_list);
        liveScheduleInfoAdapter.notifyDataSetChanged();
        runLayoutAnimation(rv_live_schedule_list, mSelectedItem);
        if (liveScheduleInfoAdapter.isEmpty()) {
            ll_live_guide.setVisibility(View.GONE);
            rv_live_schedule_list.setVisibility(View.GONE);
        }
    }

    /**
     * Each section's error handler hides only its own header and list. Of these handlers, only the
     * free-show and category ones go on to call displayErrorLayout.
     */
    private void handleErrorLiveSchedule(Throwable throwable) {
        ll_live_guide.setVisibility(View.GONE);
        rv_live_schedule_list.setVisibility(View.GONE);
    }

    private void handleErrorCommunities(Throwable error) {
        ll_communities.setVisibility(View.GONE);
        rv_communities.setVisibility(View.GONE);
    }

    private void renderCommunities(CommunityResponseModel model) {
        if (model.getData().size() != 0) {
            updateCommunityList(model.getData());
        } else {
            ll_communities.setVisibility(View.GONE);
            rv_communities.setVisibility(View.GONE);
        }
    }

    private void handleErrorBanners(Throwable error) {
        ll_ads_banner.setVisibility(View.GONE);
        rv_ads_banner.setVisibility(View.GONE);
    }

    private void renderBanners(FeaturedResponseModel model) {
        if (model.getData().size() != 0) {
            updateBannerList(model.getData());
        } else {
            ll_ads_banner.setVisibility(View.GONE);
            rv_ads_banner.setVisibility(View.GONE);
        }
    }

    private void handleErrorPartners(Throwable error) {
        ll_live_partner.setVisibility(View.GONE);
        rv_live_schedule_partner.setVisibility(View.GONE);
    }

    private void renderPartners(PartnerResponseModel model) {
        if (model.getData().size() != 0) {
            updatePartnersList(model.getData());
        } else {
            ll_live_partner.setVisibility(View.GONE);
            rv_live_schedule_partner.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the progress bar and the schedule section; the player view itself stays as it was.
     */
    private void handleErrorLiveChannel(Throwable error) {
        pb_live.setVisibility(View.GONE);
        ll_live_guide.setVisibility(View.GONE);
        rv_live_schedule_list.setVisibility(View.GONE);
    }

    /**
     * The trimmed token is kept in the token field, which buildHttpDataSourceFactory also reads,
     * and is passed to initializePlayer. A failure only hides the progress bar.
     */
    private void generateToken(ChannelModel channelModel) {
        pb_live.setVisibility(View.VISIBLE);

        Disposable tokenDisposable =
                ApiClient.createToken().getVideoToken(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getPublisher_id(), String.valueOf(SharedPreferenceUtility.getChannelId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TokenResponse>() {
                            @Override
                            public void accept(TokenResponse response) {
                                token = response.getData().trim();
                                initializePlayer(channelModel, token);
                            }
                        }, this::handleLiveError);
        compositeDisposable.add(tokenDisposable);
    }

    private void handleLiveError(Throwable e) {
        pb_live.setVisibility(View.GONE);
    }

    /**
     * The player is built only while exoPlayer is null; later calls reuse it and only swap the
     * media item. A null or empty live link skips prepare. Any exception is printed and swallowed,
     * and setupMedia runs in every case.
     */
    private void initializePlayer(ChannelModel liveModel, String token) {
        pb_live.setVisibility(View.GONE);
        mediaDataSourceFactory = buildDataSourceFactory(true);
        mainHandler = new Handler();
        try {
            if (liveModel.getLiveLink() != null && liveModel.getLiveLink().length() > 0) {
                Uri liveVideoUri = Uri.parse(liveModel.getLiveLink());
                boolean needNewPlayer = exoPlayer == null;

                if (needNewPlayer) {
                    AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                            new AdaptiveTrackSelection.Factory();

                    trackSelector = new DefaultTrackSelector(SeltaviaApplication.getCurrentContext(), videoTrackSelectionFactory);
                    // Caps the video resolution the track selector may choose at standard
                    // definition.
                    trackSelector.setParameters(trackSelector.buildUponParameters()
                            .setMaxVideoSizeSd());
                    DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(SeltaviaApplication.getCurrentContext());
                    // Cross-protocol redirects are allowed, so a redirect between http and https
                    // from the stream host is followed instead of failing.
                    HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
                    // Every HTTP request of the stream carries the channel token as a header
                    DataSource.Factory dataSourceFactory = () -> {
                        HttpDataSource dataSource = httpDataSourceFactory.createDataSource();
                        dataSource.setRequestProperty("token", token);
                        return dataSource;
                    };
                    // The media source factory wraps dataSourceFactory, so the HLS playlists and
                    // segments the player fetches all go through the token-carrying sources.
                    exoPlayer = new SimpleExoPlayer.Builder(SeltaviaApplication.getCurrentContext(), renderersFactory)
                            .setTrackSelector(trackSelector)
                            .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory))
                            .build();

                    exo_player_view_home.setPlayer(exoPlayer);
                    // A false shouldAutoPlay on HomeActivity forces this fragment's flag to false.
                    // Otherwise the fragment keeps its own value: true from the constructor, false
                    // after a pause path.
                    if (!((HomeActivity) Objects.requireNonNull(getActivity())).shouldAutoPlay) {
                        shouldAutoPlay = false;
                    }
                    exoPlayer.setPlayWhenReady(shouldAutoPlay);
                    FrameLayout fullscreen_btn = exo_player_view_home.findViewById(R.id.exo_fullscreen_button);
                    fullscreen_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("channel_id", liveModel.getChannelId());
                            bundle.putString("video_id", liveModel.getCh_id());
                            ((HomeActivity) Objects.requireNonNull(getActivity())).loadChannelHomeFragment(bundle);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    });

                    // The player's starting volume is stored so that the first unmute has a level
                    // to restore. The mute icon starts in the unmuted state.
                    volume = exoPlayer.getVolume();
                    FrameLayout fl_volume = exo_player_view_home.findViewById(R.id.fl_volume);
                    ImageView iv_volume = exo_player_view_home.findViewById(R.id.iv_volume);
                    isMuted = false;
                    iv_volume.setImageResource(R.drawable.ic_volume);
                    // Toggles between muted and unmuted. Muting stores the current volume and sets
                    // 0, and unmuting restores the stored value; for example, 1.0 becomes 0 and
                    // then 1.0 again.
                    fl_volume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isMuted) {
                                Log.e("VOL", "muted");
                                isMuted = false;
                                exoPlayer.setVolume(volume);
                                iv_volume.setImageResource(R.drawable.ic_volume);
                            } else {
                                Log.e("VOL", "not muted");
                                isMuted = true;
                                volume = exoPlayer.getVolume();
                                exoPlayer.setVolume(0);
                                iv_volume.setImageResource(R.drawable.ic_mute);
                            }
                        }
                    });
                    ImageView fullScreenIcon = exo_player_view_home.findViewById(R.id.exo_fullscreen_icon);
                    // Only onTimelineChanged and onPlayerStateChanged act; every other callback is
                    // empty.
                    exoPlayer.addListener(new Player.Listener() {
                        @Override
                        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                            // Shows the programme title carried in the #EXTINF tags of the live playlist
                            try {
                                // The manifest is an HlsManifest only for HLS streams, and
                                // mediaPlaylist.tags holds the raw tag lines of the current media
                                // playlist. Any exception while reading them is logged, and the
                                // current title stays.
                                if (manifest instanceof HlsManifest) {
                                    HlsMediaPlaylist mediaPlaylist = ((HlsManifest) manifest).mediaPlaylist;
                                    if (mediaPlaylist != null) {
                                        for (String entry : mediaPlaylist.tags) {
                                            if (entry.contains("#EXTINF:")) {
                                                String s = entry.replace("#EXTINF:", "");
                                                if (!s.isEmpty() && s.contains(",")) {
                                                    String[] arr = s.split(",", 2);
                                                    // Worked example: the tag "#EXTINF:10.0,Evening
                                                    // News" leaves "10.0,Evening News", so arr[1] is
                                                    // "Evening News". A title with its own comma is kept
                                                    // whole ("10.0,A, B" gives "A, B"). "10.0," gives an
                                                    // empty arr[1], and that clears the title. With
                                                    // several EXTINF tags, the last one decides what is
                                                    // shown.
                                                    if (arr.length != 0 && arr.length > 1) {
                                                        if (!tv_channel_title_live.getText().equals(arr[1])) {
                                                            tv_channel_title_live.setText(arr[1]);
                                                        }
                                                    } else tv_channel_title_live.setText("");
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("LIVE##", "exception in LIVE : " + e.toString());
                            }
                        }

                        @Override
                        public void onPositionDiscontinuity(int reason) {

                        }

                        @Override
                        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                        }

                        @Override
                        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                        }

                        @Override
                        public void onSeekProcessed() {
                        }

                        @Override
                        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                        }

                        @Override
                        public void onLoadingChanged(boolean isLoading) {
                        }

                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            // When the stream ends, both flags are cleared and the per-minute
                            // analytics timer is cancelled.
                            if (playbackState == Player.STATE_ENDED) {
                                try {
                                    isLivePlaying = false;
                                    isLivePaused = false;
                                    if (timerSchedule != null) {
                                        isTimerActive = false;
                                        timerSchedule.cancel();
                                    }
                                } catch (Exception e) {
                                    Log.e("QWERTY5", "EXCEPTION : END : " + e.toString());
                                }
                            } else if (playWhenReady && playbackState == Player.STATE_READY) {
                                try {
                                    isLivePlaying = true;
                                    isLivePaused = false;
                                    if (!durationSet) {
                                        durationSet = true;
                                        liveEventAnalyticsApiCall("POP02");
                                    }
                                    if (isLivePlaying) {
                                        if (!isTimerActive) {
                                            initializeTimerScheduler("POP03");
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("QWERTY5", "EXCEPTION : PLAYING : " + e.toString());
                                }
                            } else if (!playWhenReady) {
                                try {
                                    isLivePlaying = false;
                                    isLivePaused = true;
                                    if (isLivePaused) {
                                        if (timerSchedule != null) {
                                            isTimerActive = false;
                                            timerSchedule.cancel();
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("QWERTY5", "EXCEPTION : PAUSE : " + e.toString());
                                }
                            }
                        }

                        @Override
                        public void onRepeatModeChanged(int repeatMode) {
                        }

                        @Override
                        public void onPlayerError(ExoPlaybackException error) {
                        }
                    });
                }
                Log.wtf("subtitle flow test", "subtitle flow test : 2 without subtitle");
                // The MIME type is set explicitly, so DefaultMediaSourceFactory builds an HLS
                // source even when the link has no .m3u8 extension.
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(liveVideoUri)
                        .setMimeType(MimeTypes.APPLICATION_M3U8)
                        .build();
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
                // Resetting both flags after prepare lets the next READY send "POP02" again and
                // start a new analytics scheduler for this channel.
                durationSet = false;
                isTimerActive = false;
                channel_Id = String.valueOf(liveModel.getChannelId());
                channelTitle = liveModel.getChannelName();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the Cast media info is built even when the link is empty or player
        // setup threw.
        setupMedia(liveModel, token);
    }

    /**
     * true selects the shared BANDWIDTH_METER; false passes null, so no bandwidth is measured.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(SeltaviaApplication.getCurrentContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * The token header is copied from the token field when the factory is built, so generateToken
     * must have stored the token before this runs, which it does just before calling
     * initializePlayer.
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        String userAgent = Util.getUserAgent(SeltaviaApplication.getCurrentContext(), "ExoPlayerDemo");
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
        defaultHttpDataSourceFactory.getDefaultRequestProperties().set("token", token);
        return defaultHttpDataSourceFactory;
    }

    /**
     * Stores a Cast MediaInfo in mSelectedMedia. The title is the channel name, the subtitle is
     * fixed, the duration is 0, the MIME type is HLS, and both image URLs are built from the
     * channel's logo file name.
     */
    public void setupMedia(ChannelModel liveModel, String token) {
        Log.e("CAST", "setupMedia called");
        mSelectedMedia = buildMediaInfo(liveModel.getChannelName(), token, "SampleCast", "", 0, liveModel.getChannelName(), "application/x-mpegurl", "https://cdn.example/vod/thumbnails/thumbnails/" + liveModel.getLogo(), "https://cdn.example/vod/thumbnails/thumbnails/" + liveModel.getLogo(), null);
    }

    /**
     * Builds Cast metadata of movie type with the title, the subtitle and two images, thumbnail
     * first. The token travels in the custom data JSON, and the stream type is buffered.
     */
    public static MediaInfo buildMediaInfo(String title, String token, String subTitle, String studio,
                                           int duration, String url, String mimeType, String imgUrl,
                                           String bigImageUrl, List<MediaTrack> tracks) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(
                new WebImage(Uri.parse(imgUrl)));
        movieMetadata.addImage(
                new WebImage(Uri.parse(bigImageUrl)));
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            // If put throws, jsonObj still holds the empty object created just before, so custom
            // data is sent without the token.
            jsonObj.put("token", token);
        } catch (JSONException e) {
            Log.e("VideoProvider", "Failed to add token to the json object", e);
        }
        // The duration is given in seconds and sent in milliseconds; for example, 90 becomes
        // 90000. The product is computed as an int, so it stays correct only up to 2147483
        // seconds.
        return new MediaInfo.Builder(url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(mimeType)
                .setMetadata(movieMetadata)
                .setMediaTracks(tracks)
                .setStreamDuration(duration * 1000)
                .setCustomData(jsonObj)
                .build();
    }

    /**
     * Each call creates a new Timer whose task runs on that timer's background thread, first at
     * once and then every 60000 ms. For example, playing from t = 0 sends events at 0, 60 and 120
     * s. The task checks isLivePlaying on each run, so it skips runs while paused even if the
     * timer has not been cancelled.
     */
    private void initializeTimerScheduler(final String event) {
        timerSchedule = new Timer();
        final long delay = 0;
        timerSchedule.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                if (isLivePlaying) {
                    isTimerActive = true;
                    liveEventAnalyticsApiCall(event);
                }
            }
        }, delay, 60000);
    }

    /**
     * Called from the main thread for "POP02" and from the analytics timer thread for "POP03". The
     * timestamp is the epoch time in whole seconds; for example, 1234567890123 ms gives
     * "1234567890". The UTC calendar does not change that value. video_id is always "0" for live
     * events, and the result is only logged.
     */
    private void liveEventAnalyticsApiCall(String event) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long utc_time = calendar.getTimeInMillis() / 1000;
        String deviceid = SharedPreferenceUtility.getAdvertisingId();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("device_id", deviceid);
        jsonObject.addProperty("user_id", String.valueOf(SharedPreferenceUtility.getUserId()));
        jsonObject.addProperty("event_type", event);
        jsonObject.addProperty("video_id", "0");
        jsonObject.addProperty("channel_id", channel_Id);
        jsonObject.addProperty("video_title", channelTitle);
        jsonObject.addProperty("timestamp", String.valueOf(utc_time));
        jsonObject.addProperty("app_id", SharedPreferenceUtility.getApp_Id());
        jsonObject.addProperty("session_id", SharedPreferenceUtility.getSession_Id());
        jsonObject.addProperty("publisherid", SharedPreferenceUtility.getPublisher_id());
        try {
            Log.e("000##", ": api call is about to be made:  " + event + " - ");
            AnalyticsApi.createScalar().eventCall2(jsonObject).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, @NonNull Response<String> response) {
                    Log.e("000##", "success: " + event + " - " + response.code());
                }

                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    Log.e("000##", "failure: " + event + " - " + t.toString());
                }
            });
        } catch (Exception e) {
            Log.e("000##", "exception: " + event + " - " + e);
        }
    }

    /**
     * Success goes to renderFreeShows. A failure goes to handleErrorFreeShows, which does not hide
     * the section, because setupRecyclerView already starts it hidden.
     */
    private void watchForFreeShowList() {
        Disposable freeShowDisposableResponse =
                ApiClient.create().getFreeShowList(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderFreeShows, this::handleErrorFreeShows);
        compositeDisposable.add(freeShowDisposableResponse);
    }

    /**
     * A null data list only keeps the section hidden. An empty list also asks displayErrorLayout
     * whether the whole screen should switch to the error view.
     */
    private void renderFreeShows(ShowListResponseModel model) {
        if (model.getData() != null) {
            if (model.getData().size() != 0) {
                updateFreeShowList(model.getData());
            } else {
                ll_watch_free.setVisibility(View.GONE);
                rv_watch_free.setVisibility(View.GONE);
                // Free shows are not counted in displayErrorLayout, so the error appears here only
                // if four or more counted sections are already empty.
                displayErrorLayout(getString(R.string.no_results_found));
            }
        } else {
            ll_watch_free.setVisibility(View.GONE);
            rv_watch_free.setVisibility(View.GONE);
        }
    }

    private void handleErrorFreeShows(Throwable error) {
        displayErrorLayout(getString(R.string.server_error));
    }

    /**
     * This is the only place that makes the free-show section visible. It then follows the same
     * clear, add, hide-skeleton, snap and animate steps as the other lists.
     */
    private void updateFreeShowList(List<ShowModel> data) {
        isFreeShow = true;
        ll_watch_free.setVisibility(View.VISIBLE);
        rv_watch_free.setVisibility(View.VISIBLE);
        freeShowList_adapter.clearAll();
        freeShowList_adapter.addAll(data);//updates data in grid
        loadingFreeShows.hide();
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv_watch_free);
        freeShowList_adapter.notifyDataSetChanged();
        runLayoutAnimation(rv_watch_free, mSelectedItem);
        if (freeShowList_adapter.isEmpty()) {
            rv_watch_free.setVisibility(View.GONE);
        }
    }

    /**
     * Success goes to renderNewReleases, which shows at most ten shows. A failure hides the
     * section.
     */
    private void newReleases() {
        Disposable videoDisposableResponse =
                ApiClient.create().NewReleases(SeltaviaApplication.getAppToken(), SharedPreferenceUtility.getUserId(), SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(), "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderNewReleases, this::handleErrorNewReleases);
        compositeDisposable.add(videoDisposableResponse);
    }


    /**
     * The category response also ends the pull-to-refresh: both its render and its error handler
     * stop the spinner.
     */
    private void loadCategoriesHomeList() {
        Disposable categoriesDisposableResponse =
                ApiClient.create().GetHomeVideo(SeltaviaApplication.getAppToken(),
                                SharedPreferenceUtility.getUserId(),
                                SharedPreferenceUtility.getCountryCode(),
                                SharedPreferenceUtility.getPublisher_id(),
                                "android-phone",
                                SharedPreferenceUtility.getAdvertisingId(),
                                SharedPreferenceUtility.getIpAddress(),
                                String.valueOf(SharedPreferenceUtility.getChannelId()),
                                "1.3.2",
                                SharedPreferenceUtility.getUserAgent()
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::renderCategories, this::handleErrorCategories);
        compositeDisposable.add(categoriesDisposableResponse);
    }

    private void handleErrorNewReleases(Throwable error) {
        ll_popular_videos.setVisibility(View.GONE);
        rv_video_grid.setVisibility(View.GONE);
    }

    /**
     * At most ten shows are displayed. For example, 25 results show indices 0 to 9, and 7 results
     * show all 7. subList is a view backed by the response's list.
     */
    private void renderNewReleases(ShowListResponseModel model) {
        if (model.getData().size() != 0) {
            if (model.getData().size() >= 10) {
                updateVideoDataList(model.getData().subList(0, 10));
            } else {
                updateVideoDataList(model.getData());
            }
        } else {
            ll_popular_videos.setVisibility(View.GONE);
            rv_video_grid.setVisibility(View.GONE);
        }
    }

    /**
     * Marks home as not loaded before the error check, so this failure counts as one empty section
     * there.
     */
    private void handleErrorCategories(Throwable error) {
        isHomeLoaded = false;
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        Log.e("zxcz", "");
        displayErrorLayout(getString(R.string.server_error));
    }

    /**
     * Example: five categories put indices 0 and 1 in the top list. Indices 2 to 4 are appended to
     * categoriesSecondHomeList, which then holds three entries, shows them in full and keeps "load
     * more" hidden.
     */
    private void renderCategories(CategorisHomeListResponseModel model) {
        if (model.getData().size() != 0) {
            List<CategoryWiseShowModel> list = new ArrayList<>();
            // The first two categories go to the top list, the rest below it
            for (int i = 0; i < model.getData().size(); i++) {
                if (i <= 1) {
                    list.add(model.getData().get(i));
                } else {
                    categoriesSecondHomeList.add(model.getData().get(i));
                }

            }
            if (list.size() >= 10) {
                populateCategoryHomeList(list);
            } else {
                populateCategoryHomeList(list);
            }
            // With seven entries, the first six are shown and "load more" appears; pressing it
            // rebinds all seven. Six or fewer are shown in full and the button stays hidden.
            if (categoriesSecondHomeList.size() > 6) {
                populateCategoryHome(categoriesSecondHomeList.subList(0, 6));
                ll_load_more.setVisibility(View.VISIBLE);
            } else {
                populateCategoryHome(categoriesSecondHomeList);
                ll_load_more.setVisibility(View.GONE);
            }
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            isHomeLoaded = false;
            rv_categories_home_list.setVisibility(View.GONE);
            rv_categories_home.setVisibility(View.GONE);
        }
    }

    /**
     * Same clear, add, hide-skeleton, snap and animate steps as the partner list. No countdown is
     * started for this list.
     */
    private void updateVideoDataList(List<ShowModel> data) {
        videoList_adapter.clearAll();
        videoList_adapter.addAll(data);//updates data in grid
        loadingVideos.hide();
        SnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(rv_video_grid);
        videoList_adapter.notifyDataSetChanged();
        runLayoutAnimation(rv_video_grid, mSelectedItem);
        if (videoList_adapter.isEmpty()) {
            ll_popular_videos.setVisibility(View.GONE);
            rv_video_grid.setVisibility(View.GONE);
        }
    }

    /**
     * Each call makes a new adapter and a new vertical layout manager, replacing the old ones.
     * Nested scrolling is turned off so the list leaves scrolling to its parent. Binding either
     * category list marks home as loaded.
     */
    private void populateCategoryHomeList(List<CategoryWiseShowModel> segmentModels) {
        rv_categories_home_list.setHasFixedSize(true);
        CategoriesHomeListAdapter adapter = new CategoriesHomeListAdapter(segmentModels, SeltaviaApplication.getCurrentContext(), true, HomeActivity.width);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SeltaviaApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false);
        rv_categories_home_list.setLayoutManager(layoutManager);
        rv_categories_home_list.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(rv_categories_home_list, false);
        isHomeLoaded = true;
    }

    /**
     * Same as populateCategoryHomeList, but for the lower list, which the "load more" button
     * rebinds.
     */
    private void populateCategoryHome(List<CategoryWiseShowModel> segmentModels) {
        rv_categories_home.setHasFixedSize(true);
        CategoriesHomeListAdapter adapter = new CategoriesHomeListAdapter(segmentModels, SeltaviaApplication.getCurrentContext(), true, HomeActivity.width);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SeltaviaApplication.getCurrentContext(), LinearLayoutManager.VERTICAL, false);
        rv_categories_home.setLayoutManager(layoutManager);
        rv_categories_home.setAdapter(adapter);
        ViewCompat.setNestedScrollingEnabled(rv_categories_home, false);
        isHomeLoaded = true;
    }


    /**
     * Counts empty sections among schedule, new releases, partners, banners and communities, plus
     * a category list that is not loaded. A null adapter is not counted. Communities and free
     * shows are not hidden in the error branch. Below four, nothing changes, and each section's
     * own handler decides its visibility.
     */
    private void displayErrorLayout(String errorMsg) {
        int errorCount = 0;
        if (liveScheduleInfoAdapter != null && liveScheduleInfoAdapter.isEmpty()) {
            errorCount++;
        }
        if (videoList_adapter != null && videoList_adapter.isEmpty()) {
            errorCount++;
        }
        if (partnersListingAdapter != null && partnersListingAdapter.isEmpty()) {
            errorCount++;
        }
        if (bannerListingAdapter != null && bannerListingAdapter.isEmpty()) {
            errorCount++;
        }
        if (communityListingAdapter != null && communityListingAdapter.isEmpty()) {
            errorCount++;
        }
        if (!isHomeLoaded) {
            errorCount++;
        }

        // The full-screen error appears when four or more sections are empty. Example: no
        // videos, partners or banners and no categories, while the schedule and communities have
        // data; with every section empty the count is six.
        if (errorCount >= 4) {
            rv_video_grid.setVisibility(View.GONE);
            rv_live_schedule_list.setVisibility(View.GONE);
            rv_live_schedule_partner.setVisibility(View.GONE);
            rv_ads_banner.setVisibility(View.GONE);
            rv_categories_home_list.setVisibility(View.GONE);
            rv_categories_home.setVisibility(View.GONE);
            ll_popular_videos.setVisibility(View.GONE);
            ll_live_partner.setVisibility(View.GONE);
            ll_ads_banner.setVisibility(View.GONE);
            ll_live_guide.setVisibility(View.GONE);
            ll_error.setVisibility(View.VISIBLE);
            iv_errorimg.setVisibility(View.VISIBLE);
            tv_errormsg.setVisibility(View.VISIBLE);

            tv_errormsg.setText(errorMsg);
        }
    }

    /**
     * When online, HomeActivity reloads the home fragment. When offline, only the spinner is
     * stopped.
     */
    @Override
    public void onRefresh() {
        if (((HomeActivity) Objects.requireNonNull(getActivity())).isNetworkConnected()) {
            ((HomeActivity) getActivity()).loadHomeFragment();
        } else {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * The "from" extra tells LoginActivity that the user came from home. The current activity is
     * finished, so Back does not return to it.
     */
    private void goToLogin() {
        Intent intent = new Intent(SeltaviaApplication.getCurrentActivity(), LoginActivity.class);
        intent.putExtra("from", "home");
        startActivity(intent);
        SeltaviaApplication.getCurrentActivity().finish();
    }

    /**
     * Each list gets its real adapter, then a Skeleton showing 30 shimmering placeholder rows
     * until the matching update method calls hide(). The free-show section starts hidden and shows
     * once free shows arrive; the communities section starts shown.
     */
    private void setupRecyclerView() {
        // Resets the error view and makes the new-release section and the live progress bar
        // visible before the loads start.
        ll_error.setVisibility(View.GONE);

        ll_popular_videos.setVisibility(View.VISIBLE);
        rv_video_grid.setVisibility(View.VISIBLE);
        pb_live.setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(rv_live_schedule_list, false);
        // The schedule list gets its own new layout manager. The partner and banner lists use the
        // fields created in onViewCreated, because SwipeTask reads those managers.
        rv_live_schedule_list.setLayoutManager(new LinearLayoutManager(SeltaviaApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
        liveScheduleInfoAdapter = new LiveScheduleInfoAdapter(SeltaviaApplication.getCurrentContext(), HomeActivity.width, this::onLiveScheduleItemClicked);
        rv_live_schedule_list.setAdapter(liveScheduleInfoAdapter);
        loadingLiveSchedule = Skeleton.bind(rv_live_schedule_list)
                .adapter(liveScheduleInfoAdapter)
                .load(R.layout.item_live_schedule_info_home_skeleton)
                .color(R.color.colorLine)
                .shimmer(true)
                .angle(30)
                .count(30)
                .duration(1000)
                .frozen(false)
                .show();


        ViewCompat.setNestedScrollingEnabled(rv_live_schedule_partner, false);
        rv_live_schedule_partner.setLayoutManager(layoutManager);
        partnersListingAdapter = new PartnersListingAdapter(SeltaviaApplication.getCurrentContext(), true, this::onPartnerItemClicked, HomeActivity.width);
        rv_live_schedule_partner.setAdapter(partnersListingAdapter);
        loadingPartnerInfo = Skeleton.bind(rv_live_schedule_partner)
                .adapter(partnersListingAdapter)
                .load(R.layout.item_live_schedule_home_skeleton)
                .color(R.color.colorLine)
                .shimmer(true)
                .angle(30)
                .count(30)
                .duration(1000)
                .frozen(false)
                .show();

        ViewCompat.setNestedScrollingEnabled(rv_ads_banner, false);
        rv_ads_banner.setLayoutManager(banner_layoutManager);
        bannerListingAdapter = new BannerListingAdapter(SeltaviaApplication.getCurrentContext(), true, this::onBannerItemClicked, HomeActivity.width);
        rv_ads_banner.setAdapter(bannerListingAdapter);
        loadingBannerInfo = Skeleton.bind(rv_ads_banner)
                .adapter(bannerListingAdapter)
                .load(R.layout.item_live_schedule_home_skeleton)
                .color(R.color.colorLine)
                .shimmer(true)
                .angle(30)
                .count(30)
                .duration(1000)
                .frozen(false)
                .show();

        rv_video_grid.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        videoList_adapter = new VideoList_adapter(SeltaviaApplication.getCurrentContext(), this::onItemClicked, false, true, HomeActivity.width);
        rv_video_grid.setAdapter(videoList_adapter);
        ViewCompat.setNestedScrollingEnabled(rv_video_grid, false);
        loadingVideos = Skeleton.bind(rv_video_grid)
                .adapter(videoList_adapter)
                .load(R.layout.loading_videos_horizontal)
                .color(R.color.colorLine)
                .shimmer(true)
                .angle(30)
                .count(30)
                .duration(1000)
                .frozen(false)
                .show();

        // Free shows start hidden and appear only in updateFreeShowList. A width from
        // SharedPreferenceUtility is passed here, where the other adapters use HomeActivity.width.
        ll_watch_free.setVisibility(View.GONE);
        rv_watch_free.setVisibility(View.GONE);
        rv_watch_free.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        freeShowList_adapter = new ShowList_adapter(SeltaviaApplication.getCurrentContext(), this::onShowsItemClicked, false, SharedPreferenceUtility.getScreenWidth());
        rv_watch_free.setAdapter(freeShowList_adapter);
        loadingFreeShows = Skeleton.bind(rv_watch_free)
                .adapter(freeShowList_adapter)
                .load(R.layout.loading_videos_horizontal)
                .color(R.color.colorLine)
                .shimmer(true)
                .angle(30)
                .count(30)
                .duration(1000)
                .frozen(false)
                .show();

        ll_communities.setVisibility(View.VISIBLE);
        rv_communities.setVisibility(View.VISIBLE);
        rv_communities.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        communityListingAdapter = new CommunityListingAdapter(SeltaviaApplication.getCurrentContext(), true, this::onCommunityItemClicked, HomeActivity.width);
        rv_communities.setAdapter(communityListingAdapter);
        loadingCommunities = Skeleton.bind(rv_communities)
                .adapter(communityListingAdapter)
                .load(R.layout.loading_videos_horizontal)
                .color(R.color.colorLine)
                .shimmer(true)
                .angle(30)
                .count(30)
                .duration(1000)
                .frozen(false)
                .show();

    }

    /**
     * Sets the layout animation, notifies the adapter and then schedules the animation, so the
     * next layout pass animates the rebound children. The RecyclerView must already have an
     * adapter, or requireNonNull throws.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView, AnimationItem animationItem) {
        final Context context = recyclerView.getContext();

        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, animationItem.getResourceId()));
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * onViewCreated always takes index 0 from this array.
     */
    private AnimationItem[] getAnimationItems() {
        return new AnimationItem[]{

                new AnimationItem("Fall down", R.anim.layout_animation_fall_down),

                new AnimationItem("Slide from right", R.anim.layout_animation_from_right),

                new AnimationItem("Slide from bottom", R.anim.layout_animation_from_bottom),
        };
    }

    /**
     * The banner's target is chosen in this order: show, then partner, then community. The first
     * non-null id wins, and if all three are null the click does nothing. The redirect value is
     * cleared before any navigation.
     */
    @Override
    public void onBannerItemClicked(int position) {
        SeltaviaApplication.setRedirect("");
        if (bannerListingAdapter.getItem(position).getShow_id() != null) {
            SharedPreferenceUtility.setShowId(String.valueOf(bannerListingAdapter.getItem(position).getShow_id()));
            Bundle bundle = new Bundle();
            bundle.putString("show_name", " ");
            bundle.putString("show_id", String.valueOf(bannerListingAdapter.getItem(position).getShow_id()));
            ((HomeActivity) getActivity()).loadShowDetailsFragment(bundle, false);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (bannerListingAdapter.getItem(position).getPartner_id() != null) {
            String partnerId = String.valueOf(bannerListingAdapter.getItem(position).getPartner_id());
            SharedPreferenceUtility.setPartnerId(partnerId);
            Bundle bundle = new Bundle();
            bundle.putString("partner_details", partnerId);
            ((HomeActivity) Objects.requireNonNull(getActivity())).loadPartnerDetailsFragment(bundle);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (bannerListingAdapter.getItem(position).getCommunity_id() != null) {
            String communityId = String.valueOf(bannerListingAdapter.getItem(position).getCommunity_id());
            SharedPreferenceUtility.setCommunityId(communityId);
            Bundle bundle = new Bundle();
            bundle.putString("community_details", communityId);
            ((HomeActivity) Objects.requireNonNull(getActivity())).loadCommunityDetailsFragment(bundle);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Stores the partner id in preferences and passes it to the partner details fragment.
     */
    @Override
    public void onPartnerItemClicked(int position) {
        SeltaviaApplication.setRedirect("");
        String partnerId = String.valueOf(partnersListingAdapter.getItem(position).getPartner_id());
        SharedPreferenceUtility.setPartnerId(partnerId);
        Bundle bundle = new Bundle();
        bundle.putString("partner_details", partnerId);
        ((HomeActivity) Objects.requireNonNull(getActivity())).loadPartnerDetailsFragment(bundle);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Stores the community id in preferences and passes it to the community details fragment.
     */
    @Override
    public void onCommunityItemClicked(int position) {
        SeltaviaApplication.setRedirect("");
        String communityId = String.valueOf(communityListingAdapter.getItem(position).getCommunity_id());
        SharedPreferenceUtility.setCommunityId(communityId);
        Bundle bundle = new Bundle();
        bundle.putString("community_details", communityId);
        ((HomeActivity) Objects.requireNonNull(getActivity())).loadCommunityDetailsFragment(bundle);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * New-release clicks store the show id in preferences and open show details with the show's id
     * and name.
     */
    @Override
    public void onItemClicked(int position) {
        SeltaviaApplication.setRedirect("");
        SharedPreferenceUtility.setShowId(videoList_adapter.getItem(position).getShowId());
        Bundle bundle = new Bundle();
        bundle.putString("show_name", videoList_adapter.getItem(position).getShowName());
        bundle.putString("show_id", videoList_adapter.getItem(position).getShowId());
        ((HomeActivity) getActivity()).loadShowDetailsFragment(bundle, false);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Same as onItemClicked, but reads the show from the free-show adapter.
     */
    @Override
    public void onShowsItemClicked(int position) {
        SeltaviaApplication.setRedirect("");
        SharedPreferenceUtility.setShowId(freeShowList_adapter.getItem(position).getShowId());
        Bundle bundle = new Bundle();
        bundle.putString("show_name", freeShowList_adapter.getItem(position).getShowName());
        bundle.putString("show_id", freeShowList_adapter.getItem(position).getShowId());
        ((HomeActivity) Objects.requireNonNull(getActivity())).loadShowDetailsFragment(bundle, false);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("TESTING", "onResume");
    }


    /**
     * Pauses the player without releasing it, cancels the pending countdown and resets the
     * carousel position. The swipe timer is cancelled by stopTimersAndPlayer, not here.
     */
    @Override
    public void onStop() {
        shouldAutoPlay = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        currentItem = 0;
        releasePlayer();
        super.onStop();
        Log.e("TESTING", "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("TESTING", "onStart");
    }

    /**
     * Same steps as onStop, so leaving the screen pauses playback even when the fragment is only
     * paused.
     */
    @Override
    public void onPause() {
        shouldAutoPlay = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        currentItem = 0;
        releasePlayer();
        super.onPause();
    }

    /**
     * Unlike the pause paths, this releases the player and cancels the analytics timer. The
     * pending requests are disposed after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        shouldAutoPlay = false;
        Objects.requireNonNull(getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        shouldAutoPlay = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timerSchedule != null) {
            timerSchedule.cancel();
        }
        currentItem = 0;
        super.onDestroy();
        safelyDispose(compositeDisposable);
        Log.e("TESTING", "onDestroy");
    }

    /**
     * Accepts any number of disposables and skips null ones and those already disposed.
     */
    private void safelyDispose(Disposable... disposables) {
        for (Disposable subscription : disposables) {
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    /**
     * The logout dialog's confirm button goes straight to the logout request.
     */
    @Override
    public void onLogoutClicked() {
        logoutApiCall();
    }

    /**
     * Relies on liveScheduleList having the same order and size as the adapter, which
     * renderLiveSchedule maintains.
     */
    @Override
    public void onLiveScheduleItemClicked(int position) {
        showScheduleDetailsPopUp(liveScheduleList.get(position));
    }

    @Override
    public void onChannelItemClicked(int position) {

    }


    /**
     * Confirming the dialog calls onLogoutClicked.
     */
    private void logoutPrompt() {
        LogoutDialogClass logoutDialog = new LogoutDialogClass(SeltaviaApplication.getCurrentActivity(), this::onLogoutClicked);
        Objects.requireNonNull(logoutDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logoutDialog.show();
    }

    /**
     * The null checks let this be called before onViewCreated has bound the drawer.
     */
    public void closeDrawer() {
        if (drawer != null) {
            if (navigationView != null) {
                drawer.closeDrawer(navigationView);
            }
        }
    }

    /**
     * Only pauses playback. The player stays built, so a later initializePlayer reuses it.
     */
    public void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Sets shouldAutoPlay back to true, so a player built after this starts playing on its own.
     */
    public void resumePlayer() {
        shouldAutoPlay = true;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Pauses the player and cancels the carousel countdown, timer and task. resetScrollTimer builds
     * fresh ones on the next start.
     */
    public void stopTimersAndPlayer() {
        shouldAutoPlay = false;
        releasePlayer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (swipeTimer != null) {
            Log.e("CARS", "onpause:timer cancel");
            swipeTimer.cancel();
        }
        if (swipeTask != null) {
            Log.e("CARS", "onpause: swipeTask canc");
            swipeTask.cancel();
        }
        currentItem = 0;
    }

    /**
     * Restarts the carousels after a return. The schedule is reloaded when a live channel was
     * found (liveChannelId stays 0 otherwise). Each non-empty carousel restarts the 3500 ms
     * countdown, so the first advance comes 3.5 s in, then every 8 s.
     */
    public void startScrollForPartner() {
        if (liveChannelId != 0) {
            Log.e("HOME", "ONRESUME");
            loadLiveSchedule(liveChannelId);
        }
        if (rv_live_schedule_partner != null && partnersListingAdapter != null) {
            if (!partnersListingAdapter.isEmpty()) {
                Log.e("CARS", "onresume:play cars");
                currentItem = 0;
                rv_live_schedule_partner.scrollToPosition(currentItem);
                startTimer(3500);
            }
        }
        if (rv_communities != null && communityListingAdapter != null) {
            if (!communityListingAdapter.isEmpty()) {
                Log.e("CARS", "onresume:play cars");
                currentItem = 0;
                rv_communities.scrollToPosition(currentItem);
                startTimer(3500);
            }
        }
        if (rv_ads_banner != null && bannerListingAdapter != null) {
            if (!bannerListingAdapter.isEmpty()) {
                Log.e("CARS", "onresume:play cars");
                currentItem = 0;
                rv_ads_banner.scrollToPosition(currentItem);
                startTimer(3500);
            }
        }
    }

    /**
     * Shows the schedule entry's details in a dialog with a transparent window background.
     */
    private void showScheduleDetailsPopUp(LiveScheduleResponse.LiveScheduleModel liveScheduleModel) {
        LiveScheduleDetailsDialog liveScheduleDetailsDialog = new LiveScheduleDetailsDialog(SeltaviaApplication.getCurrentContext(), liveScheduleModel);
        Objects.requireNonNull(liveScheduleDetailsDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        liveScheduleDetailsDialog.show();
    }

    // Advances each carousel by two items, wrapping back to the start at the end
    private class SwipeTask extends TimerTask {
        /**
         * Runs on the swipe Timer's background thread. Each block is posted to its own
         * RecyclerView, so the scrolling happens on the main thread.
         */
        public void run() {
            rv_live_schedule_partner.post(() -> {

                // Worked example with six partners: first visible 0 scrolls to 2, then 4; at 4,
                // which equals 6 − 2, it wraps back to 0. Each run moves the carousel by two
                // items, and each carousel's positions are read from its own layout manager.
                if (layoutManager.findFirstVisibleItemPosition() == (partnersListingAdapter.getItemCount() - 2)) {
                    currentItem = 0;
                } else {
                    currentItem = layoutManager.findFirstVisibleItemPosition() + 2;
                }
                rv_live_schedule_partner.scrollToPosition(currentItem);
                Log.e("CARS", "first visible " + layoutManager.findFirstVisibleItemPosition());
                Log.e("CARS", "currentItem " + currentItem);
            });

            // Reads the layout manager from the view itself. setupRecyclerView gave rv_communities
            // a LinearLayoutManager, so the cast holds.
            rv_communities.post(() -> {
                LinearLayoutManager communityLayoutManager = (LinearLayoutManager) rv_communities.getLayoutManager();
                if (communityLayoutManager.findFirstVisibleItemPosition() == (communityListingAdapter.getItemCount() - 2)) {
                    currentItem = 0;
                } else {
                    currentItem = communityLayoutManager.findFirstVisibleItemPosition() + 2;
                }
                rv_communities.scrollToPosition(currentItem);
                Log.e("CARS", "first visible " + communityLayoutManager.findFirstVisibleItemPosition());
                Log.e("CARS", "currentItem " + currentItem);
            });

            rv_ads_banner.post(() -> {

                // The banner list uses banner_layoutManager, the manager setupRecyclerView
                // attached to rv_ads_banner.
                if (banner_layoutManager.findFirstVisibleItemPosition() == (bannerListingAdapter.getItemCount() - 2)) {
                    currentItem = 0;
                } else {
                    currentItem = banner_layoutManager.findFirstVisibleItemPosition() + 2;
                }
                rv_ads_banner.scrollToPosition(currentItem);
                Log.e("CARS", "first visible " + banner_layoutManager.findFirstVisibleItemPosition());
                Log.e("CARS", "currentItem " + currentItem);
            });
        }
    }

}
