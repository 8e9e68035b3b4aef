/*
 * Worker loop that repeats loop() with a sleepTime pause, 500 ms by default, while flag stays
 * true; subclasses override loop.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.util.Log;

public class BaseThread extends Thread {
	private static final String TAG = BaseThread.class.getSimpleName();
	protected volatile boolean flag = true;
	protected int sleepTime = 500;

	public void stopThread() {
		flag = false;
	}

	public void startThread() {
		flag = true;
	}

	protected void loop() throws InterruptedException {
	}

	public void run() {
		while (flag) {
			try {
				loop();
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the thread exits only once flag is false.
				Log.e(TAG, e.getMessage());
			}
		}
	}

}
