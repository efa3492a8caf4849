package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list of items: each row is inflated from getLayoutId() and filled by convert,
 * which looks its views up with findView on the row being bound.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private View currentRow;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract int getLayoutId();

    protected abstract void convert(View view, T item, int position);

    protected View findView(int id) {
        return currentRow.findViewById(id);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        currentRow = convertView;
        convert(convertView, getItem(position), position);
        return convertView;
    }
}
