/*
 * A title bar view that inflates its own layout, reads a background, a left image and text, a
 * title, and a right image or text from XML attributes, and applies them to its child views. All
 * constructors end in the three-argument one. It inflates the layout and then calls initAttr,
 * which stores the attributes, recycles the array and calls initView. initView finds the children
 * and runs initLeft, initTitle and initRight. Each public setter changes one stored field and
 * reruns the matching init method, so it relies on initView having already found the children.
 */
package www.beiniu.com.rookie.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import www.beiniu.com.rookie.R;
import www.beiniu.com.rookie.utils.StringUtil;

public class SubTitleBar extends RelativeLayout {

    private RelativeLayout toolbar;
    private ImageButton top_left_img;
    private TextView top_left_text, tv_title;
    private ImageButton top_right_img;
    private TextView top_right_text;
    private Context mContext ;
    private int mBg;
    private int mLeftImg;
    private String mLeftText;
    private String mTitle;
    private int mRightImg;
    private String mRightText;
    private View rightView;
    private OnRightViewClickedListener mOnRightViewClickedListener;

    public SubTitleBar(Context context) {
        this(context , null);
    }

    public SubTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context ;

        // Attaching to this layout puts the inflated children inside it, so the findViewById calls
        // in initView can find them. This must happen before initAttr, because initAttr ends by
        // calling initView.
        LayoutInflater.from(context).inflate(R.layout.include_top_subtitlebar, this, true);

        // When the one- or two-argument constructor is used, defStyleAttr is 0, so only the
        // attributes set in XML or the theme are resolved.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SubTitleBar, defStyleAttr, 0);
        initAttr(typedArray);
    }

    private void initView() {
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        top_left_img = (ImageButton) findViewById(R.id.top_left_img);
        top_left_text = (TextView) findViewById(R.id.top_text_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        top_right_img = (ImageButton) findViewById(R.id.top_right_img);
        top_right_text = (TextView) findViewById(R.id.top_right_text);

        // A resource id of 0 means no background attribute was given, so the layout's own
        // background is left as it is.
        if(mBg != 0){ toolbar.setBackgroundResource(mBg);}
        initLeft();
        initTitle();
        initRight();
    }

    private void initAttr(TypedArray typedArray){
        // getIndexCount covers only the attributes that are actually set. Fields for unset
        // attributes keep their defaults of 0 or null, and the init methods read those defaults as
        // "hide" or "leave as is".
        int count = typedArray.getIndexCount() ;
        for(int i = 0 ; i < count ; i++){
            int index = typedArray.getIndex(i) ;
            switch (index){
                case R.styleable.SubTitleBar_stbBackground:
                    mBg = typedArray.getResourceId(index , 0 );
                    break ;
                case R.styleable.SubTitleBar_stbLeftImage:
                    mLeftImg = typedArray.getResourceId(index , 0 );
                    break ;
                case R.styleable.SubTitleBar_stbLeftText:
                    mLeftText = typedArray.getString(index);
                    break ;
                case R.styleable.SubTitleBar_stbTitle:
                    mTitle = typedArray.getString(index);
                    break ;
                case R.styleable.SubTitleBar_stbRightImage:
                    mRightImg = typedArray.getResourceId(index , 0 );
                    break ;
                case R.styleable.SubTitleBar_stbRightText:
                    mRightText = typedArray.getString(index);
                    break ;
            }
        }
        // The array is recycled once every value has been copied into fields. Nothing reads it
        // after this point.
        typedArray.recycle();
        initView();
    }

    public void setmOnRightViewClickedListener(OnRightViewClickedListener mOnRightViewClickedListener) {
        this.mOnRightViewClickedListener = mOnRightViewClickedListener;
    }

    public void setLeftText(String text){
        mLeftText = text ;
        initLeft();
    }

    public void setTitleText(String text){
        mTitle = text ;
        initTitle();
    }

    public void setRightImg(int resId){
        // Clearing the text makes the image the only right-side content. Passing 0 together with
        // no text hides both right-side views.
        mRightImg = resId;
        mRightText = null ;
        initRight();
    }

    public void setRightText(String text){
        // The image is zeroed because initRight shows the image whenever mRightImg is nonzero, and
        // the text would otherwise never appear.
        mRightImg = 0;
        mRightText = text ;
        initRight();
    }

    private void initLeft(){
        if(top_left_img != null){
            if(mLeftImg != 0){ top_left_img.setImageResource(mLeftImg);}

            // Each call to initLeft sets a new listener, which replaces the previous one.
            top_left_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back action runs only when the view was built with an Activity context;
                    // with any other context the tap does nothing.
                    if(mContext instanceof Activity){
                        ((Activity)mContext).onBackPressed();
                    }
                }
            });
        }

        if(StringUtil.isEmpty(mLeftText)){
            top_left_text.setVisibility(GONE);
        }else{
            top_left_text.setText(mLeftText);
            top_left_text.setVisibility(VISIBLE);
        }
    }

    private void initTitle(){
        if(StringUtil.isEmpty(mTitle)){
            tv_title.setVisibility(GONE);
        }else{
            tv_title.setText(mTitle);
            tv_title.setVisibility(VISIBLE);
        }
    }

    private void initRight(){
        // The image takes priority over the text. For example, mRightImg nonzero together with
        // mRightText "Save" shows only the image.
        if(mRightImg == 0){
            top_right_img.setVisibility(GONE);
            if(StringUtil.isEmpty(mRightText)){
                top_right_text.setVisibility(GONE);
            }else {
                top_right_text.setText(mRightText);
                top_right_text.setVisibility(VISIBLE);
                rightView = top_right_text ;
            }
        }else{
            top_right_img.setImageResource(mRightImg);
            top_right_img.setVisibility(VISIBLE);
            rightView = top_right_img ;
        }

        if(rightView != null){
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so a listener set after inflation
                    // through setmOnRightViewClickedListener still receives clicks.
                    if(mOnRightViewClickedListener != null ){
                        mOnRightViewClickedListener.onRightViewClicked(v);
                    }
                }
            });
        }
    }

    /**
     * The callback receives the right view that was tapped, which is either the image button or
     * the text view.
     */
    public interface OnRightViewClickedListener {
        public void onRightViewClicked(View view) ;
    }
}
