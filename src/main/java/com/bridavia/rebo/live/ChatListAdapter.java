/*
 * Renders live-room chat messages, one row each. The sender's nickname, a separator and the
 * message are joined into one string. Spans then set color and bold, and make the name tappable,
 * according to the message's isBarrage type. Tapping the name logs an analytics event and passes
 * the row's ChatBean to OnChatListItemClickListener. A second TextView shows the sender's level on
 * a level drawable and is hidden for type 3. The listener comes from the constructor or
 * setOnItemClickListener, and the later one wins.
 */
package com.bridavia.rebo.live;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import adapter.BaseAdapter2;
import log.Logger;
import analytics.AnalyticsEvents;
import session.UserSession;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.ChatBean;

import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter2<ChatBean> {

    /**
     * The name and separator are always gold, and the message text is white for most types.
     */
    private int whiteColor = Color.rgb(255, 255, 255);
    private int goldColor = Color.rgb(255, 214, 0);

    /**
     * The isBarrage value for barrage messages, which put two spaces instead of " : " after the
     * name.
     */
    public static final int BARRAGE_TYPE = 10;

    public interface OnChatListItemClickListener {

        void onItemClick(ChatBean chatBean);
    }

    public ChatListAdapter(OnChatListItemClickListener itemClickListener) {
        // The adapter starts with an empty list.
        super(new ArrayList<ChatBean>());
        this.itemClickListener = itemClickListener;
    }

    private OnChatListItemClickListener itemClickListener;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_live_chat;
    }

    @Override
    protected void convert(View view, final ChatBean entity, int position) {
        TextView tvName = (TextView) findView(R.id.tv_chat_1);
        TextView tvLevel = (TextView) findView(R.id.tv_chat_2);
        // Example with nickname "Ann" and message "hi": a normal type gives "Ann : hi" with a name
        // range of 0–6, and type 10 gives "Ann  hi" with a range of 0–5.
        String nameStr = "";
        String text = "";
        if (entity.getIsBarrage() == BARRAGE_TYPE) {
            nameStr = entity.getUser_nicename() + "  ";
            text = nameStr + entity.getMessage();
        } else {
            nameStr = entity.getUser_nicename() + " : ";
            text = nameStr + entity.getMessage();
        }

        SpannableStringBuilder spanStr = new SpannableStringBuilder(text);

        // Every type except 3 gets a clickable span over nameStr, separator included.
        if (entity.getIsBarrage() != 3) {
            UserNameSpan userNameSpan = new UserNameSpan(position);
            spanStr.setSpan(userNameSpan, 0, nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ForegroundColorSpan whitenickname = new ForegroundColorSpan(goldColor);
        spanStr.setSpan(whitenickname, 0, nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Logger.debug("ChatServer", text + "==" + entity.getIsBarrage());
        // Types 0 and 1 and any unlisted value make the message white. Types 2 and 4 bold the
        // whole line and whiten the message. Type 3 bolds only the name and whitens the message.
        // Types 5, 6 and 10 bold the whole line and leave the message in the TextView's own color.
        switch (entity.getIsBarrage()) {
            case 0:
                ForegroundColorSpan whitesy = new ForegroundColorSpan(whiteColor);
                spanStr.setSpan(whitesy, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 1:
                ForegroundColorSpan whitetext = new ForegroundColorSpan(whiteColor);
                spanStr.setSpan(whitetext, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //加白色文字
                Logger.debug("ChatServer", text + "==" + entity.getIsBarrage());
                ForegroundColorSpan white = new ForegroundColorSpan(whiteColor);
                spanStr.setSpan(white, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, nameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan whiteparty = new ForegroundColorSpan(whiteColor);
                spanStr.setSpan(whiteparty, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Logger.debug("ChatServer", text + "==" + entity.getIsBarrage());
                ForegroundColorSpan whiteBold = new ForegroundColorSpan(whiteColor);
                spanStr.setSpan(whiteBold, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 5:
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Logger.debug("ChatServer", text + "==" + entity.getIsBarrage() + "==哈哈哈哈哈==" + entity.toString());
                break;
            case 6:
                spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Logger.debug("ChatServer", text + "==" + entity.getIsBarrage() + "==哈哈哈哈哈==" + entity.toString());
                break;
            case BARRAGE_TYPE:

                spanStr.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Logger.debug("ChatServer", text + "==" + entity.getIsBarrage());
                break;
            default:
                Logger.debug("ChatServer默认白色", text + "==" + entity.getIsBarrage());
                ForegroundColorSpan white1 = new ForegroundColorSpan(whiteColor);
                spanStr.setSpan(white1, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        //私聊信息加白色文字
        String touid = entity.getTouid();
        // A private message is one whose touid is set and not "0", where either the recipient or
        // the sender (getId) is the current user. Its message is forced white, and this span wins
        // over earlier colors because it is added later over the same range. touid must be numeric
        // here because Integer.parseInt is applied to it.
        if (null != touid && !touid.equals("0")
                && ((Integer.parseInt(touid) == UserSession.getInstance().getUid())
                || (entity.getId() == UserSession.getInstance().getUid()))) {
            Logger.debug("ChatServer", "===0000=====");
            ForegroundColorSpan white1 = new ForegroundColorSpan(whiteColor);
            spanStr.setSpan(white1, nameStr.length(), spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Views are recycled, so visibility is set in both branches to undo a GONE left by an
        // earlier type-3 row.
        if (entity.getIsBarrage() == 3) {
            tvLevel.setVisibility(View.GONE);
        } else {
            tvLevel.setVisibility(View.VISIBLE);
        }
        //等级显示
        tvLevel.setText(String.valueOf(entity.getLevel()));
        tvLevel.setBackgroundResource(entity.getLevelDrawableId());

        tvName.setText(spanStr);
        // LinkMovementMethod is needed for the name's ClickableSpan to receive taps. It is set on
        // every bind because rows are reused.
        tvName.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Keeps the row position from bind time and looks the item up again on tap. The list must not
     * change between binding and the tap, or a different ChatBean is reported.
     */
    private class UserNameSpan extends ClickableSpan {
        private int position;

        public UserNameSpan(int postion) {
            this.position = postion;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super keeps the link color and underline off, so the gold
            // ForegroundColorSpan stays visible and the name is drawn bold.
            ds.setUnderlineText(false);
            ds.setFakeBoldText(true);//改变字体粗细
        }

        @Override
        public void onClick(View widget) {
            AnalyticsEvents.onEvent("Watching_talk_UserName");
            // With no listener set, a tap still logs the analytics event but does nothing else.
            if (null != itemClickListener) {
                itemClickListener.onItemClick(getItem(position));
            }
        }
    }

    public void setOnItemClickListener(OnChatListItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
