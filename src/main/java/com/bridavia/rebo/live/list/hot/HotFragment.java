/*
 * Shows a pull-to-refresh list of users under a banner header, opening a user's video player on a
 * row tap and their home page on an avatar tap. Views are bound in onCreateView, then initView
 * wires the click, scroll and touch listeners, and initData attaches the header and adapter and
 * starts the first user and banner requests. Every user response, from initData, onResume,
 * loadUsers or onRefresh, goes through hotListCallback, which replaces the shared userBeans list
 * that HotUserAdapter reads and stops the refresh spinner. The scroll listener records in atBottom
 * whether the list end is reached, and the touch listener reads it to show one no-more toast per
 * upward drag.
 */
package com.bridavia.rebo.live.list.hot;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ActivityCallbackWrapper;
import api.UserApi;

import analytics.AnalyticsEvents;

import app.device.DeviceInfo;

import network.HttpClient;
import httpdata.HttpExtras;
import httpdata.HttpResponse;

import image.ImageLoader;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.app.BaseFragment;
import com.bridavia.rebo.app.banner.Banner;
import com.bridavia.rebo.app.banner.BannerFragment;
import com.bridavia.rebo.app.banner.Callback;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.bean.base.ResponseArray;
import com.bridavia.rebo.live.list.IndexPagerFragment;
import com.bridavia.rebo.remote.http.callback.BaseCallback;
import com.bridavia.rebo.remote.http.callback.CallbackOptions;
import com.bridavia.rebo.remote.http.callback.ProxyCallback;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.UserNavigator;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.JsonUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.bridavia.rebo.web.WebViewActivity;
import com.bridavia.rebo.widget.CircleImageView;
import com.bridavia.rebo.widget.LoadUrlImageView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	@InjectView(R.id.lv_live_room)
	ListView mListUserRoom;
	@InjectView(R.id.refreshLayout)
	SwipeRefreshLayout mSwipeRefreshLayout;
	@InjectView(R.id.ll_hot_default_layout)
	RelativeLayout mDefaultLayoutView;

	private HotUserAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * The one list read by the adapter, the row click listener and the response callback; each
	 * user response clears and refills it.
	 */
	private List<UserBean> userBeans = new ArrayList<>();

	/**
	 * Raw screen Y of the current gesture's down point and latest point; only the touch listener
	 * writes them.
	 */
	private int downTouchY;
	private int currentTouchY;
	/**
	 * Limits the no-more toast to one per gesture; the touch listener clears it when the toast is
	 * shown and sets it again on ACTION_UP.
	 */
	private boolean canShowNoMoreToast = true;
	/**
	 * Written by the scroll listener and read by the touch listener, so the toast check depends on
	 * the last scroll callback.
	 */
	private boolean atBottom;

	/**
	 * Must match the single header added in initData, since row positions and the bottom check
	 * subtract it.
	 */
	private static final int HEADER_COUNT = 1;
	/**
	 * Inflated for each new ListView, so addHeaderView runs once per ListView instance.
	 */
	private ViewGroup headerView = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_index_hot, container,
				false);
		// Binding has to run before initView and initData, which use the injected fields, and
		// inflater is saved for the header and the adapter rows.
		ButterKnife.inject(this, view);
		this.inflater = inflater;
		initView();
		initData();
		return view;
	}

	private void initView() {
		// The refresh listener is this fragment, so a pull calls onRefresh.
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.actionbarbackground));
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListUserRoom
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Subtract the header offset; list position 1 maps to userBeans index 0. A
						// tap on the header itself opens nothing.
						if (position < HEADER_COUNT) return;
						UserBean bean = userBeans.get(position - HEADER_COUNT);
						Bundle extras = new Bundle();
						extras.putSerializable("USER_INFO", bean);

						UserNavigator.openVideoPlayer(getActivity(), extras);
						AnalyticsEvents.onEvent("HomePage_ListPic");
					}
				});
		mListUserRoom
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// With only the header row, or nothing, atBottom keeps whatever value it
						// last had.
						if (totalItemCount > HEADER_COUNT) {
							int lastVisibleItem = view.getLastVisiblePosition();
							// True when the last visible position is at or past the last row's
							// list position, which is totalItemCount minus one since the header
							// is counted.
							if (lastVisibleItem >= totalItemCount - 1) {
								// Converts the adapter position to a child index and clamps it to
								// the last child. For example, if 11 items (header plus 10 users)
								// have positions 6 to 10 visible, child 4 is checked, and the list
								// counts as at the bottom once that child's bottom edge is within
								// the list's bottom.
								View lastChild = view.getChildAt(Math.min(lastVisibleItem - view.getFirstVisiblePosition(), view.getChildCount() - 1));
								if (lastChild != null) {
									atBottom = lastChild.getBottom() <= view.getBottom();
								}
							} else {
								atBottom = false;
							}
						}
					}
				});
		// Returning false below leaves the event to the ListView, so scrolling and item clicks
		// still work while the drag is being measured.
		mListUserRoom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downTouchY = (int) event.getRawY();
						currentTouchY = downTouchY;
						break;

					case MotionEvent.ACTION_MOVE:
						currentTouchY = (int) event.getRawY();
						break;

					case MotionEvent.ACTION_UP:
						canShowNoMoreToast = true;
						break;
				}

				// Upward drag (current above down point) longer than the edge slop, made while
				// already at the bottom. currentTouchY is reset on DOWN, so a plain tap counts as
				// no drag.
				if ((currentTouchY - downTouchY) < 0
						&& Math.abs(currentTouchY - downTouchY) > ViewConfiguration
						.getEdgeSlop() && atBottom && canShowNoMoreToast) {
					canShowNoMoreToast = false;
					ToastUtils.show(getActivity(), getString(R.string.has_no_more));
				}
				return false;
			}
		});
	}

	@Override
	public void initData() {
		adapter = new HotUserAdapter();
		// The header is added only when the ListView has none, and it must be added before
		// setAdapter.
		if (mListUserRoom.getHeaderViewsCount() == 0) {
			headerView = (ViewGroup) inflater.inflate(R.layout.header_hot, mListUserRoom, false);
			mListUserRoom.addHeaderView(headerView);
		}
		mListUserRoom.setAdapter(adapter);
		// This first load has no filter arguments, unlike onRefresh and loadUsers, and its result
		// goes through the same callback.
		UserApi.searchArea(ActivityCallbackWrapper.wrap(this, hotListCallback));
		loadBanners();
	}

	private void loadBanners() {
		// The banner request runs on its own, and its success or failure only changes the header's
		// banner container, never the user list.
		CallbackOptions callbackOptions = new CallbackOptions().setForwardNull(true)
				.setNetworkToast(false).setErrorToast(false);
		HttpClient.getInstance().newRequest()
				.execute(new ProxyCallback<>(this, new BaseCallback<ResponseArray<Banner>>() {
					@Override
					public void onSuccess(ResponseArray<Banner> data, HttpResponse<ResponseArray<Banner>> response, HttpExtras<ResponseArray<Banner>> extras) {
						if (data != null && data.getData() != null && data.getData().getInfo() != null) {
							ArrayList<Banner> banners = data.getData().getInfo();
							if (banners != null && banners.size() != 0) {
								// headerView can be null if initData found a header already
								// attached, so every visibility change is guarded.
								if (headerView != null)
									headerView.findViewById(R.id.flHotFragmentHeader).setVisibility(View.VISIBLE);
								int bannerWidth = DeviceInfo.getScreenWidth(AppContext.getInstance().getContext());
								// The height is 28.8% of the screen width: a 1080-pixel-wide
								// screen gives 311 after the int cast drops the fraction.
								int bannerHeight = (int) (bannerWidth * 0.288);
								BannerFragment bannerFragment = BannerFragment.newInstance(banners, bannerWidth, bannerHeight);
								bannerFragment.setCallback(new Callback() {
									@Override
									public void onBannerClick(View view, Banner banner, int position) {
										if (banner == null || getActivity() == null) return;

										// Jump type 1 opens the banner in a web view and type 2
										// opens the target user's home page; any other type only
										// logs analytics.
										if (banner.getJumpType() == 1) {
											WebViewActivity.startWithBanner(getActivity(), banner, true, true);
										} else if (banner.getJumpType() == 2) {
											UserNavigator.openHomePage(getActivity(), banner.getToUid());
										}

										// Analytics events exist only for the first four banner
										// positions; later positions log nothing.
										if (position == 0) {
											AnalyticsEvents.onEvent("HomePage_banner01");
										} else if (position == 1) {
											AnalyticsEvents.onEvent("HomePage_banner02");
										} else if (position == 2) {
											AnalyticsEvents.onEvent("HomePage_banner03");
										} else if (position == 3) {
											AnalyticsEvents.onEvent("HomePage_banner04");
										}
									}

									@Override
									public void onBannerSelected(View view, Banner banner, int position) {

									}
								});
								FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
								// replace swaps in a new BannerFragment on each successful load
								// instead of stacking another one in the container.
								fragmentTransaction.replace(R.id.flHotFragmentHeader, bannerFragment);
								// This runs inside an asynchronous callback that may arrive after
								// the fragment's state was saved, and this commit form does not
								// throw in that case.
								fragmentTransaction.commitAllowingStateLoss();
							} else {
								if (headerView != null)
									headerView.findViewById(R.id.flHotFragmentHeader).setVisibility(View.GONE);
							}
						} else {
							if (headerView != null)
								headerView.findViewById(R.id.flHotFragmentHeader).setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpResponse<ResponseArray<Banner>> response, Throwable cause) {
						if (headerView != null)
							headerView.findViewById(R.id.flHotFragmentHeader).setVisibility(View.GONE);
					}
				}, callbackOptions));
	}

	private StringCallback hotListCallback = new StringCallback() {
		@Override
		public void onResponse(Object response) {
			handleResponse((String) response);
		}

		@Override
		public void onError(Call call, Exception e) {
			// The guard drops responses that arrive after the fragment's views are gone; otherwise
			// the spinner is stopped so a failed pull does not spin forever.
			if (isUiDetached() || mSwipeRefreshLayout == null)
				return;
			mSwipeRefreshLayout.setRefreshing(false);
		}

		public void handleResponse(String response) {
			if (isUiDetached() || mSwipeRefreshLayout == null)
				return;

			// The old list is cleared even when the new response is empty or unparseable. In that
			// case refreshListView is skipped, so the adapter is notified of the clear here.
			userBeans.clear();
			adapter.notifyDataSetChanged();
			if (response != null) {
				try {
					// The body must be a JSON array. Each element is turned back into a string and
					// parsed into a UserBean one at a time.
					JSONArray jsonArray = new JSONArray(response);
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							UserBean userBean = JsonUtils.parseJson(jsonObject.toString(), UserBean.class);
							userBeans.add(userBean);
						}
						// The list is shown and the empty layout hidden only when at least one
						// user was parsed; an empty array leaves both visibilities as they were.
						refreshListView();
					}
				} catch (JSONException e) {
					// On a parse error the spinner is still stopped below.
					e.printStackTrace();
				}
			}
			mSwipeRefreshLayout.setRefreshing(false);
		}
	};

	private void refreshListView() {
		mDefaultLayoutView.setVisibility(View.GONE);
		mListUserRoom.setVisibility(View.VISIBLE);
		// During a pull-to-refresh the adapter is only notified; otherwise the adapter is set
		// again, which makes the ListView rebuild from its first row.
		if (mSwipeRefreshLayout.isRefreshing()) {
			adapter.notifyDataSetChanged();
		} else {
			mListUserRoom.setAdapter(adapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The filtered reload runs only when there is an unread count or a selected tag, so with
		// neither set the list from initData stays.
		if (IndexPagerFragment.getUnreadCount() != 0
				|| !IndexPagerFragment.getSelectedTag().equals("")) {
			loadUsers(IndexPagerFragment.getUnreadCount(),
					IndexPagerFragment.getSelectedTag());
		}
	}

	@Override
	public String getPageName() {
		return "HotFragment";
	}

	private class HotUserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return userBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ItemViewHolder holder;
			// New rows cache their child views in a holder stored as the tag; recycled rows fetch
			// the holder back instead of searching again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hot_user, parent,
						false);
				holder = new ItemViewHolder();
				holder.nickText = (TextView) convertView
						.findViewById(R.id.tv_live_nick);
				holder.cityText = (TextView) convertView
						.findViewById(R.id.tv_live_local);
				holder.userNumText = (TextView) convertView
						.findViewById(R.id.tv_live_usernum);
				holder.headView = (CircleImageView) convertView
						.findViewById(R.id.iv_live_user_head);
				holder.pictureView = (LoadUrlImageView) convertView
						.findViewById(R.id.iv_live_user_pic);
				holder.levelText = (TextView) convertView
						.findViewById(R.id.tv_live_ulevel);
				holder.authView = (ImageView) convertView
						.findViewById(R.id.authentication_view);
				holder.actionIconView = (ImageView) convertView
						.findViewById(R.id.iv_action_icon);

				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder )convertView.getTag();
			}
			final UserBean bean = userBeans.get(position);
			holder.nickText.setText(bean.getUser_nicename());
			holder.cityText.setText(bean.getCity());
			// The avatar URL feeds both the large picture and the round head image, each with its
			// own placeholder.
			ImageLoader.getInstance().loadImage(holder.pictureView, bean.getAvatar(), R.drawable.hot_load_icon);
			ImageLoader.getInstance().loadImage(holder.headView, bean.getAvatar(), R.drawable.avater_load_icon);
			holder.userNumText.setText(String.valueOf(bean.getNums()));
			holder.levelText.setText(String.valueOf(bean.getLevel()));
			holder.levelText.setBackgroundResource(bean.getLevelDrawableId());
			// The listener is set on every bind so that a recycled row opens the home page of the
			// user it now shows.
			holder.headView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserNavigator.openHomePage(getActivity(), bean.getId());
					AnalyticsEvents.onEvent("HomePage_ListInformation");
				}
			});
			// Both branches set visibility because a recycled row may still show a previous user's
			// corner icon.
			if (!StringUtils.isEmpty(bean.getCorner())) {
				ImageLoader.getInstance().loadImage(holder.actionIconView,
						bean.getCorner());
				holder.actionIconView.setVisibility(View.VISIBLE);
			} else {
				holder.actionIconView.setVisibility(View.GONE);
			}

			AuthBadgeUtils.setVerifiedVisibility(bean, holder.authView);
			return convertView;
		}

	}

	private static class ItemViewHolder {
		public TextView nickText;
		public TextView cityText;
		public TextView userNumText;
		public TextView levelText;
		public LoadUrlImageView pictureView;
		public CircleImageView headView;
		public ImageView authView;
		public ImageView actionIconView;
	}

	public void loadUsers(int loadUsersId, String loadUsersName) {
		// Uses the same callback as every other load, so its result replaces the whole list.
		UserApi.searchAreaBySex(loadUsersId, loadUsersName,
				ActivityCallbackWrapper.wrap(this, hotListCallback));
	}

	@Override
	public void onRefresh() {
		// Unlike onResume, a pull always sends the filtered request, even with a zero count and an
		// empty tag. The spinner is stopped by hotListCallback on success or error, and the
		// banners are reloaded as well.
		UserApi.searchAreaBySex(IndexPagerFragment.getUnreadCount(),
				IndexPagerFragment.getSelectedTag(), ActivityCallbackWrapper.wrap(this, hotListCallback));
		loadBanners();
	}

}
