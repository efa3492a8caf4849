/*
 * Initializes the push SDK once per process and exposes the host app's details through public
 * static fields. init first checks that the native library reports version 200 or higher. It then
 * records the package name, label, icon and version, and reads the app key and channel from
 * manifest meta-data through readMetaData. Only when the meta-data holds a valid 24-character key
 * does init mark the SDK initialized, optionally register lifecycle callbacks, and bind
 * PushService through the shared pushConnection. Any earlier failure logs an error and returns
 * false, leaving the flag unset so that a later call runs the whole sequence again.
 */
package cn.jpush.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.ApiBootstrap;
import cn.jpush.android.helpers.SdkEnvironment;
import cn.jpush.android.service.PushProtocol;
import cn.jpush.android.service.PushService;
import cn.jpush.android.util.ApplicationUtils;
import cn.jpush.android.util.ContextUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PushSdkManager {
	public static String packageName;
	public static String versionName;
	public static long launchTime;
	public static int versionCode;
	public static String appLabel;
	public static String appKey;
	public static int appIcon;
	public static RemotePush pushService;
	public static Context appContext;
	public static String channel;
	public static boolean enabled = false;
	public static boolean debugMode = false;
	public static boolean logEnabled = false;
	public static boolean statsEnabled = false;
	public static boolean pushEnabled = true;
	private static ServiceConnection pushConnection;
	/**
	 * Filled once by the first static block and read by position, so the order of the entries must
	 * not change.
	 */
	private static final String[] strings;
	/**
	 * Set to true only at the end of a successful init, so every assignment made before that point
	 * runs again when a failed init is retried.
	 */
	private static AtomicBoolean initialized;

	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[22];
		// XOR-decode each string with a five-value rolling key
		for (int entry = 0; entry < encoded.length; entry++) {
			char[] chars = encoded[entry].toCharArray();
			int index = 0;
			do {
				int key;
				// The key repeats every five characters, so character 7 uses key 20 because 7 % 5
				// = 2; applying the same XOR twice restores the input.
				switch (index % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 125;
					break;
				}
				chars[index] = (char) (key ^ chars[index]);
				index++;
			} while (chars.length > index);
			// Interning makes equal decoded strings share a single instance.
			decoded[entry] = new String(chars).intern();
		}
		strings = decoded;
	}

	static {
		initialized = new AtomicBoolean(false);
		PushSdkManager.launchTime = 0;
		PushSdkManager.channel = "";
		PushSdkManager.debugMode = false;
		PushSdkManager.logEnabled = false;
		PushSdkManager.statsEnabled = false;
		PushSdkManager.pushEnabled = true;
		PushSdkManager.pushConnection = new PushConnection();
	}

	/**
	 * Returns false when the native library is missing, because the UnsatisfiedLinkError leaves
	 * sdkVersion at 0, or when it reports a version below 200: 199 fails and 200 passes.
	 */
	private static boolean isSdkVersionSupported() {
		boolean supported = true;
		int sdkVersion = 0;
		try {
			sdkVersion = PushProtocol.GetSdkVersion();
			// message is built but never passed to the logger
			new StringBuilder(PushSdkManager.strings[1]).append(sdkVersion);
			Logger.debug();
		} catch (UnsatisfiedLinkError e) {
			Logger.error(PushSdkManager.strings[2], PushSdkManager.strings[0]);
			e.printStackTrace();
		}

		if(sdkVersion < 200) {
			supported = false;
		}

		return supported;
	}

	/**
	 * Synchronized together with the atomic flag so that concurrent callers cannot both run setup;
	 * once init has succeeded, a call returns true at once without using the context.
	 */
	public static synchronized boolean init(Context context) {
		boolean result = false;
		if (PushSdkManager.initialized.get()) {
			result = true;
		} else {
			Logger.info();
			// These helpers are set up before the version check, so they stay set up even when
			// init then fails.
			ContextUtils.init(context.getApplicationContext());
			SdkEnvironment.init(context);
			if (!PushSdkManager.isSdkVersionSupported()) {
				Logger.error(PushSdkManager.strings[2], PushSdkManager.strings[9]);
			} else {
				PushSdkManager.packageName = context.getPackageName();
				PushSdkManager.appContext = context.getApplicationContext();
				PushSdkManager.launchTime = ConfigStore.getLaunchTime();
				PushSdkManager.channel = ConfigStore.getChannel();
				// A missing package record stops init here, before any meta-data is read.
				ApplicationInfo info = PushSdkManager.loadApplicationInfo(context);
				if (info == null) {
					Logger.error(PushSdkManager.strings[2], PushSdkManager.strings[8]);
				} else {
					PushSdkManager.appIcon = info.icon;
					// An icon of 0 is logged but does not stop initialization.
					if (PushSdkManager.appIcon == 0) {
						Logger.error(PushSdkManager.strings[2], PushSdkManager.strings[7]);
					}
					PushSdkManager.appLabel = context.getPackageManager().getApplicationLabel(info).toString();
					try {
						PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
						PushSdkManager.versionCode = packageInfo.versionCode;
						PushSdkManager.versionName = packageInfo.versionName;
						// Long names are cut to their first 30 characters, so a 35-character name
						// keeps characters 0 to 29.
						if (PushSdkManager.versionName.length() > 30) {
							PushSdkManager.versionName = PushSdkManager.versionName.substring(0, 30);
						}
					} catch (Exception e) {
						// A failed version lookup is logged at info level and does not stop
						// initialization.
						Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[6]);
					}
					if (PushSdkManager.readMetaData(context)) {
						// Activity lifecycle callbacks exist from API level 14, and this branch
						// also requires the passed context itself to be the Application.
						if ((Build.VERSION.SDK_INT >= 14) && (context instanceof Application)) {
							ApiBootstrap.lifecycleEnabled = ApplicationUtils.isLifecycleEnabled(context);
							if (ApiBootstrap.lifecycleEnabled) {
								ApiBootstrap.registerLifecycle(((Application)context.getApplicationContext()));
							}
						}
						// Only devices at API level 8 get these two system properties.
						if (Build.VERSION.SDK_INT == 8) {
							System.setProperty(PushSdkManager.strings[10], PushSdkManager.strings[5]);
							System.setProperty(PushSdkManager.strings[3], PushSdkManager.strings[4]);
						}
						// The flag is set before binding, and the result of bindService is not
						// checked, so later calls return true either way.
						PushSdkManager.initialized.set(true);
						Context applicationContext = context.getApplicationContext();
						Intent intent = new Intent();
						intent.setClass(applicationContext, PushService.class);
						// Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is
						// not already running.
						applicationContext.bindService(intent, PushSdkManager.pushConnection, 1);
						Logger.debug();
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns true only when the meta-data holds a non-empty key of exactly 24 characters; a
	 * missing channel is logged but never makes it fail.
	 */
	private static boolean readMetaData(Context context) {
		boolean result = false;
		Bundle metaData;

		try {
			// Flag 128 is PackageManager.GET_META_DATA, which is needed for info.metaData to be
			// filled in; loadApplicationInfo passes 0 and so gets no meta-data.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
			if (info == null) {
				Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[11]);
				return result;
			}
			metaData = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.debug(PushSdkManager.strings[2], PushSdkManager.strings[19], e);
			return result;
		}

		if (metaData != null) {
			PushSdkManager.appKey = metaData.getString(PushSdkManager.strings[21]);
			if (StringUtils.isEmpty(PushSdkManager.appKey)) {
				Logger.error(PushSdkManager.strings[2], PushSdkManager.strings[16]);
			} else if (PushSdkManager.appKey.length() != 24) {
				Logger.error(PushSdkManager.strings[2], PushSdkManager.strings[20] + PushSdkManager.appKey + PushSdkManager.strings[15]);
				ConfigStore.saveErrorCode(context, 1008);
			} else {
				// The key is lowercased with the device's default locale before it is stored.
				PushSdkManager.appKey = PushSdkManager.appKey.toLowerCase(Locale.getDefault());
				Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[17] + PushSdkManager.appKey);
				ConfigStore.setAppKey(PushSdkManager.appKey);
				String channelValue = StringUtils.normalize(metaData.getString(PushSdkManager.strings[13]));
				// The empty check runs on the normalized value, and only a non-empty channel is
				// saved.
				if (StringUtils.isEmpty(channelValue)) {
					Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[14]);
				} else {
					Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[18] + channelValue);
					ConfigStore.setChannel(channelValue);
				}
				result = true;
			}
		} else {
			Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[12]);
		}

		return result;
	}

	/**
	 * Returns null instead of throwing when the package cannot be found; init treats null as a
	 * fatal error.
	 */
	private static ApplicationInfo loadApplicationInfo(Context context) {
		ApplicationInfo info = null;
		try {
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.info(PushSdkManager.strings[2], PushSdkManager.strings[19], e);
		}
		return info;
	}

}
