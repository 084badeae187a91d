/*
 * Each factory builds a new Retrofit instance on every call and returns one of the service
 * interfaces. ApiService and RestService share the base address, while TokenService has its own.
 */
package com.seltavia.android.webservice;

import android.os.Handler;
import android.os.Looper;

import com.seltavia.android.R;
import com.seltavia.android.common.SeltaviaApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Clients of the app's backend. The addresses are settings (res/values/settings.xml).
 */
public class ApiClient {

    public static ApiService create() {
        return build(R.string.api_base_url).create(ApiService.class);
    }

    public static TokenService createToken() {
        return build(R.string.token_api_url).create(TokenService.class);
    }

    public static RestService getRestService() {
        return build(R.string.api_base_url).create(RestService.class);
    }

    /**
     * Takes a string resource id, not a URL, and resolves it through the current context at build
     * time.
     */
    private static Retrofit build(int baseUrl) {
        // Call callbacks touch the screen, so they run on the main thread, as on Android.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(SeltaviaApplication.getCurrentContext().getString(baseUrl))
                .callbackExecutor(mainThread::post)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
