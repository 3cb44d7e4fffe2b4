package www.beiniu.com.rookie.base;

import android.os.Bundle;

import www.beiniu.com.rookie.fragments.ImageDialogFragment;

/**
 * An activity whose lists' picture clicks open the picture big in ImageDialogFragment.
 */
public class ImageClickActivity extends BaseFragmentActivity implements ImageClickCommonAdapter.OnImageClickListener {

    @Override
    public void onImageClick(String url) {
        ImageDialogFragment dialog = new ImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), "");
    }
}
