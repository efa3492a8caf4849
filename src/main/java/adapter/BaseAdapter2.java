package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own copy of a list of items. A subclass names the row layout and fills a
 * row in convert, looking the row's views up with findView.
 */
public abstract class BaseAdapter2<T> extends BaseAdapter {

    private final List<T> data = new ArrayList<>();
    private View row;

    /**
     * @param data the first items; null for none
     */
    public BaseAdapter2(List<T> data) {
        if (data != null) {
            this.data.addAll(data);
        }
    }

    protected abstract int getItemLayoutId();

    protected abstract void convert(View view, T item, int position);

    /**
     * A view of the row being filled by convert.
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) row.findViewById(id);
    }

    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        }
        row = convertView;
        convert(convertView, getItem(position), position);
        return convertView;
    }
}
