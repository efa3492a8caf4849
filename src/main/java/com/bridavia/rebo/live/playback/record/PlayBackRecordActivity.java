/*
 * Screen that lists a user's playback recordings and lets the owner delete them by swiping. On
 * setup it reads the user passed in the intent and builds a list whose swipe menu holds a single
 * delete item. It then asks the presenter to load that user's records. The presenter answers
 * through the view methods at the end, each of which forwards to the adapter. Tapping a row opens
 * playback of that record, and a confirmed delete goes to the presenter with the row's position.
 */
package com.bridavia.rebo.live.playback.record;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.mvp.BaseMVPActivity;
import com.bridavia.rebo.app.mvp.IPresenter;
import com.bridavia.rebo.app.mvp.IUI;
import com.bridavia.rebo.bean.PlayBackRecordBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.dialog.DialogInface;
import com.bridavia.rebo.utils.AppInfoUtils;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.utils.UserNavigator;

import java.util.List;

import session.UserSession;

/**
 * 回放列表
 */
public class PlayBackRecordActivity extends BaseMVPActivity implements IPlayBackRecordUI {
    private static final String TAG = "PlayBackRecordActivity";
    @InjectView(R.id.lv_playback_history)
    SwipeMenuListView mLvPlaybackHistory;

    private PlayBackRecordAdapter adapter;
    private int userId;

    /**
     * Intent extra key under which the caller must put a serializable UserBean; initViews reads it
     * without a null check, so starting this screen without it throws a NullPointerException at
     * getId.
     */
    public final static String playbackUserKey = "playback_user";

    /**
     * Replaced in initViews by the user from the intent, which is also passed on when a row is
     * opened for playback.
     */
    private UserBean user = new UserBean();

    @Override
    protected IPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        user = (UserBean) getIntent().getSerializableExtra(playbackUserKey);
        this.userId = user.getId();
        // userId must be set before this call, because initListView decides whether swiping is
        // enabled by comparing it with the logged-in user's id.
        initListView();
        ((PlayBackRecordPresenter) getPresenter()).loadRecords(userId);
    }

    private void initListView() {
        // only the owner of the records may swipe to delete them
        adapter = new PlayBackRecordAdapter(userId == UserSession.getInstance().getUid());
        mLvPlaybackHistory.setAdapter(adapter);

        // The creator builds one delete item for every row, so the index given to onMenuItemClick
        // is always 0 and the listener ignores it.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setLayoutBackgroud(R.color.white);
                deleteItem.setTitle(R.string.delete_message);
                deleteItem.setPaddingLeft(DensityUtils.dp2px(8));
                deleteItem.setPaddingTop(DensityUtils.dp2px(6));
                deleteItem.setPaddingRight(DensityUtils.dp2px(8));
                deleteItem.setPaddingBottom(DensityUtils.dp2px(6));
                deleteItem.setSpecialView(true);
                deleteItem.setTextBackgroud(R.drawable.balck_dele_btn_backgroud);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(12);
                // The width is 30dp converted to pixels.
                deleteItem.setWidth(DensityUtils.dp2px(30));
                menu.addMenuItem(deleteItem);
            }
        };
        mLvPlaybackHistory.setMenuCreator(creator);

        mLvPlaybackHistory.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The record id is read now, before the dialog opens; both it and the position are
                // captured for the confirm callback.
                final String recordId = ((PlayBackRecordBean) adapter.getItem(position)).getRecordId();

                AppInfoUtils.showConfirmDialog(getLayoutInflater(), PlayBackRecordActivity.this,
                        getString(R.string.del_playback),
                        getString(R.string.del_confirm),
                        new DialogInface() {
                            @Override
                            public void onCancel(View view, Dialog dialog) {
                                // Cancel closes the dialog and slides the row's menu shut, leaving
                                // the record in place.
                                dialog.dismiss();
                                mLvPlaybackHistory.smoothCloseMenu();
                            }

                            @Override
                            public void onConfirm(View view, Dialog dialog) {
                                // Confirm only starts the request; the row is removed later, when
                                // the presenter's reply arrives and calls removeRecord with this
                                // position.
                                dialog.dismiss();
                                ((PlayBackRecordPresenter) getPresenter()).deleteRecord(position, recordId);
                            }
                        });

                // Returning true reports the menu click as handled; the cancel branch closes the
                // menu itself.
                return true;
            }
        });

        mLvPlaybackHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped record along with the owning user from the intent.
                UserNavigator.openVideoPlayBack(PlayBackRecordActivity.this, (PlayBackRecordBean)adapter.getItem(position), user);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoplaybackrecord;
    }

    /**
     * Factory hook used by createPresenter; initViews and the delete listener cast getPresenter()
     * to PlayBackRecordPresenter, so an override must return that type or a subclass.
     */
    protected PlayBackRecordPresenter newPresenter() {
        return PlayBackRecordPresenter.newInstance();
    }

    @Override
    protected IUI getUI() {
        return this;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    @Override
    @OnClick(R.id.iv_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Each view callback below forwards to the adapter, which refreshes the list itself.
     */
    @Override
    public void addRecord(PlayBackRecordBean record) {
        adapter.addRecord(record);
    }

    @Override
    public void addRecords(List<PlayBackRecordBean> records) {
        adapter.addRecords(records);
    }

    @Override
    public void removeRecord(int position) {
        adapter.removeRecord(position);
    }

    @Override
    public void clearRecords() {
        adapter.clearRecords();
    }
}
