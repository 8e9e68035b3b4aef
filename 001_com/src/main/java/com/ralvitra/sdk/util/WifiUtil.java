/*
 * Drives the phone's Wi-Fi while it joins a device's access point. It turns Wi-Fi on, scans, reads
 * scan results and saved networks, and joins a network by SSID. It then polls the current SSID
 * until it matches or ten seconds pass. The SSID list and the cipher check both read the last
 * scan's results. connect returns as soon as the join is requested, and isConnectWifiSuccess
 * blocks its thread while it waits.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi scan and connect, for the device set-up in AP mode.
 */
public class WifiUtil {

	private static final int CONNECT_WAIT_MS = 10000;

	private final WifiManager mWifiManager;

	public WifiUtil(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** The SSIDs of the last scan */
	public List<String> getmWifiSSIDList() {
		ArrayList<String> list = new ArrayList<String>();
		for (ScanResult result : mWifiManager.getScanResults()) {
			list.add(result.SSID);
		}
		return list;
	}

	public String getCurrentSSID() {
		// Android reports the SSID wrapped in quotes; stripping them lets it compare with the bare
		// names used elsewhere.
		return mWifiManager.getConnectionInfo().getSSID().replace("\"", "");
	}

	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	public WifiConfiguration isExsits(String ssid) {
		List<WifiConfiguration> configs = getConfiguration();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved configurations hold the SSID in quotes, so the bare name is wrapped before
				// comparing.
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * 0: open, 1: WEP, 2: WPA/WPA2, as the scan reports the network.
	 */
	public int checkWifiCipherIndex(String ssid) {
		for (ScanResult result : mWifiManager.getScanResults()) {
			if (ssid.equals(result.SSID)) {
				// WPA is tested before WEP, so a network that lists both counts as 2; an SSID
				// missing from the scan also gives 0.
				if (result.capabilities.contains("WPA")) {
					return 2;
				}
				return result.capabilities.contains("WEP") ? 1 : 0;
			}
		}
		return 0;
	}

	/**
	 * Joins the network; a null password joins a network the phone already knows.
	 */
	public boolean connect(String ssid, String password) {
		WifiConfiguration config = isExsits(ssid);
		int netId;
		// Only a saved network with a null password reuses the saved id; otherwise a fresh
		// configuration is added, and an empty password makes it an open network.
		if (password == null && config != null) {
			netId = config.networkId;
		} else {
			config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			if (password == null || password.length() == 0) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.preSharedKey = "\"" + password + "\"";
			}
			netId = mWifiManager.addNetwork(config);
		}
		// -1 means addNetwork failed, so enableNetwork is not attempted.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}

	/** Waits a while for the phone to be on this network */
	public boolean isConnectWifiSuccess(String ssid) {
		long end = System.currentTimeMillis() + CONNECT_WAIT_MS;
		// Checks every 500 ms, so about 20 checks run before it gives up; an interrupt ends the
		// wait with false.
		while (System.currentTimeMillis() < end) {
			if (ssid.equals(getCurrentSSID())) {
				return true;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
