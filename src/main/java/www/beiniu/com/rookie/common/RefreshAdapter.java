/*
 * Gives list adapters a shared data list and the count, item and id plumbing; subclasses supply
 * getView. replaceDatas keeps the list it is given as is and refreshes the view, and a null list
 * counts as empty.
 */
package www.beiniu.com.rookie.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter over a list whose content can be replaced.
 */
public abstract class RefreshAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;

    public RefreshAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public RefreshAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void replaceDatas(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the list is replaced.
        return position;
    }
}
