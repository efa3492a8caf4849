/*
 * List adapter over one in-memory list of playback records, kept in insertion order. Rows reuse
 * inflated views through a ViewHolder stored as the view tag. Each row shows the title, a peak
 * count shortened to units of ten thousand with a W suffix, and the start day and time. Each
 * mutator changes the list and then notifies the list view so it redraws.
 */
package com.bridavia.rebo.live.playback.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.AppContext;
import com.bridavia.rebo.bean.PlayBackRecordBean;
import com.bridavia.rebo.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayBackRecordAdapter extends BaseSwipListAdapter {
    private ArrayList<PlayBackRecordBean> records = new ArrayList<>();
    private final static int WAN_THRESHOLD = 10000;

    /**
     * Applies to every row alike; set once at construction from whether the viewer owns the
     * records.
     */
    private boolean swipeEnabled;

    public PlayBackRecordAdapter(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean getSwipEnableByPosition(int position) {
        return swipeEnabled;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when an earlier record is removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled row, a new one is inflated and its text views are cached in a holder
        // kept as the tag; recycled rows reuse that holder.
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) AppContext.getInstance().getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_playbackrecord, viewGroup, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_live_name);
            holder.readCountView = (TextView) convertView.findViewById(R.id.tv_live_read_number);
            holder.firstDateView = (TextView) convertView.findViewById(R.id.tv_first_date);
            holder.secondDateView = (TextView) convertView.findViewById(R.id.tv_second_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PlayBackRecordBean record = (PlayBackRecordBean) getItem(i);
        holder.titleView.setText(record.getTitle());
        // Peak count and start time arrive as strings and are parsed here; a non-numeric value
        // throws NumberFormatException while the row is bound.
        long peakNum = Long.parseLong(record.getPeakNum());
        String formatReadNum = "";
        // Counts of 10000 and up are divided and rounded to the nearest whole: 15000 gives 1.5 and
        // shows 2W, 12000 shows 1W; lower counts such as 9999 show the raw string.
        if (peakNum >= WAN_THRESHOLD) {
            formatReadNum = Math.round(peakNum*1.0f/WAN_THRESHOLD) + "W";
        } else {
            formatReadNum = record.getPeakNum();
        }
        holder.readCountView.setText(formatReadNum);

        holder.firstDateView.setText(DateUtils.formatDay(Long.parseLong(record.getStarttime())));
        holder.secondDateView.setText(DateUtils.formatTime(Long.parseLong(record.getStarttime())));

        // When the record's formatted day equals the string formatDate gives for now, the day line
        // is hidden and only the time shows.
        boolean todayBefore = DateUtils.formatDay(Long.parseLong(record.getStarttime())).equals(DateUtils.formatDate(System.currentTimeMillis()));
        holder.firstDateView.setVisibility(todayBefore ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public void addRecord(PlayBackRecordBean record) {
        records.add(record);
        notifyDataSetChanged();
    }

    public void addRecords(List<PlayBackRecordBean> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * position must be in range, or ArrayList.remove throws IndexOutOfBoundsException.
     */
    public void removeRecord(int position) {
        this.records.remove(position);
        notifyDataSetChanged();
    }

    public void clearRecords() {
        records.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private TextView titleView;
        private TextView readCountView;
        private TextView firstDateView;
        private TextView secondDateView;
    }
}
