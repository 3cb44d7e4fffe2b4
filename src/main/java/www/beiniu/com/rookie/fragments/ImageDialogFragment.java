/*
 * Shows one image in a dialog without a title. Universal Image Loader loads it from the URL passed
 * in the arguments under "url", as SelectGreensFragment.onImageClick sets it.
 */
package www.beiniu.com.rookie.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import www.beiniu.com.rookie.R;

public class ImageDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog gets its content, which is why it comes first in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getArguments().getString("url");
        View rootView = inflater.inflate(R.layout.dialogfragment_image, container, false);
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv);

        // A null or empty URL and a failed load both show the placeholder; RGB_565 uses two bytes
        // per pixel and no alpha, half of ARGB_8888.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_xihongshi)
                .showImageOnFail(R.drawable.default_xihongshi)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(url, iv, displayImageOptions);

        return rootView;
    }
}
