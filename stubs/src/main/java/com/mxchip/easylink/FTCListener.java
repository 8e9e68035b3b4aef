/*
 * Stand-in for the EasyLink library (com.mxchip.easylink), which no registry serves: what the
 * device reports once it has joined the Wi-Fi.
 */
package com.mxchip.easylink;

public interface FTCListener {

    /** The device at deviceIp sent data over the first-time-configuration link. */
    void onFTCfinished(String deviceIp, String data);

    void isSmallMTU(int mtu);
}
