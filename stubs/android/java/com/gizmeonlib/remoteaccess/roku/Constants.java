// Stand-in for the Roku remote-access library (com.gizmeonlib.remoteaccess.roku) Constants: what a
// check of the Roku on the Wi-Fi found.
package com.gizmeonlib.remoteaccess.roku;

public class Constants {

    public enum RokuEventType {
        APP_NOT_FOUND,
        APP_FOUND
    }
}
