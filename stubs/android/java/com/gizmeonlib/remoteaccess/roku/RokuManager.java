// Stand-in for the Roku remote-access library (com.gizmeonlib.remoteaccess.roku) RokuManager: finds
// the Roku at the address of the app's string resource "roku_device_url" and speaks Roku's External
// Control Protocol (ECP) over HTTP to it: device-info for its name, the app list to learn whether a
// channel is installed, install to add it.
package com.gizmeonlib.remoteaccess.roku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RokuManager {
    private static final int TIMEOUT_MS = 3000;
    private static final Pattern FRIENDLY_NAME = Pattern.compile("<friendly-device-name>(.*?)</friendly-device-name>");
    private static final Pattern APP_ID = Pattern.compile("<app\\s+id=\"([^\"]*)\"");
    // The app id of the last check, used by callECProkuInstall on a new RokuManager.
    private static String lastAppId;
    private final String deviceUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RokuManager(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }

    public static RokuManager with(Context context) {
        int id = context.getResources().getIdentifier("roku_device_url", "string", context.getPackageName());
        return new RokuManager(context.getString(id));
    }

    public void checkRokuDeviceInWifi(String appId, InitAppListener listener) {
        lastAppId = appId;
        new Thread(() -> {
            String deviceInfo;
            try {
                deviceInfo = request("GET", deviceUrl + "query/device-info");
            } catch (IOException e) {
                mainHandler.post(() -> listener.onFailed("no Roku device found: " + e));
                return;
            }
            Matcher nameMatcher = FRIENDLY_NAME.matcher(deviceInfo);
            UPnPDevice device = new UPnPDevice(deviceUrl, nameMatcher.find() ? nameMatcher.group(1) : "");
            String apps;
            try {
                apps = request("GET", deviceUrl + "query/apps");
            } catch (IOException e) {
                mainHandler.post(() -> listener.onFailed("Roku app list failed: " + e));
                return;
            }
            Constants.RokuEventType eventType = Constants.RokuEventType.APP_NOT_FOUND;
            Matcher appMatcher = APP_ID.matcher(apps);
            while (appMatcher.find()) {
                if (appMatcher.group(1).equals(appId)) {
                    eventType = Constants.RokuEventType.APP_FOUND;
                }
            }
            Constants.RokuEventType found = eventType;
            mainHandler.post(() -> listener.onSuccess(found, device));
        }).start();
    }

    public void callECProkuInstall(AppInstallListener listener) {
        String appId = lastAppId;
        new Thread(() -> {
            try {
                request("POST", deviceUrl + "install/" + appId);
                mainHandler.post(listener::onSuccess);
            } catch (IOException e) {
                mainHandler.post(() -> listener.onFailed("Roku install failed: " + e));
            }
        }).start();
    }

    /** Sends one ECP request and returns the body; an answer other than 200 is an IOException. */
    private static String request(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public interface InitAppListener {

        void onSuccess(Constants.RokuEventType eventType, UPnPDevice device);

        void onFailed(String msg);
    }

    public interface AppInstallListener {

        void onSuccess();

        void onFailed(String msg);
    }
}
