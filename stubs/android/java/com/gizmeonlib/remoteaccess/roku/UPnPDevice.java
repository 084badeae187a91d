// Stand-in for the Roku remote-access library (com.gizmeonlib.remoteaccess.roku) UPnPDevice: a Roku
// found on the network, its address and friendly name.
package com.gizmeonlib.remoteaccess.roku;

public class UPnPDevice {
    private final String address;
    private final String friendlyName;

    public UPnPDevice(String address, String friendlyName) {
        this.address = address;
        this.friendlyName = friendlyName;
    }
}
