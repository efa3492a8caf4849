/*
 * Bottom popup that offers to follow the user shown in the video player, showing their name,
 * verified badge and avatar. The constructor fills in the name and badge from the given user,
 * while the avatar loads each time one of the show methods runs. Tapping the follow button asks
 * VideoPlayerActivity to toggle the follow and then dismisses. Any other dismissal logs a close
 * event through the dismiss listener, and shouldTrackClose tells the two cases apart. setActivity
 * must be called before the button can be tapped.
 */
package com.bridavia.rebo.ui.popupwindow;

import app.device.DeviceInfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import analytics.AnalyticsEvents;

import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.live.watch.VideoPlayerActivity;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.utils.DensityUtils;
import com.bridavia.rebo.widget.AvatarView;

public class FollowPopupWindow extends PopupWindow implements View.OnClickListener {
    private AvatarView avatarView;
    private TextView nameView;
    private RelativeLayout followButton;
    private UserBean user;
    private ImageView vIcon;
    private VideoPlayerActivity activity;

    public FollowPopupWindow setActivity(VideoPlayerActivity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * The follow click clears this before dismissing, so the dismiss listener skips the close
     * event. It is never set back, so later dismissals of the same instance are not logged either.
     */
    boolean shouldTrackClose = true;

    public FollowPopupWindow(UserBean user) {
        Context context = AppContext.getInstance().getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mMenuView = inflater.inflate(R.layout.popuwindow_attention, null);
        avatarView = (AvatarView) mMenuView.findViewById(R.id.popu_attention_user_avatar);
        nameView = (TextView) mMenuView.findViewById(R.id.popu_attention_user_name);
        followButton = (RelativeLayout) mMenuView.findViewById(R.id.popu_attention_fllow_btn);
        vIcon = (ImageView) mMenuView.findViewById(R.id.popu_add_v_view);
        this.user = user;
        // A null user leaves the name and badge as the layout defines them, and loadAvatar also
        // skips the image.
        if (user != null) {
            nameView.setText(user.getUser_nicename());
            AuthBadgeUtils.setVerifiedVisibility(user, vIcon);
        }
        followButton.setOnClickListener(this);
        this.setContentView(mMenuView);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWindowShareStyle);
        this.setWidth(DeviceInfo.getScreenWidth(AppContext.getInstance().getContext()));
        // Fixed 165 dp converted to pixels; the width is the full screen width.
        this.setHeight(DensityUtils.dp2px(165.0F));
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (shouldTrackClose) {
                    AnalyticsEvents.onEvent("Watching_30sFavor_Closed");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popu_attention_fllow_btn:
                shouldTrackClose = false;
                AnalyticsEvents.onEvent("Watching_30sFavor_Btn");
                // Requires setActivity to have been called, because activity is dereferenced here.
                activity.toggleFollow();
                dismiss();
                break;
        }
    }

    /**
     * Every show overload is overridden only to call loadAvatar after the window appears, so the
     * image request starts on display rather than at construction.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        loadAvatar();
    }


    private void loadAvatar(){
        if (user != null) {
            ImageLoader.getInstance().loadImage(avatarView, user.getAvatar(), R.drawable.avater_load_icon);
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        loadAvatar();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        loadAvatar();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        loadAvatar();
    }
    
}
