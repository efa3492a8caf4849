/*
 * Binds a list of UserBean into item_attention_fans rows. convert passes each user, together with
 * that user's own isattention value, to bindUser. bindUser finds the row's views and fills the
 * avatar, sex icon, level badge, name, signature, follow icon and verified badge. Because bindUser
 * takes the follow state as a separate argument, a subclass can show a different state, or pass a
 * negative value to hide the follow icon.
 */
package user;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseAdapter2;
import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.utils.AuthBadgeUtils;

import java.util.List;

/**
 * Rows of a user list (follows, fans): avatar, name, sex, level, verified badge, signature and how
 * the signed-in user follows them.
 */
public class FansAdapter extends BaseAdapter2<UserBean> {

    /**
     * By follow state: 0 not following, 1 following, 2 blacklisted, 3 following each other.
     */
    private static final int[] ATTENTION_ICONS = {R.drawable.fans_add_icon, R.drawable.fans_icon,
            R.drawable.fans_add_icon, R.drawable.fans_each_icon};

    public FansAdapter(List<UserBean> users, Activity activity) {
        super(users);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_attention_fans;
    }

    @Override
    protected void convert(View view, UserBean user, int position) {
        // Shows the follow relation that the server put on this user's bean.
        bindUser(user, user.getIsattention());
    }

    protected void bindUser(UserBean user, int attention) {
        ImageLoader.getInstance().loadImage((ImageView) findView(R.id.cv_userHead), user.getAvatar(), R.drawable.avater_load_icon);
        ((ImageView) findView(R.id.tv_item_usex)).setImageResource(user.getSex() == 1 ? R.drawable.choice_sex_male : R.drawable.choice_sex_femal);
        TextView level = findView(R.id.tv_item_ulevel);
        level.setText(String.valueOf(user.getLevel()));
        // Both the level text and its background come from the bean, so the badge colour follows
        // the bean's own level-to-drawable mapping.
        level.setBackgroundResource(user.getLevelDrawableId());
        ((TextView) findView(R.id.tv_item_uname)).setText(user.getUser_nicename());
        ((TextView) findView(R.id.tv_item_usign)).setText(user.getSignature());
        ImageView attentionView = findView(R.id.iv_item_attention);
        // A negative state hides the icon. States 0 to 3 index ATTENTION_ICONS, for example 3
        // shows fans_each_icon, so a state must stay below the table's length of 4.
        attentionView.setVisibility(attention < 0 ? View.GONE : View.VISIBLE);
        if (attention >= 0) {
            attentionView.setImageResource(ATTENTION_ICONS[attention]);
        }
        AuthBadgeUtils.setVerifiedVisibility(user, findView(R.id.fans_authentication_view));
    }
}
