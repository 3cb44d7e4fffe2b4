/*
 * Serves as a banner page: createView builds one stretched ImageView, and updateUI, which needs
 * that view, shows the launcher icon and then loads the URL into it. Because the icon is set
 * first, the page shows it instead of its earlier picture until the new load completes.
 */
package www.beiniu.com.rookie.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

import www.beiniu.com.rookie.R;

/**
 * A banner page that shows the picture at a URL through the image loader.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String url) {
        imageView.setImageResource(R.drawable.ic_launcher);
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
