/*
 * Builds and shows the profile pop-ups used in a live show: a viewer's card (playback or live
 * variant), the signed-in user's own card, a report confirmation, an option menu, and the
 * private-chat hand-off. Each card inflates its layout into a Dialog, fills the static fields at
 * once from a UserBean, then starts HTTP requests whose callbacks, captured in closures, fill in
 * counts, the manage/report label and the follow button later. For the two viewer cards the dialog
 * is shown only from the popup callback, so a failed or unparsable popup reply means no dialog
 * appears. Callbacks check isUiDestroyed() before touching views, since replies can arrive after
 * the activity is gone.
 */
package com.bridavia.rebo.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.ResponseParser;
import api.UserApi;

import analytics.AnalyticsEvents;
import analytics.UmengManager;

import log.Logger;
import json.GsonProvider;
import image.ImageLoader;
import session.UserSession;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.FollowBean;
import com.bridavia.rebo.bean.PrivateChatUserBean;
import com.bridavia.rebo.bean.UserAlertInfoBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.event.EventPair;
import com.bridavia.rebo.live.ShowLiveActivityBase;
import com.bridavia.rebo.remote.chatserver.ChatClient;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.EventBusUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.widget.AvatarView;
import com.bridavia.rebo.widget.BottomMenuView;
import com.bridavia.rebo.widget.BottomView;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that provides methods for displaying various user information dialogs.
 */
public class UserInfoDialogs {

	/**
	 * Shows the playback user details dialog.
	 * 
	 * @param activity
	 *            The ShowLiveActivityBase instance.
	 * @param user
	 *            The user whose type is requested.
	 * @param userGift
	 *            The user whose details are shown.
	 * @param userType
	 *            Passed to the user type request.
	 */
	public static void showPlaybackUserDialog(final ShowLiveActivityBase activity, final UserBean user,
			final UserBean userGift, int userType) {
		// The view, dialog and label are final so the request callbacks below can reach them; the
		// dialog is not shown here but only once the popup reply is handled.
		final View view = View.inflate(activity, R.layout.dialog_show_userinfo_playback, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		final TextView manageOrReportOrRemove = (TextView) view.findViewById(R.id.tv_live_manage_or_report);
		dialog.setContentView(view);

		// Back / close button
		view.findViewById(R.id.ib_show_dialog_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Asks the server for the viewer's type; the reply is written into user.setuType and
		// decides both the label text and what a click on it does.
		UserApi.getIsAdmin(userType, user.getId(), new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				// Replies can land after the activity is destroyed; touching its views then is
				// skipped entirely.
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}

				// A null result leaves the label with its layout text and no click listener, so
				// the manage/report action stays inert.
				String data = ResponseParser.parse(response, activity);
				if (data != null) {
					try {
						// If the reply is not an integer the exception is reported and the earlier
						// uType is kept, so the label below still reflects that older value.
						user.setuType(Integer.parseInt(data));
					} catch (Exception e) {
						UmengManager.getInstance().reportException("exception bu not crash", e);
						e.printStackTrace();
					}

					// Type 40 shows the manage string; any other value, for example 10, shows the
					// report string.
					manageOrReportOrRemove.setText(user.getuType() == 40 ? AppContext.getInstance().getString2(R.string.live_manageer)
							: AppContext.getInstance().getString2(R.string.live_report));
					manageOrReportOrRemove.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// uType is read again at click time, so a later change to the same
							// UserBean changes what this click does.
							if (user.getuType() == 40) {
								dialog.dismiss();
							} else {
								// The report dialog is a separate Dialog, so it stays up after
								// this card is dismissed.
								showReportDialog(activity, user, userGift);
								dialog.dismiss();
							}
						}
					});
				}
			}

		});

		// User avatar
		ImageLoader.getInstance().loadImage((AvatarView) view.findViewById(R.id.av_show_dialog_u_head), userGift.getAvatar(),
				R.drawable.avater_load_icon);
		// User nickname
		((TextView) view.findViewById(R.id.tv_show_dialog_u_name)).setText(userGift.getUser_nicename());
		// User level
		TextView levle = (TextView) view.findViewById(R.id.iv_show_dialog_level);
		// The level number is shown as text over a background picked by getLevelDrawableId().
		levle.setText(String.valueOf(userGift.getLevel()));
		levle.setBackgroundResource(userGift.getLevelDrawableId());
		// Gender
		((ImageView) view.findViewById(R.id.iv_show_dialog_sex)).setImageResource(userGift.getSex() == 1 ? R.drawable.choice_sex_male
				: R.drawable.choice_sex_femal);
		// User signature
		if (!StringUtils.isEmpty(userGift.getSignature())) {
			((TextView) view.findViewById(R.id.tv_show_dialog_u_sign)).setText(userGift.getSignature());
		} else {
			((TextView) view.findViewById(R.id.tv_show_dialog_u_sign)).setVisibility(View.GONE);
		}
		// The about line is hidden by default and made visible again only when the popup reply
		// carries a verified reason.
		view.findViewById(R.id.tv_show_dialog_u_about).setVisibility(View.GONE); // Hide
		// User ID
		((TextView) view.findViewById(R.id.iv_show_dialog_id)).setText(activity.getString(R.string.my_tv_id_number,
				userGift.getId()));
		// User address
		((TextView) view.findViewById(R.id.tv_show_dialog_u_address)).setText(StringUtils.isEmpty(userGift.getCity()) ? activity
				.getString(R.string.unkown_city) : userGift.getCity());

		// Popup reply handler; it fills the counters and follow button and is the only place this
		// card is ever shown.
		final StringCallback asyncHttpResponseHandler = new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}

				if (response != null) {
					// The whole body is parsed as UserAlertInfoBean, not passed through
					// ResponseParser; on a parse failure null comes back and the dialog is never
					// shown.
					UserAlertInfoBean info = parseAlertInfo(response);
					if (info == null) {
						return;
					}

					// Followings
					((TextView) view.findViewById(R.id.tv_show_dialog_u_fllow_num)).setText(String.valueOf(info.getAttention()));
					// Fans
					((TextView) view.findViewById(R.id.tv_show_dialog_u_fans)).setText(String.valueOf(info.getFans()));
					// Sent
					((TextView) view.findViewById(R.id.tv_show_dialog_u_send_num)).setText(String.valueOf(info.getConsumption()));
					// Tickets
					((TextView) view.findViewById(R.id.tv_show_dialog_u_ticket)).setText(String.valueOf(info.getVotestotal()));
					// Verification reason and authentication icon
					if (info.getVerified_reason() != null && !info.getVerified_reason().equals("")) {
						// A non-empty verified reason turns on both the badge and the about line,
						// which carries the reason text.
						view.findViewById(R.id.dialog_u_authentication_icon).setVisibility(View.VISIBLE);
						TextView tv = (TextView) view.findViewById(R.id.tv_show_dialog_u_about);
						tv.setVisibility(View.VISIBLE);
						tv.setText(info.getVerified_reason());

					} else {
						// With no verified reason, the icon is still shown when
						// getIsAuthentication() equals 1.
						if (userGift.getIsAuthentication() == 1) {
							view.findViewById(R.id.dialog_u_authentication_icon).setVisibility(View.VISIBLE);
						}
					}

					// Follow button
					RelativeLayout tvFollowBtn = (RelativeLayout) view.findViewById(R.id.tv_show_dialog_u_fllow_btn);

					// The follow button is only shown for attention status 0 and 2
					switch (info.getAttentionStatus()) {
					// Status 0 reveals the button and binds a click that sends a follow request.
					case 0:
						tvFollowBtn.setVisibility(View.VISIBLE);
                        // The status is passed by value, so the click keeps acting on the status
                        // from this reply even if it later changes.
                        bindFollowButton(activity, tvFollowBtn, info.getAttentionStatus(), userGift.getId(), dialog);
						break;
					case 1:
						// Invisible
						break;
					// Status 2 also reveals the button, but its click only shows the black-list
					// toast.
					case 2:
						tvFollowBtn.setVisibility(View.VISIBLE);
                        bindFollowButton(activity, tvFollowBtn, info.getAttentionStatus(), userGift.getId(), dialog);
						break;
					case -1:
						// Invisible
						break;
					default:
						break;
					}

					// Guards against calling show() twice if the handler is ever run again for the
					// same dialog.
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		};

		// Asynchronous http request
		UserApi.getPopup(userGift.getId(), user.getId(), ActivityCallbackWrapper.wrap(activity, asyncHttpResponseHandler));

	}

	/**
	 * The popup reply as a UserAlertInfoBean; a body that does not parse is reported and gives null.
	 */
	private static UserAlertInfoBean parseAlertInfo(String response) {
		// A fresh Gson is built per call; any exception, not only syntax errors, is reported and
		// turned into null.
		try {
			return new Gson().fromJson(response, UserAlertInfoBean.class);
		} catch (Exception e) {
			UmengManager.getInstance().reportException("exception bu not crash", e);
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Shows the user details dialog in a live show broadcast.
	 * 
	 * @param activity
	 *            The ShowLiveActivityBase instance.
	 * @param user
	 *            The user whose type is requested.
	 * @param userGift
	 *            The user whose details are shown.
	 * @param userType
	 *            Passed to the user type request.
	 * @param chatClient
	 *            Passed on to the option menu.
	 */
	public static void showUserDetailDialog(final ShowLiveActivityBase activity, final UserBean user, final UserBean userGift,
			int userType, final ChatClient chatClient) {
		// Same layout flow as the playback card, plus private-chat, reply and home buttons; the
		// dialog again appears only after the popup reply.
		final View view = View.inflate(activity, R.layout.dialog_show_user_info_detail, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		final TextView manageOrReportOrRemove = (TextView) view.findViewById(R.id.tv_live_manage_or_report);
		dialog.setContentView(view);

		// Back / close button
		view.findViewById(R.id.ib_show_dialog_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Private chat
		view.findViewById(R.id.tv_show_dialog_u_private_chat_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button click logs its own analytics event before acting.
				AnalyticsEvents.onEvent("Watching_information_Message");
				// Sends the viewer's ID and the target's ID; the card closes at once while the
				// chat lookup runs in the background.
				openPrivateChat(activity, user.getId(), userGift.getId());
				dialog.dismiss();
			}
		});

		// Reply button
		view.findViewById(R.id.tv_show_dialog_u_reply_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEvents.onEvent("Watching_information_Gongliao");
				// The card is dismissed before the activity is told which user was picked, so any
				// UI the activity opens is not covered by it.
				dialog.dismiss();
				activity.onUserSelected(userGift);
			}
		});

		// Same type lookup as the playback card; this handler goes straight to parsing with no
		// isUiDestroyed() check before it.
		UserApi.getIsAdmin(userType, user.getId(), new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				String data = ResponseParser.parse(response, activity);
				if (data != null) {
					try {
						user.setuType(Integer.parseInt(data));
					} catch (Exception e) {
						UmengManager.getInstance().reportException("exception bu not crash", e);
						e.printStackTrace();
					}

					manageOrReportOrRemove.setText(user.getuType() == 40 ? AppContext.getInstance().getString2(R.string.live_manageer)
							: AppContext.getInstance().getString2(R.string.live_report));
					manageOrReportOrRemove.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The tip-off event is logged on every click, whichever branch
							// follows.
							AnalyticsEvents.onEvent("Watching_information_Tip-off");
							if (user.getuType() == 40) {
								// For type 40 the option menu opens with isAnchor false and the
								// card closes.
								showOptionMenu(activity, user, userGift, chatClient, false);
								dialog.dismiss();
							} else {
								// Unlike the playback card, this branch leaves the card open
								// beneath the report dialog.
								showReportDialog(activity, user, userGift);
							}
						}
					});

				}
			}

		});

		// Home page / center
		view.findViewById(R.id.tv_show_dialog_u_home_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsEvents.onEvent("Watching_information_UserCenter");
				// Opens the target's home page; the card itself is not dismissed.
				UserNavigator.openHomePage(activity, userGift.getId());
			}
		});

		// User avatar
		ImageLoader.getInstance().loadImage((AvatarView) view.findViewById(R.id.av_show_dialog_u_head), userGift.getAvatar(),
				R.drawable.avater_load_icon);
		// User nickname
		((TextView) view.findViewById(R.id.tv_show_dialog_u_name)).setText(userGift.getUser_nicename());
		// User level
		TextView levle = (TextView) view.findViewById(R.id.iv_show_dialog_level);
		levle.setText(String.valueOf(userGift.getLevel()));
		levle.setBackgroundResource(userGift.getLevelDrawableId());
		// Sex
		((ImageView) view.findViewById(R.id.iv_show_dialog_sex)).setImageResource(userGift.getSex() == 1 ? R.drawable.choice_sex_male
				: R.drawable.choice_sex_femal);
		// User signature
		if (!StringUtils.isEmpty(userGift.getSignature())) {
			((TextView) view.findViewById(R.id.tv_show_dialog_u_sign)).setText(userGift.getSignature());
		} else {
			((TextView) view.findViewById(R.id.tv_show_dialog_u_sign)).setVisibility(View.GONE);
		}
		view.findViewById(R.id.tv_show_dialog_u_about).setVisibility(View.GONE); // Hide
		// user ID
		((TextView) view.findViewById(R.id.iv_show_dialog_id)).setText(activity.getString(R.string.my_tv_id_number,
				userGift.getId()));
		// User's address
		((TextView) view.findViewById(R.id.tv_show_dialog_u_address)).setText(StringUtils.isEmpty(userGift.getCity()) ? activity
				.getString(R.string.unkown_city) : userGift.getCity());

		// Identical to the playback popup handler: parse, fill counters, badge and follow button,
		// then show.
		final StringCallback asyncHttpResponseHandler = new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}
				if (response != null) {
					// Null from parseAlertInfo ends handling, so the card never appears.
					UserAlertInfoBean info = parseAlertInfo(response);
					if (info == null) {
						return;
					}
					// Followings
					((TextView) view.findViewById(R.id.tv_show_dialog_u_fllow_num)).setText(String.valueOf(info.getAttention()));
					// Fans
					((TextView) view.findViewById(R.id.tv_show_dialog_u_fans)).setText(String.valueOf(info.getFans()));
					// Amount of send
					((TextView) view.findViewById(R.id.tv_show_dialog_u_send_num)).setText(String.valueOf(info.getConsumption()));
					// Tickets
					((TextView) view.findViewById(R.id.tv_show_dialog_u_ticket)).setText(String.valueOf(info.getVotestotal()));
					// Verification reason and authentication icon
					if (info.getVerified_reason() != null && !info.getVerified_reason().equals("")) {
						// Same badge rule as the playback card: a non-empty reason wins over the
						// isAuthentication flag.
						view.findViewById(R.id.dialog_u_authentication_icon).setVisibility(View.VISIBLE);
						TextView tv = (TextView) view.findViewById(R.id.tv_show_dialog_u_about);
						tv.setVisibility(View.VISIBLE);
						tv.setText(info.getVerified_reason());

					} else {
						if (userGift.getIsAuthentication() == 1) {
							view.findViewById(R.id.dialog_u_authentication_icon).setVisibility(View.VISIBLE);
						}
					}

					// Follow button
					RelativeLayout tvFollowBtn = (RelativeLayout) view.findViewById(R.id.tv_show_dialog_u_fllow_btn);

					// The follow button is only shown for attention status 0 and 2
					switch (info.getAttentionStatus()) {
					case 0:
						tvFollowBtn.setVisibility(View.VISIBLE);
						// Button for status 0 sends a follow request when clicked.
						bindFollowButton(activity, tvFollowBtn, info.getAttentionStatus(), userGift.getId(), dialog);
						break;
					case 1:
						// Invisible
						break;
					case 2:
						tvFollowBtn.setVisibility(View.VISIBLE);
						bindFollowButton(activity, tvFollowBtn, info.getAttentionStatus(), userGift.getId(), dialog);
						break;
					case -1:
						// Invisible
						break;
					default:
						break;
					}

					// The dialog is first shown here, after every field has been filled.
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}
		};

		// Asynchronous http request
		UserApi.getPopup(userGift.getId(), user.getId(), ActivityCallbackWrapper.wrap(activity, asyncHttpResponseHandler));

	}

	/**
	 * Binds a click listener to the follow button.
	 * 
	 * @param activity
	 *            The BaseActivity instance.
	 * @param followButton
	 *            The follow button as RelativeLayout.
	 * @param attentionStatus
	 *            The attention status.
	 * @param targetUserId
	 *            The ID of the target user to follow.
	 * @param dialog
	 *            The dialog instance.
	 */
	private static void bindFollowButton(final BaseActivity activity, final RelativeLayout followButton,
			final int attentionStatus, final int targetUserId, final Dialog dialog) {
		// The listener closes over the status given at bind time; it is not updated after a
		// successful follow, but the button is hidden then.
		followButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Statuses 1 and -1 and unknown values do nothing on click.
				switch (attentionStatus) {
				case 0:
					StringCallback httpHandler = new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
						}

						@Override
						public void onResponse(String response) {
							handleResponse(response);
						}

						private void handleResponse(String response) {
							if (activity == null || activity.isUiDestroyed()) {
								return;
							}

							if (response != null) {
								try {
									// Uses the shared Gson from GsonProvider rather than a new
									// instance.
									FollowBean bean = GsonProvider.getInstance().getGson()
											.fromJson(response, FollowBean.class);
									// Ret 200 marks a handled request; anything else shows the
									// attention-error toast.
									if (bean.getRet() == 200) {
										// Only info 1 or 3 hides the button and broadcasts; a 200
										// reply with another info value changes nothing.
										if (bean.getData().getInfo() == 1 || bean.getData().getInfo() == 3) {
											followButton.setVisibility(View.GONE);
											// Notify everyone: Followed
											EventPair pair = new EventPair();
											// The pair carries the target ID first and the info
											// code second, for example (1234, 1), so listeners
											// elsewhere can update that user's follow state.
											pair.setFirst(targetUserId);
											pair.setSecond(bean.getData().getInfo());
											EventBusUtils.post(pair);
										}
									} else {

										// Any non-200 ret shows the same error toast, whatever the
										// server's reason.
										ToastUtils.show(
												activity,
												activity.getResources().getString(
														R.string.toast_for_has_be_attention_error));
									}
								} catch (JsonSyntaxException e) {
									// Only JsonSyntaxException is caught here; a malformed body is
									// logged and the button stays as it was.
									e.printStackTrace();
								}
							}
						}
					};

					// Asynchronous http request
					UserApi.setAttention(UserSession.getInstance().getUid(), targetUserId, httpHandler);
					break;
				case 1:
					// Invisible
					break;
				case 2:
					// Status 2 never contacts the server; it only shows the black-list message.
					ToastUtils.show(activity, activity.getResources().getString(R.string.toast_for_has_be_in_black_list));
					break;
				case -1:
					// Invisible
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows the report abuse dialog.
	 * 
	 * @param activity
	 *            The ShowLiveActivityBase instance.
	 * @param user
	 *            The user performing the report.
	 * @param userGift
	 *            The user which is supposed to be reported as UserBean.
	 */
	private static void showReportDialog(final ShowLiveActivityBase activity, final UserBean user, final UserBean userGift) {
		// Simple confirm dialog; it is shown immediately, since no request must finish first.
		final View view = View.inflate(activity, R.layout.dialog_report, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		view.findViewById(R.id.tvReportCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tvReportCommit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed first, so the result toast from the report request appears
				// with nothing covering it.
				dialog.dismiss();
				submitReport(activity, user, userGift);
			}
		});
		// Avoids calling show() on a dialog that is already showing.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Submits the live show report.
	 * 
	 * @param activity
	 *            The ShowLiveActivityBase instance.
	 * @param user
	 *            The user performing the report.
	 * @param userGift
	 *            The user being reported as UserBean.
	 */
	private static void submitReport(final ShowLiveActivityBase activity, UserBean user, UserBean userGift) {
		// The reporter's ID comes first and the reported user's second, both sent as decimal
		// strings.
		UserApi.addReport(String.valueOf(user.getId()), String.valueOf(userGift.getId()), new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}
				// A network failure shows the generic failure toast, unless the activity is
				// already destroyed.
				ToastUtils.show(activity, AppContext.getInstance().getString2(R.string.report_failure));
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}

				// Called for its own handling of the reply; its return value is not used, and the
				// code field is read separately below.
				ResponseParser.parse(response, activity);

				String msg = null;

				String code = null;
				try {
					// The data field is read with getString, which also turns a nested object into
					// JSON text, then parsed again to reach code.
					JSONObject obj = new JSONObject(response);
					obj = new JSONObject(obj.getString("data"));
					// getString also turns a numeric code, such as 3, into the string "3" compared
					// below.
					code = obj.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Codes 0 to 3 map to success, bad reporter, bad target and self-report; any other
				// code leaves msg null and no toast is shown.
				if (code != null) {
					if ("0".equals(code)) {
						msg = AppContext.getInstance().getString2(R.string.report_success);
					} else if ("1".equals(code)) {
						msg = AppContext.getInstance().getString2(R.string.report_failure_invalid_fromuid);
					} else if ("2".equals(code)) {
						msg = AppContext.getInstance().getString2(R.string.report_failure_invalid_touid);
					} else if ("3".equals(code)) {
						msg = AppContext.getInstance().getString2(R.string.report_failure_cannot_yourself);
					}
				} else {
					// Missing data or code, or any JSON error above, falls back to the generic
					// failure toast.
					msg = AppContext.getInstance().getString2(R.string.report_failure);
				}

				if (msg != null) {
					ToastUtils.show(activity, msg);
				}

			}

		});
	}

	/**
	 * Shows the loggedin user's own info dialog.
	 * 
	 * @param activity
	 *            The ShowLiveActivityBase instance.
	 * @param loggedInUser
	 *            The user as UserBean.
	 * @param userType
	 *            Not used.
	 */
	public static void showOwnInfoDialog(final ShowLiveActivityBase activity, UserBean loggedInUser, int userType) {
		// Checked before inflating, since this card is shown synchronously and needs a live
		// activity.
		if (activity == null || activity.isUiDestroyed()) {
			return;
		}

		final View view = View.inflate(activity, R.layout.dialog_show_own_info_detail, null);
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		// Back / close button
		view.findViewById(R.id.ib_show_dialog_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// User avatar
		ImageLoader.getInstance().loadImage((AvatarView) view.findViewById(R.id.av_show_dialog_u_head),
				loggedInUser.getAvatar(), R.drawable.avater_load_icon);
		// User nickname
		((TextView) view.findViewById(R.id.tv_show_dialog_u_name)).setText(loggedInUser.getUser_nicename());
		// User level
		TextView levle = (TextView) view.findViewById(R.id.iv_show_dialog_level);
		levle.setText(String.valueOf(loggedInUser.getLevel()));
		levle.setBackgroundResource(loggedInUser.getLevelDrawableId());
		// Gender
		((ImageView) view.findViewById(R.id.iv_show_dialog_sex))
				.setImageResource(loggedInUser.getSex() == 1 ? R.drawable.choice_sex_male : R.drawable.choice_sex_femal);
		// User signature
		if (!StringUtils.isEmpty(loggedInUser.getSignature())) {
			((TextView) view.findViewById(R.id.tv_show_dialog_u_sign)).setText(loggedInUser.getSignature());
		} else {
			((TextView) view.findViewById(R.id.tv_show_dialog_u_sign)).setVisibility(View.GONE);
		}
		view.findViewById(R.id.tv_show_dialog_u_about).setVisibility(View.GONE); // Hide
		// User ID
		((TextView) view.findViewById(R.id.iv_show_dialog_id)).setText(activity.getString(R.string.my_tv_id_number,
				loggedInUser.getId()));
		// User address
		((TextView) view.findViewById(R.id.tv_show_dialog_u_address)).setText(StringUtils.isEmpty(loggedInUser.getCity()) ? activity
				.getString(R.string.unkown_city) : loggedInUser.getCity());

		// The badge and reason come from the passed UserBean itself, not from the server, so they
		// are set before any request.
		if (loggedInUser.getVerified_reason() != null && !loggedInUser.getVerified_reason().equals("")) {
			view.findViewById(R.id.dialog_u_authentication_icon).setVisibility(View.VISIBLE);
			TextView tv = (TextView) view.findViewById(R.id.tv_show_dialog_u_about);
			tv.setVisibility(View.VISIBLE);
			tv.setText(loggedInUser.getVerified_reason());

		} else {
			if (loggedInUser.getIsAuthentication() == 1) {
				// Authenticated user
				view.findViewById(R.id.dialog_u_authentication_icon).setVisibility(View.VISIBLE);
			}
		}

		// Only the four counters are updated from the reply; there is no follow button on the own
		// card.
		final StringCallback asyncHttpResponseHandler = new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}

				// Unlike the viewer cards, only the data field returned by ResponseParser is
				// parsed as UserAlertInfoBean, not the whole body.
				String data = ResponseParser.parse(response, activity);
				if (data != null) {

					// A body that Gson cannot parse throws here; nothing in this handler catches
					// it.
					UserAlertInfoBean info = new Gson().fromJson(data, UserAlertInfoBean.class);

					// Followings
					((TextView) view.findViewById(R.id.tv_show_dialog_u_fllow_num)).setText(String.valueOf(info.getAttention()));
					// Fans
					((TextView) view.findViewById(R.id.tv_show_dialog_u_fans)).setText(String.valueOf(info.getFans()));
					// Amount of send
					((TextView) view.findViewById(R.id.tv_show_dialog_u_send_num)).setText(String.valueOf(info.getConsumption()));
					// Tickets
					((TextView) view.findViewById(R.id.tv_show_dialog_u_ticket)).setText(String.valueOf(info.getVotestotal()));
				}
			}

		};

		// Asynchronous http request
		UserApi.getPopup(loggedInUser.getId(), loggedInUser.getId(), asyncHttpResponseHandler);

		// The own card is shown at once, so the counters keep their layout values until the popup
		// reply fills them.
		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Shows the options menu.
	 * 
	 * @param activity
	 *            The BaseActivity instance.
	 * @param getUser
	 *            The first user; its ID is also passed to the menu.
	 * @param user
	 *            The second user.
	 * @param chatClient
	 *            The ChatClient instance passed to the menu.
	 * @param isAnchor
	 *            Whether the menu is shown for the emcee.
	 */
	public static void showOptionMenu(BaseActivity activity, UserBean getUser, UserBean user, ChatClient chatClient,
			boolean isAnchor) {
		// The menu view and its bottom sheet reference each other: the sheet hosts the menu and
		// the menu receives the sheet through setOptionData.
		BottomMenuView menuView = new BottomMenuView(activity);
		BottomView bottomView = new BottomView(activity, R.style.BottomViewTheme_Transparent, menuView);
		// getUser's ID is passed separately alongside both UserBeans.
		menuView.setOptionData(getUser, user, getUser.getId(), activity, chatClient, bottomView);
		// The isAnchor flag is forwarded as is; the detail card always passes false.
		menuView.setIsEmcee(isAnchor);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		// The slide-up animation must be set before showBottomView for it to apply on this
		// showing.
		bottomView.showBottomView(false);
	}

	/**
	 * Opens the private chat dialog.
	 * 
	 * @param activity
	 *            The ShowLiveActivityBase instance.
	 * @param userID
	 *            The user ID.
	 * @param toUserID
	 *            The user ID for the user to chat with.
	 */
	public static void openPrivateChat(final ShowLiveActivityBase activity, int userID, int toUserID) {
		// Looks up the chat partner and, on a usable reply, opens the message screen with it.
		StringCallback httpHandler = new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			private void handleResponse(String response) {
				if (activity == null || activity.isUiDestroyed()) {
					return;
				}

				// A null result from ResponseParser means nothing opens and no message is shown.
				String data = ResponseParser.parse(response, activity);
				if (data != null) {
					Logger.debug("StartL", "" + data);
					PrivateChatUserBean userBean = new Gson().fromJson(data, PrivateChatUserBean.class);
					// The third argument is true when the partner's isattention field is 0, for
					// example isattention 1 gives false.
					UserNavigator.showMessageFragment(activity, userBean, userBean.getIsattention() == 0, 5);
				}
			}
		};

		// Asynchronous http request
		UserApi.getPmUserInfo(userID, toUserID, httpHandler);
	}
}
