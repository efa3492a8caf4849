/*
 * The constructor fixes the layout from the message direction: row gravity, bubble colour, and
 * whether the avatar comes before or after the bubble. setUpView only fills in the text and the
 * avatar, so a row keeps the side it was built with.
 */
package com.bridavia.rebo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridavia.rebo.R;
import com.hyphenate.chat.EMMessage;

import image.ImageLoader;

/**
 * A text message row: what this user sent sits on the right with a yellow bubble, what the other
 * sent on the left with a white one; the avatar is the one the sender put on the message.
 */
public class PhoneLiveChatRowText extends PhoneLiveChatRow {

    private final CircleImageView avatar;
    private final TextView text;

    public PhoneLiveChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        int padding = dp(8);
        setOrientation(HORIZONTAL);
        // END for sent messages pushes bubble and avatar to the right; both are centred
        // vertically.
        setGravity((sent ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        setPadding(padding, padding, padding, padding);
        avatar = new CircleImageView(context, null);
        text = new TextView(context);
        text.setTextColor(Color.rgb(39, 39, 39));
        text.setPadding(padding, padding, padding, padding);
        // Long text wraps within 220 dp.
        text.setMaxWidth(dp(220));
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(padding);
        bubble.setColor(sent ? Color.rgb(255, 214, 0) : Color.WHITE);
        text.setBackground(bubble);
        LayoutParams avatarParams = new LayoutParams(dp(36), dp(36));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Child order puts the avatar at the outer edge; the margin sits between bubble and
        // avatar.
        if (sent) {
            textParams.rightMargin = padding;
            addView(text, textParams);
            addView(avatar, avatarParams);
        } else {
            textParams.leftMargin = padding;
            addView(avatar, avatarParams);
            addView(text, textParams);
        }
    }

    /**
     * Density conversion, truncated to whole pixels.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setUpView(EMMessage message, int position) {
        text.setText(message.getBody().getMessage());
        // The avatar address is read from the message's "avatar" string attribute and handed to
        // the shared image loader together with a drawable resource.
        ImageLoader.getInstance().loadImage(avatar, message.getStringAttribute("avatar", ""), R.drawable.avater_load_icon);
    }
}
