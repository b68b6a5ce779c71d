/*
 * Sends a ping with the app version, OS and language to the portal once a minute while the user is
 * logged in. The shared instance acts as a controller: restart stops the previous worker and
 * starts a fresh PingThread, and stopPing clears the running flag on itself and its worker. A
 * driver's worker returns at once without pinging.
 */
package app.worker;

import com.lorvetro.cms.AppPreferences;
import com.lorvetro.cms.DeviceInfo;

import java.util.Map;

import app.stations.AppSession;

import request.RequestParams;

import ui.UiDispatcher;

import network.HttpClient;

import api.UnauthorizedException;

import context.AppContext;

import logging.Logger;

public class PingThread extends Thread {
	private boolean running = true;
	private static final PingThread instance  =  new PingThread();
	private PingThread next = null;

	private PingThread() {
		super();
	}

	public static PingThread getInstance() {
		return instance;
	}

	/**
	 * Each call replaces the worker; the old one is told to stop but finishes its current sleep
	 * first.
	 */
	public void restart() {
		Logger.debug("Ping start working");
		Logger.debug("Ping start new thread");
		if(next != null) {
			next.stopPing();
		}
		next = new PingThread();
		next.start();
		Logger.debug("Ping thread started");
	}

	/**
	 * Does not interrupt the thread, so a worker in its sleep exits only when the minute is up, up
	 * to 60 seconds later.
	 */
	public void stopPing() {
		running = false;
		if(next != null) {
			next.stopPing();
		}
		Logger.debug("Stopping ping thread...");
		Logger.debug("Stopping ping thread after notify...");
	}

	@SuppressWarnings("static-access")
	public void run() {

		switch (AppPreferences.getInstance().getUserPosition()) {
			case DRIVER:
				return;
		}

		while (running) {
			synchronized (this) {
				try {
					if (AppSession.getInstance().getLoginResult().isLoggedIn()) {
						try {
							Logger.debug("Ping request is being sent...");
							sendPing();
						} catch (UnauthorizedException e) {
							Logger.error(e);
							stopPing();
							continue;
						} catch (Exception e) {
							Logger.error(e);
						}
					}

					Logger.debug("PING start wait...");
					// Thread.sleep is static and pauses the current thread, hence the suppressed
					// warning; the monitor of this object is held for the whole minute.
					this.sleep(60000);
					Logger.debug("PING continue wait...");
				} catch (Exception e) {
					Logger.error(e);
				} finally {
					this.notifyAll();
				}
			}
		}

		Logger.debug("Ping thread finished.");
	}

	public static Map sendPing() {
		HttpClient client = new HttpClient();
		RequestParams prms = new RequestParams();

		DeviceInfo deviceInfo = natives.NativeRegistry.lookup(DeviceInfo.class);

		// These defaults are sent as they are when isSimulator() is true. A missing or unsupported
		// DeviceInfo is reported as "IOS".
		String mobileAppVersion = "0";
		String mobileAppOs = "CN1 Simulator";
		if(!UiDispatcher.getInstance().isSimulator()){
			if (deviceInfo != null && deviceInfo.isSupported()) {
				mobileAppVersion = deviceInfo.getVersionName();
				if (deviceInfo.isAndroid()) {
					mobileAppOs = "Android";
				} else {
					mobileAppOs = "IOS";
				}
			} else {
				mobileAppOs = "IOS";
			}
		}
		prms.put("mobileAppVersion", mobileAppVersion);
		prms.put("mobileAppOs", mobileAppOs);
		prms.put("languageId", AppContext.getInstance().languageStore
				.getLanguage().getId());

		String ping = "https://portal.example/" + "v2/web-portal-api-web/rest/members/v2/ping";

		return client.post(ping, prms, true);
	}

}
