/*
 * Receives system and SDK broadcasts and routes each one by its action string. The handlers start
 * the push service, report click or target events taken from a data URI, open a downloaded file,
 * post a notification, show a toast or forward a message broadcast to the app, and track network
 * connectivity. Every action name, extra key and message text comes from a shared string table
 * that the static initializer fills once when the class loads. Handling happens only when the SDK
 * manager's init succeeds for the application context.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.PushSdkManager;
import cn.jpush.android.api.MessageDispatcher;
import cn.jpush.android.data.DataProvider;
import cn.jpush.android.data.FileMessage;
import cn.jpush.android.data.NotificationData;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helpers.EventReporter;
import cn.jpush.android.helpers.NotificationHelper;
import cn.jpush.android.util.ApplicationUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ReportHelper;
import cn.jpush.android.util.StringUtils;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * Fifty-two strings addressed by position; onReceive matches actions and reads extras only
	 * through these indices, so reordering entries changes which branch runs and which extras are
	 * read.
	 */
	private final static String[] lookupStrings;

	/**
	 * Process-wide static slot; the static initializer sets it to null and onReceive neither reads
	 * nor writes it.
	 */
	public static PushMessage pendingMessage;

	/**
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 *      android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is logged and ignored, since there is no action to route on.
		if (null == intent) {
			Logger.warn(lookupStrings[12], lookupStrings[7]);
			return;
		}
		String action;
		// Reading the action is guarded; a NullPointerException here is logged and the broadcast
		// is dropped.
		try {
			action = intent.getAction();
			Logger.debug(lookupStrings[12], lookupStrings[4] + action);
		} catch (NullPointerException e) {
			Logger.warn(lookupStrings[12], lookupStrings[27]);
			return;
		}
		// Every branch below depends on init returning true; when it returns false the broadcast
		// is silently ignored.
		if (PushSdkManager.init(context.getApplicationContext())) {
			// 按照 action 进行分类处理
			if (action.equals(lookupStrings[46])) {
				// The report goes out first, then the push service is asked to start after a 500
				// ms delay.
				ReportHelper.report(context);
				ServiceInterface.startPushServiceDelayed(context, 500);
			} else if (action.equals(lookupStrings[51])) {
				String dataUrl = intent.getDataString();
				if (null != dataUrl) {
					// The data string must be longer than eight characters after trimming and
					// start with the expected prefix. The path is everything after the first eight
					// characters of the untrimmed string, so a 20-character data string yields a
					// 12-character path.
					if (dataUrl.trim().length() > 8 && dataUrl.startsWith(lookupStrings[15])) {
						String path = dataUrl.substring(8);
						// The provider value is looked up by path, and the parsed event is
						// reported whether or not that lookup finds anything.
						String result = DataProvider.getProviderValue(context, path);
						EventReporter.report(context, UrlParser.parseEvent(path));
						try {
							if (!TextUtils.isEmpty(result)) {
								String[] results = result.split("");
								if (results.length > 0) {
									// The first element is the message id, reported with code
									// 1002. The second is an optional permission that defaults to
									// empty, and the third is an optional URI.
									String msgId = results[0];
									EventReporter.report(msgId, 1002, context);
									String permission = (results.length >= 2) ? results[1] : "";
									String uri = "";
									if (results.length >= 3) {
										uri = results[2];
									}
									Logger.verbose();
	
									// Unless the permission equals the exempt table value, a
									// failed permission check reports code 1100 and skips
									// dispatch. Otherwise the URI is dispatched if it is
									// non-empty, and the message id if it is not.
									if (!permission.equals(lookupStrings[45])
											&& !ApplicationUtils.checkPermission(context, path, permission)) {
										Logger.trace();
										EventReporter.report(msgId, 1100, context);
									} else {
										MessageDispatcher.dispatch(context, StringUtils.isEmpty(uri) ? msgId : uri);
									}
								}
							}
						} catch (Exception ex) {
							ex.getMessage();
							Logger.verbose();
						}
					} else {
						Logger.warn(lookupStrings[12], lookupStrings[16] + dataUrl);
					}
				} else {
					Logger.warn(lookupStrings[12], action + lookupStrings[47]);
				}
			} else if (action.equals(lookupStrings[49])) {
				String dataUrl = intent.getDataString();
				if (null != dataUrl) {
					// The prefix and length rules match the click branch, but only the target
					// parsed from the path is reported.
					if (dataUrl.trim().length() > 8 && dataUrl.startsWith(lookupStrings[15])) {
						String path = dataUrl.substring(8);
						EventReporter.report(context, UrlParser.parseTarget(path));
					} else {
						Logger.warn(lookupStrings[12], lookupStrings[16] + dataUrl);
					}
				} else {
					Logger.warn(lookupStrings[12], action + lookupStrings[47]);
				}
			} else if (action.equals(lookupStrings[6])) {
				ServiceInterface.startPushService(context);
			} else if (action.equals(lookupStrings[2])) {
				// A missing or invalid message ends handling. A valid one is reported with code
				// 1015 and its file is opened with a view intent.
				PushMessage message = (PushMessage) intent.getSerializableExtra(lookupStrings[48]);
				if (null == message || !message.isValid())
					return;
				EventReporter.report(message.msgId, 1015, context);
				FileMessage fileMessage = (FileMessage) message;
				Intent viewIntent = new Intent();
				// NEW_TASK is required because startActivity is called from a receiver context
				// rather than from an activity.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				viewIntent.setAction(lookupStrings[14]);
				viewIntent.setDataAndType(Uri.fromFile(new File(fileMessage.filePath)), lookupStrings[38]);
				context.startActivity(viewIntent);
			} else if (action.startsWith(lookupStrings[19])) {
				// The state defaults to 0 when the extra is absent. In state 0 a notification is
				// posted only if the service is not connected and the SDK reports ready.
				int connectionState = intent.getIntExtra(lookupStrings[1], 0);
				new StringBuilder(lookupStrings[30]).append(connectionState);
				Logger.trace();
				if (connectionState == 0) {

					if (ServiceInterface.isServiceConnected(context)) {
						Logger.info();
						return;
					}
					if (!ApplicationUtils.isSdkReady(context)) {
						Logger.info();
						return;
					}
				}

				// The message text is required. Title, sound URI and the extra string are optional
				// and are passed straight to createNotification, which may return null to refuse.
				String message = intent.getStringExtra(lookupStrings[37]);
				if (StringUtils.isEmpty(message)) {
					Logger.warn(lookupStrings[12], lookupStrings[50]);
					return;
				}
				String notificationExtraString = intent.getStringExtra(lookupStrings[35]);
				String title = intent.getStringExtra(lookupStrings[21]);
				String soundUri = intent.getStringExtra(lookupStrings[20]);
				NotificationData data = NotificationHelper.createNotification(context, message, title,
						notificationExtraString, soundUri);
				if (null == data) {
					Logger.warn();
					return;
				}
				// The data is marked shown before display. abortBroadcast then stops an ordered
				// broadcast from reaching lower-priority receivers; it has no effect on a normal
				// broadcast.
				data.shown = true;
				NotificationHelper.showNotification(context, data);
				abortBroadcast();
			} else if (action.startsWith(lookupStrings[36])) {
				// This boolean extra picks between showing a toast and forwarding the message
				// broadcast to the app.
				if (intent.getBooleanExtra(lookupStrings[22], false)) {
					String toastMessage = intent.getStringExtra(lookupStrings[41]);
					int type = intent.getIntExtra(lookupStrings[28], -1);
					// A type of -1, which is also the value when the extra is missing, shows a
					// plain long toast. A non-empty appkey extra replaces the toast text, and the
					// text size is set to 13.
					if (type == -1) { // 普通 toast
						String toastAppkey = intent.getStringExtra(lookupStrings[40]);
						Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
						View view = toast.getView();
						// The text is customized only when the toast's default view is a
						// LinearLayout whose first child is a TextView; otherwise the toast shows
						// unmodified.
						if (view instanceof LinearLayout) {
							View textView = ((LinearLayout) view).getChildAt(0);
							if (textView instanceof TextView) {
								TextView tv = (TextView) textView;
								if (!StringUtils.isEmpty(toastAppkey))
									tv.setText(toastAppkey);
								tv.setTextSize(13);
							}
						}
						toast.show();
					} else {
						// Styled toasts need a non-empty message, because the first colored span
						// is measured from it.
						if (StringUtils.isEmpty(toastMessage))
							return;
						String preString = lookupStrings[10];
						String toastAppkeySuff = lookupStrings[29], closeNotifyMsg = lookupStrings[34];
						String enableNotifyMsg = lookupStrings[42];
						// Types 1 and 2 swap the suffix and enable texts; any other type keeps the
						// defaults assigned just above.
						switch (type) {
						case 1:
							toastAppkeySuff = lookupStrings[3];
							closeNotifyMsg = lookupStrings[34];
							enableNotifyMsg = lookupStrings[0];
							break;
						case 2:
							toastAppkeySuff = lookupStrings[25];
							closeNotifyMsg = lookupStrings[34];
							enableNotifyMsg = lookupStrings[33];
							break;
						}
						SpannableStringBuilder sp = new SpannableStringBuilder(preString + toastMessage
								+ toastAppkeySuff + closeNotifyMsg + enableNotifyMsg + lookupStrings[31]);
						// The first span covers the message. The second starts two characters into
						// the suffix and ends at the suffix's end. The third covers the enable
						// text that follows the close text. For example, a prefix of 3, message of
						// 4, suffix of 6, close text of 5 and enable text of 4 give spans [3,7),
						// [9,13) and [18,22).
						int firstStart = preString.length();
						int firstEnd = firstStart + toastMessage.length();
						// 0xFF3197FF is an ARGB color with full alpha; each span is exclusive at
						// both ends, so text inserted at a boundary stays uncolored.
						sp.setSpan(new ForegroundColorSpan(0xFF3197FF), firstStart, firstEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						int secondStart = firstEnd + 2;
						int secondEnd = toastAppkeySuff.length() + secondStart - 2;
						sp.setSpan(new ForegroundColorSpan(0xFF3197FF), secondStart, secondEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						int thirdStart = closeNotifyMsg.length() + secondEnd;
						int thirdEnd = enableNotifyMsg.length() + thirdStart;
						sp.setSpan(new ForegroundColorSpan(0xFF3197FF), thirdStart, thirdEnd,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The toast is built with the plain message, and its TextView is then
						// given the styled text when the view layout matches.
						Toast toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG);
						View view = toast.getView();
						if (view instanceof LinearLayout) {
							View textView = ((LinearLayout) view).getChildAt(0);
							if (textView instanceof TextView) {
								TextView tv = (TextView) textView;
								if (null != sp)
									tv.setText(sp);
								tv.setTextSize(13);
							}
						}
						toast.show();
					}
				} else {

					// On the forwarding path the message id is reported with code 1000. The report
					// is skipped only when the test extra is present and empty, and a missing id
					// skips it entirely.
					String msgId = intent.getStringExtra(lookupStrings[18]);
					if(!StringUtils.isEmpty(msgId)){
						String isTest = intent.getStringExtra(lookupStrings[8]);
						new StringBuilder(lookupStrings[26]).append(isTest);
						Logger.trace();
						if(isTest == null || !"".equals(isTest)){
							EventReporter.report(msgId, 1000, context); 
						}
					}
					// If the app does not pass the permission check for the forward action, system
					// settings are opened and nothing is forwarded.
					if (!ApplicationUtils.checkPermission(context, lookupStrings[5], true)) {
						Logger.debug(lookupStrings[12], lookupStrings[23]);
						ApplicationUtils.openSettings(context);
					} else {
						// All original extras are copied to a new intent. The category defaults to
						// the app's own package name, and the broadcast requires the
						// category-derived permission, so only holders of that permission receive
						// it.
						Intent messageIntent = new Intent(lookupStrings[5]);
						messageIntent.putExtras(intent.getExtras());
						String category = intent.getStringExtra(lookupStrings[24]);
						if (StringUtils.isEmpty(category)) {
							category = context.getPackageName();
						}
						messageIntent.addCategory(category);
						new StringBuilder(lookupStrings[9]).append(category);
						Logger.info();
						context.sendBroadcast(messageIntent, category + lookupStrings[39]);
					}
				}
			} else if (action.equalsIgnoreCase(lookupStrings[44])) {
				// A connectivity broadcast without NetworkInfo is logged and ignored.
				NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(lookupStrings[43]);
				if (null == netInfo) {
					Logger.warn();
					return;
				}
				new StringBuilder(lookupStrings[13]).append(netInfo.toString());
				Logger.trace();
				// Changes on MMS and SUPL network types are only logged; they do not touch the
				// connection flag or the service.
				if (ConnectivityManager.TYPE_MOBILE_MMS != netInfo.getType()
						&& ConnectivityManager.TYPE_MOBILE_SUPL != netInfo.getType()) {
					// enabled becomes true only in the CONNECTED branch, and is passed to
					// enableNetwork after every branch below.
					boolean enabled = false;
					// This boolean extra outranks the reported state and forces the disconnected
					// handling. On disconnect the shared flag is cleared before the service is
					// told.
					if (intent.getBooleanExtra(lookupStrings[17], false)) {
						Logger.trace();
						ConnectionState.networkConnected = false;
						ServiceInterface.onNetworkDisconnected(context);
					} else if (NetworkInfo.State.CONNECTED == netInfo.getState()) {
						Logger.trace();
						enabled = true;
						// On connect the service is notified before the shared flag is set, and a
						// download is resumed only when one is already in progress.
						ServiceInterface.onNetworkConnected(context);
						ConnectionState.networkConnected = true;
						if (DownloadService.isDownloading()) {
							DownloadService.resumeDownload(context);
						}
					} else if (NetworkInfo.State.DISCONNECTED == netInfo.getState()) {
						Logger.trace();
						ConnectionState.networkConnected = false;
						ServiceInterface.onNetworkDisconnected(context);
					} else {
						// States other than connected or disconnected are only logged, and
						// enableNetwork still receives false.
						new StringBuilder(lookupStrings[32]).append(netInfo.getState())
								.append(lookupStrings[11]);
						Logger.trace();
					}
					ApplicationUtils.enableNetwork(context, enabled);
				} else {
					Logger.trace();
				}
			}
		}
	}

	// decodes the lookup strings
	static {
		// Fills the 52 table slots in order, one per pass of the outer loop. state starts at -1,
		// so the default case writes slot 0 and moves to state 0. Each case k then writes slot k+1
		// and advances. Case 50 writes slot 51 and leaves the loop, so every slot is assigned
		// exactly once.
		String[] decoded = new String[52];
		int index = 0;
		String encoded = "";
		int state = -1;
		decode: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int checkEnd;
			// checkEnd chooses the next step: 0 transforms the character at pos, and 1 checks
			// whether the whole array has been processed.
			if (length <= 1) {
				checkEnd = 0;
			} else {
				checkEnd = 1;
			}
			while (true) {
				if (checkEnd == 0) {
					int keyPos = pos;
					char[] target = chars;
					while (true) {
						char c = target[pos];
						int key;
						// The key repeats every five positions, so positions 0 and 5 use the same
						// value. XOR with a fixed key is its own inverse, so applying it again
						// restores the input character.
						switch (keyPos % 5) {
						case 0:
							key = 71;
							break;
						case 1:
							key = 37;
							break;
						case 2:
							key = 1;
							break;
						case 3:
							key = 75;
							break;
						default:
							key = 121;
							break;
						}
						target[pos] = (char) (key ^ c);
						pos = keyPos + 1;
						// For a non-empty array the inner loop handles one character and exits;
						// control returns to the end check through checkEnd.
						if (length != 0) {
							break;
						}
						target = chars;
						keyPos = pos;
						pos = length;
					}
					checkEnd = 1;
					continue;
				}
				// Once pos reaches the length, the transformed array becomes an interned String,
				// so identical table entries share one instance before the switch stores it.
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
					case 0:
						decoded[index] = value;
						index = 2;
						encoded = "";
						state = 1;
						continue decode;
					case 1:
						decoded[index] = value;
						index = 3;
						encoded = "";
						state = 2;
						continue decode;
					case 2:
						decoded[index] = value;
						index = 4;
						encoded = "";
						state = 3;
						continue decode;
					case 3:
						decoded[index] = value;
						index = 5;
						encoded = "";
						state = 4;
						continue decode;
					case 4:
						decoded[index] = value;
						index = 6;
						encoded = "";
						state = 5;
						continue decode;
					case 5:
						decoded[index] = value;
						index = 7;
						encoded = "";
						state = 6;
						continue decode;
					case 6:
						decoded[index] = value;
						index = 8;
						encoded = "";
						state = 7;
						continue decode;
					case 7:
						decoded[index] = value;
						index = 9;
						encoded = "";
						state = 8;
						continue decode;
					case 8:
						decoded[index] = value;
						index = 10;
						encoded = "";
						state = 9;
						continue decode;
					case 9:
						decoded[index] = value;
						index = 11;
						encoded = "";
						state = 10;
						continue decode;
					case 10:
						decoded[index] = value;
						index = 12;
						encoded = "";
						state = 11;
						continue decode;
					case 11:
						decoded[index] = value;
						index = 13;
						encoded = "";
						state = 12;
						continue decode;
					case 12:
						decoded[index] = value;
						index = 14;
						encoded = "";
						state = 13;
						continue decode;
					case 13:
						decoded[index] = value;
						index = 15;
						encoded = "";
						state = 14;
						continue decode;
					case 14:
						decoded[index] = value;
						index = 16;
						encoded = "";
						state = 15;
						continue decode;
					case 15:
						decoded[index] = value;
						index = 17;
						encoded = "";
						state = 16;
						continue decode;
					case 16:
						decoded[index] = value;
						index = 18;
						encoded = "";
						state = 17;
						continue decode;
					case 17:
						decoded[index] = value;
						index = 19;
						encoded = "";
						state = 18;
						continue decode;
					case 18:
						decoded[index] = value;
						index = 20;
						encoded = "";
						state = 19;
						continue decode;
					case 19:
						decoded[index] = value;
						index = 21;
						encoded = "";
						state = 20;
						continue decode;
					case 20:
						decoded[index] = value;
						index = 22;
						encoded = "";
						state = 21;
						continue decode;
					case 21:
						decoded[index] = value;
						index = 23;
						encoded = "";
						state = 22;
						continue decode;
					case 22:
						decoded[index] = value;
						index = 24;
						encoded = "";
						state = 23;
						continue decode;
					case 23:
						decoded[index] = value;
						index = 25;
						encoded = "";
						state = 24;
						continue decode;
					case 24:
						decoded[index] = value;
						index = 26;
						encoded = "";
						state = 25;
						continue decode;
					case 25:
						decoded[index] = value;
						index = 27;
						encoded = "";
						state = 26;
						continue decode;
					case 26:
						decoded[index] = value;
						index = 28;
						encoded = "";
						state = 27;
						continue decode;
					case 27:
						decoded[index] = value;
						index = 29;
						encoded = "";
						state = 28;
						continue decode;
					case 28:
						decoded[index] = value;
						index = 30;
						encoded = "";
						state = 29;
						continue decode;
					case 29:
						decoded[index] = value;
						index = 31;
						encoded = "";
						state = 30;
						continue decode;
					case 30:
						decoded[index] = value;
						index = 32;
						encoded = "";
						state = 31;
						continue decode;
					case 31:
						decoded[index] = value;
						index = 33;
						encoded = "";
						state = 32;
						continue decode;
					case 32:
						decoded[index] = value;
						index = 34;
						encoded = "";
						state = 33;
						continue decode;
					case 33:
						decoded[index] = value;
						index = 35;
						encoded = "";
						state = 34;
						continue decode;
					case 34:
						decoded[index] = value;
						index = 36;
						encoded = "";
						state = 35;
						continue decode;
					case 35:
						decoded[index] = value;
						index = 37;
						encoded = "";
						state = 36;
						continue decode;
					case 36:
						decoded[index] = value;
						index = 38;
						encoded = "";
						state = 37;
						continue decode;
					case 37:
						decoded[index] = value;
						index = 39;
						encoded = "";
						state = 38;
						continue decode;
					case 38:
						decoded[index] = value;
						index = 40;
						encoded = "";
						state = 39;
						continue decode;
					case 39:
						decoded[index] = value;
						index = 41;
						encoded = "";
						state = 40;
						continue decode;
					case 40:
						decoded[index] = value;
						index = 42;
						encoded = "";
						state = 41;
						continue decode;
					case 41:
						decoded[index] = value;
						index = 43;
						encoded = "";
						state = 42;
						continue decode;
					case 42:
						decoded[index] = value;
						index = 44;
						encoded = "";
						state = 43;
						continue decode;
					case 43:
						decoded[index] = value;
						index = 45;
						encoded = "";
						state = 44;
						continue decode;
					case 44:
						decoded[index] = value;
						index = 46;
						encoded = "";
						state = 45;
						continue decode;
					case 45:
						decoded[index] = value;
						index = 47;
						encoded = "";
						state = 46;
						continue decode;
					case 46:
						decoded[index] = value;
						index = 48;
						encoded = "";
						state = 47;
						continue decode;
					case 47:
						decoded[index] = value;
						index = 49;
						encoded = "";
						state = 48;
						continue decode;
					case 48:
						decoded[index] = value;
						index = 50;
						encoded = "";
						state = 49;
						continue decode;
					case 49:
						decoded[index] = value;
						index = 51;
						encoded = "";
						state = 50;
						continue decode;
					case 50:
						decoded[index] = value;
						// The final static table is published only here, after slot 51 is written,
						// which is the sole exit from the loop, together with clearing
						// pendingMessage.
						lookupStrings = decoded;
						pendingMessage = null;
						break decode;
					default:
						decoded[index] = value;
						index = 1;
						encoded = "";
						state = 0;
						continue decode;
					}
				}
				// Resets the step so the next pass transforms the character now at pos.
				checkEnd = 0;
			}
		}
	}
}
