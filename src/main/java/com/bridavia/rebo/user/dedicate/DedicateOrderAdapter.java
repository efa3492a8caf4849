/*
 * Adapts a list of OrderBean records to list rows: positions 0, 1 and 2 each get their own layout,
 * and every later position shares an item layout. getItemViewType picks the layout, and getView
 * inflates or recycles it through a ViewHolder kept as the row's tag. getView then binds the
 * avatar, level, sex, name, total and badge, plus a rank number from the fourth row on. The add,
 * remove and clear methods change mOrders and notify the list so it rebinds.
 */
package com.bridavia.rebo.user.dedicate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.OrderBean;
import com.bridavia.rebo.utils.AuthBadgeUtils;
import com.bridavia.rebo.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DedicateOrderAdapter extends BaseAdapter {

    private static final String TAG = "DedicateOrderAdapter";
    /**
     * Must equal the number of TYPE_ values, 0 to 3, because getItemViewType has to return a value
     * below this count.
     */
    private static final int VIEW_TYPE_COUNT = 4;
    private static final int TYPE_TOP1 = 0;
    private static final int TYPE_TOP2 = 1;
    private static final int TYPE_TOP3 = 2;
    private static final int TYPE_ITEM = 3;
    private LayoutInflater mInflater;
    private ArrayList<OrderBean> mOrders;

    /**
     * The inflater comes from the application context held by AppContext, not from an activity.
     */
    public DedicateOrderAdapter() {
        mInflater = (LayoutInflater) AppContext.getInstance()
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mOrders = new ArrayList<>();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    @Override
    public int getCount() {
        return mOrders.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1. The activity's
     * click handler relies on this method to find the tapped row's record.
     */
    public OrderBean getOrder(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot, not the record, across
        // inserts and removals.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    // The first three ranks each have their own layout
    @Override
    public int getItemViewType(int position) {
        // Example: position 2 gives TYPE_TOP3, and position 7 gives TYPE_ITEM.
        int type;
        if (position == 0) {
            type = TYPE_TOP1;
        } else if (position == 1) {
            type = TYPE_TOP2;
        } else if (position == 2) {
            type = TYPE_TOP3;
        } else {
            type = TYPE_ITEM;
        }
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        int type = getItemViewType(position);

        // ListView only hands back a convertView of the same view type, so the ViewHolder in its
        // tag always matches the layout being reused.
        if (convertView == null) {
            vh = new ViewHolder();
            if (type == TYPE_TOP1) {
                convertView = mInflater.inflate(R.layout.view_order_top1, parent, false);
            } else if (type == TYPE_TOP2) {
                convertView = mInflater.inflate(R.layout.view_order_top2, parent, false);
            } else if (type == TYPE_TOP3) {
                convertView = mInflater.inflate(R.layout.view_order_top3, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.item_order_user, parent, false);
            }

            // The holder is filled from ids shared by all four layouts; if a layout lacks one of
            // these ids, that holder field is null.
            vh.avatar = (CircleImageView) convertView.findViewById(R.id.ci_order_item_u_head);
            vh.level = (TextView) convertView.findViewById(R.id.tv_order_item_u_level);
            vh.sex = (ImageView) convertView.findViewById(R.id.iv_order_item_u_sex);
            vh.name = (TextView) convertView.findViewById(R.id.tv_order_item_u_name);
            vh.gx = (TextView) convertView.findViewById(R.id.tv_order_item_u_gx);
            vh.authentication = (ImageView) convertView.findViewById(R.id.authentication_view);
            vh.no = (TextView) convertView.findViewById(R.id.tv_order_item_u_no);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        OrderBean order = mOrders.get(position);
        ImageLoader.getInstance().loadImage(vh.avatar, order.getAvatar(), R.drawable.avater_load_icon);
        vh.level.setText(String.valueOf(order.getLevel()));
        // A sex value of 1 shows the male icon; any other value, including 0, shows the female
        // icon.
        vh.sex.setImageResource(order.getSex() == 1 ? R.drawable.choice_sex_male : R.drawable.choice_sex_femal);
        vh.name.setText(order.getUser_nicename());
        vh.gx.setText(order.getTotal());

        // Only item rows show a rank number, counted from one, so position 3 shows "4". The null
        // check covers a layout without tv_order_item_u_no.
        if (position > 2 && type == TYPE_ITEM){
            if (vh.no != null) vh.no.setText(String.valueOf(position + 1));
        }

        // AuthBadgeUtils sets the badge view's visibility from the verification reason and the
        // authentication flag.
        AuthBadgeUtils.setTextVisibility(order.getVerified_reason(), order.getIsAuthentication(), vh.authentication);

        return convertView;
    }

    static class ViewHolder {
        public CircleImageView avatar;
        public TextView level;
        public ImageView sex;
        public TextView name;
        public TextView gx;
        public ImageView authentication;
        public TextView no;
    }

    /**
     * Each mutator calls notifyDataSetChanged, so the ListView asks again for getCount and rebinds
     * the visible rows.
     */
    public void addOrder(OrderBean bean) {
        mOrders.add(bean);
        notifyDataSetChanged();
    }

    public void addOrders(List<OrderBean> orders) {
        mOrders.addAll(orders);
        notifyDataSetChanged();
    }

    /**
     * Removing a record shifts the later ones up, which changes their layouts and ranks. For
     * example, removing position 0 moves the old position 1 into the top-1 layout.
     */
    public void removeOrder(int position) {
        mOrders.remove(position);
        notifyDataSetChanged();
    }

    public void clearOrders() {
        mOrders.clear();
        notifyDataSetChanged();
    }
}
