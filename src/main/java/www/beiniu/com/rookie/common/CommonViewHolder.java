/*
 * Inflates a row layout once, tags the row view with its holder and caches child views by id, so
 * an adapter's getView can reuse both the row and its lookups. get returns the holder of a
 * recycled row or builds a new one. The setters look views up through getView and return the
 * holder, so calls can be chained.
 */
package www.beiniu.com.rookie.common;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds the views of one row, looked up once; a row's convertView is reused.
 */
public class CommonViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back from a recycled convertView, so the tag must stay this holder.
        mConvertView.setTag(this);
    }

    /**
     * position is not used; a non-null convertView must be a row this class inflated, or the cast
     * fails.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first lookup for an id searches the row with findViewById and caches the result;
        // later lookups of that id read the SparseArray.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * Shows the picture at url through the image loader, with placeholder while it loads or fails.
     */
    public CommonViewHolder setImageByUrl(int viewId, String url, int placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageView iv = getView(viewId);
        ImageLoader.getInstance().displayImage(url, iv, options);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
