// Stand-in for Facebook Login (com.facebook.android:facebook-login) LoginManager: the sign-in
// service's login holder; logOut forgets the login it holds.
package com.facebook.login;

public class LoginManager {
    private static LoginManager instance;
    // The access token of the Facebook login; null when nobody is logged in.
    private String accessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        accessToken = null;
    }
}
