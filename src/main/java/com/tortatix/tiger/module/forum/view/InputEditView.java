/*
 * Builds a reply input bar around an EditText supplied by the host, with an emotion picker split
 * into pages of 20 cells, a strip of attached photos, a vote button and a send button. The
 * constructor inflates the layout, fills the annotated fields, and then builds the photo selector,
 * the emotion pages and the click wiring, in that order. initData must hand over the EditText
 * before any text, emotion or photo action runs, because all of them read or change mEditText.
 * Each added photo appends an [attachimg]id[/attachimg] tag to the text, and removing a photo
 * strips that tag again. Send checks login, the group's reply permission and non-blank text before
 * calling OnSendListener.
 */
package com.tortatix.tiger.module.forum.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvetro.util.StringUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.EmotionManager;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.PhotoSelect;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.ui.EmotionGroupView;
import com.tortatix.tiger.common.ui.EmotionIndicatorView;
import com.tortatix.tiger.module.forum.PublishPostActivity;
import com.tortatix.tiger.module.forum.adapter.EmotionGridViewAdapter;
import com.tortatix.tiger.module.forum.adapter.EmotionPagerAdapter;
import com.tortatix.tiger.module.forum.adapter.PhotoGridViewAdapter;
import com.tortatix.tiger.module.forum.bean.Emotion;
import com.tortatix.tiger.util.DeviceUtils;
import com.tortatix.tiger.util.DfgaUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.UserUtils;
import com.tortatix.tiger.util.ViewMappingUtils;
import com.tortatix.tiger.util.ViewUtils;
import com.tortatix.tiger.util.ui.EmojiFilter;
import com.tortatix.tiger.util.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入内容的View，内置处理了 贴图，表情。
 */
public class InputEditView extends LinearLayout implements View.OnClickListener {

    // 编辑框
    EditText mEditText;

    /**
     * These annotated fields are filled by ViewMappingUtils.mapView in init from the inflated
     * view_input_edit layout, so they can be used once the constructor has returned.
     */
    @ViewMapping(id = R.id.emotion_layout)
    LinearLayout mEmotionLayout;
    @ViewMapping(id = R.id.emotion_group_1)
    EmotionGroupView mEmotionGroupView1;
    @ViewMapping(id = R.id.indicator)
    EmotionIndicatorView mEmotionIndicatorView;
    @ViewMapping(id = R.id.emotion_pager)
    ViewPager mViewPager;
    @ViewMapping(id = R.id.reply_emotion)
    ImageView mEmotionImage;


    @ViewMapping(id = R.id.publish_post_gridview)
    GridView mPhotoGridView;
    @ViewMapping(id = R.id.publish_post_photo_scorllview)
    HorizontalScrollView mPhotoScrollView;
    @ViewMapping(id = R.id.reply_picture)
    ImageView mPictureImage;
    @ViewMapping(id = R.id.send_layout)
    RelativeLayout mSendLayout;
    @ViewMapping(id = R.id.send_btn)
    Button mSendBtn;

    @ViewMapping(id = R.id.vote)
    ImageView mVoteImage;


    private Context mContext;

    private OnSendListener mOnSendListener;


    private String mFid;

    private Dialog mBigImageDialog;
    private ImageView mBigImageView;
    private TextView mDeleteBtn;
    private PhotoSelect mPhotoSelect;

    private PhotoGridViewAdapter mPhotoGridViewAdapter;

    /**
     * This cap is passed to PhotoSelect, and showPhotoSelect compares the photo list size against
     * it to refuse another pick.
     */
    private static final int MAX_PHOTOS = 9;

    private EmotionPagerAdapter mEmotionPagerAdapter;
    /**
     * This value is handed to every EmotionGridViewAdapter. Nothing in this class assigns it, so
     * it stays at the int default of 0.
     */
    private int emotion_map_type;
    private InputMethodManager mInputMethodManager;

    /**
     * 是否显示贴图按钮
     *
     * @param isShow
     */
    public void showPicture(boolean isShow) {

        mPictureImage.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 是否显示投票
     *
     * @param isShow
     */
    public void showVote(boolean isShow) {

        mVoteImage.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Call this once after construction. It sets the EditText that the callbacks and listeners
     * below depend on, attaches the watcher and the focus, click and touch listeners, and starts
     * with the keyboard hidden.
     */
    public void initData(EditText editText, OnSendListener sendListener) {
        mEditText = editText;
        mOnSendListener = sendListener;
        setEditTextListener();
        ViewUtils.hideKeyboard(mEditText);
    }


    /**
     * mPhotoSelect is created in the constructor, so the null check only matters if this runs
     * during construction. The fid is kept here and also forwarded to the selector.
     */
    public void setFid(String fid) {

        this.mFid = fid;

        if (mPhotoSelect != null) {
            mPhotoSelect.setmFid(fid);
        }
    }


    public InputEditView(Context context) {
        this(context, null);
    }

    public InputEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout must be inflated before mapView, because mapping looks ids up in the inflated
     * tree. The three init calls all use mapped views, so they must come after it.
     */
    private void init(Context context) {

        mContext = context;

        View view = inflate(mContext, R.layout.view_input_edit, this);
        ViewMappingUtils.mapView(this, view);

        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        initPhoto();
        initEmotionGridView();
        initListener();
    }

    //初始化贴图
    private void initPhoto() {
        // The selector runs this callback with each added photo. It appends the photo's tag to the
        // text and then refreshes the send button's state from the new text.
        mPhotoSelect = new PhotoSelect(mContext, new PublishPostActivity.UploadPhotoSuccessCallback() {
            @Override
            public void callBackAddPhotoToContent(PhotoItemBean item) {
                mEditText.getText().append(getImgForumString(item.id));
                setSendClick();

                // Focus is requested 100 ms later instead of right away.
                mEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEditText.requestFocus();
                    }
                }, 100);
                if (mPhotoGridViewAdapter != null) {
                    mPhotoGridViewAdapter.notifyDataSetChanged();
                }
                //加了一张图片，就显示缩略图
                mPhotoScrollView.setVisibility(VISIBLE);
                if (mPhotoScrollView != null) {
                    mPhotoScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mPhotoScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                }
            }
        }, MAX_PHOTOS);

        // The adapter is built on the same list returned by getPhotoFiles, so changes the selector
        // makes show up after notifyDataSetChanged. Its click listener reads the PhotoItemBean
        // stored as the clicked view's tag.
        mPhotoGridViewAdapter = new PhotoGridViewAdapter(mContext, mPhotoGridView, mPhotoSelect.getPhotoFiles(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoItemBean item = (PhotoItemBean) v.getTag();
                if (item == null) {
                    return;
                }
                String tag = getImgForumString(item.id);
                // replace removes every copy of this photo's tag, for example each
                // "[attachimg]42[/attachimg]" for id 42. setText then puts the caret at the end of
                // the shortened text.
                String content = mEditText.getText().toString().replace(tag, "");
                mEditText.setText(content);
                mEditText.setSelection(content.length());

                if (mPhotoGridViewAdapter.getmFileItems() == null || mPhotoGridViewAdapter.getmFileItems().size() < 1) {
                    mPhotoScrollView.setVisibility(GONE);
                }
                // Raising the selector's max count by one gives back the slot the removed photo
                // used.
                mPhotoSelect.setMaxCount(mPhotoSelect.getMaxCount() + 1);
            }
        });
        mPhotoGridView.setAdapter(mPhotoGridViewAdapter);
        mPhotoGridViewAdapter.notifyDataSetChanged();
    }

    private void initEmotionGridView() {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                mEmotionIndicatorView.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }
        });

        // The grid is laid out as 7 columns with 8 gaps. For example, with a 1080 px screen and 15
        // dp = 45 px, space is 360 and columnWidth is (1080 - 360) / 7 = 102 after integer
        // division. That makes height 3 * 102 + 45 * 4 = 486, which is room for three rows.
        int width = DeviceUtils.getScreenWidthInPixel(mContext);
        int horizontalSpacing = ViewUtils.dip2px(mContext, 11);
        int verticalSpacing = ViewUtils.dip2px(mContext, 15);
        int space = verticalSpacing * (8);
        int columnWidth = (width - space) / 7; // 平均分布

        int height = 3 * columnWidth + verticalSpacing * 4;

        List<GridView> list= new ArrayList<GridView>();
        List<String> emotionImgNameList = new ArrayList<String>();
        List<String> emotionCodeList = new ArrayList<String>();

        // The emotion list is cut into pages of 20. Each time a page fills, a grid is built from
        // it and fresh lists are started, so earlier pages keep their own lists.
        for (Emotion item : EmotionManager.getInstance(mContext).getEmotionList()) {
            emotionImgNameList.add(item.getImageName());
            emotionCodeList.add(item.getCode());

            if (emotionImgNameList.size() == 20) {
                list.add(createEmotionGridView(emotionImgNameList, emotionCodeList, width, verticalSpacing, horizontalSpacing, columnWidth, height));
                emotionImgNameList = new ArrayList<String>();
                emotionCodeList = new ArrayList<String>();
            }
        }

        // The last page is padded with empty names and codes up to 20. For example, 45 emotions
        // give pages of 20, 20 and 5 + 15 blanks. Blank cells are ignored on click by the isEmpty
        // check, and an empty emotion list gives no pages at all.
        if (emotionImgNameList.size() > 0) {
            int emptySize = 20 - emotionImgNameList.size();

            for (int i = 0; i < emptySize; i++) {
                emotionImgNameList.add("");
                emotionCodeList.add("");
            }

            list.add(createEmotionGridView(emotionImgNameList, emotionCodeList, width, verticalSpacing, horizontalSpacing, columnWidth, height));
        }

        // 默认分组索引是第一个
        mEmotionGroupView1.setSelect();
        mEmotionGroupView1.setImageResorce(R.drawable.emotion_default);
        mEmotionGroupView1.setVisibility(GONE);

        // The indicator gets one point per page, and onPageSelected animates from the previous
        // page to the new one.
        mEmotionIndicatorView.initIndicator(list.size());

        // GridView作为一个View对象添加到ViewPager集合中
        mEmotionPagerAdapter = new EmotionPagerAdapter(list);
        mViewPager.setAdapter(mEmotionPagerAdapter);

        // 设置ViewPager的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mViewPager.setLayoutParams(params);

    }

    /**
     * Builds one page. The padding uses horizontalSpacing, while both cell gaps use
     * verticalSpacing, which matches the 8-gap width sum above.
     */
    private GridView createEmotionGridView(List<String> imgNameList, List<String> codeList, int width, int verticalSpacing, int horizontalSpacing, int columnWidth, int height) {
        GridView gridView = new GridView(mContext);

        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(horizontalSpacing, horizontalSpacing, horizontalSpacing, horizontalSpacing);
        gridView.setHorizontalSpacing(verticalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

        // 设置GridView对应的Adapter
        gridView.setAdapter(new EmotionGridViewAdapter(mContext, imgNameList, codeList, columnWidth, emotion_map_type));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent.getAdapter() instanceof EmotionGridViewAdapter) {
                    EmotionGridViewAdapter adapter = (EmotionGridViewAdapter) parent.getAdapter();

                    // 删除表情的位置
                    if (position == adapter.getCount() - 1) {
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        return;
                    }

                    String code = adapter.getItemCode(position);
                    if (TextUtils.isEmpty(code)) {
                        return;
                    }

                    // 获取光标所在位置
                    if (mInputMethodManager.isActive(mEditText)) {
                        int curPosition = mEditText.getSelectionStart();
                        Editable editable = mEditText.getText();
                        editable.insert(curPosition, EmotionManager.getInstance(mContext).txtToEmotionImg(adapter.getItemCode(position)));
                    }
                }
            }
        });

        return gridView;
    }


    /**
     * When the emotion or picture listener is null, onClick falls back to the built-in behaviour.
     * The vote button has no default and does nothing unless a listener is set.
     */
    private View.OnClickListener onEmotionClickListener;
    private View.OnClickListener onPictureClickListener;
    private View.OnClickListener onVoteClickListener;

    public void setOnEmotionClickListener(OnClickListener listener) {
        onEmotionClickListener = listener;
    }

    public void setOnPictureClickListener(OnClickListener listener) {
        onPictureClickListener = listener;
    }

    public void setVoteClickListener(OnClickListener listener) {
        onVoteClickListener = listener;
    }

    public void setVoteImage(boolean isSelected) {

        mVoteImage.setImageResource(isSelected ? R.drawable.icon_published_vote : R.drawable.icon_publish_vote);
    }

    public void showSendLayout(boolean isShow) {
        mSendLayout.setVisibility(isShow ? VISIBLE : GONE);
    }


    public PhotoSelect getPhotoSelect() {
        return mPhotoSelect;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.reply_emotion:

                if (onEmotionClickListener == null) {

                    onDefaultEmotionClick();
                } else {

                    onEmotionClickListener.onClick(v);
                }

                break;
            case R.id.reply_picture:

                if (onPictureClickListener == null) {

                    onDefaultPictureClick();
                } else {
                    onPictureClickListener.onClick(v);
                }
                break;
            case R.id.send_btn:

                // If the user is not logged in, the login screen opens and nothing is sent. The
                // cast requires this view to be created with an Activity context.
                if (!AccountManager.getInstance().isHasLogin(mContext)) {

                    // 未登录
                    UserUtils.showLoginSDKWithoutCallback((Activity) mContext);

                    return;
                }

                //判读功能组权限： 1可以回复
                if ("1".equals(SharedPreferencesManager.getBBSCommonParam(mContext).getGroup()
                        .getAllowreply())) {
                    String findReply = mEditText.getText().toString();
                    // The raw text, including any attachment tags, is passed on only when
                    // checkContent accepts it.
                    if (checkContent(findReply)) {
                        if (mOnSendListener != null) {
                            mOnSendListener.onSend(findReply);
                        }
                    }

                } else {
                    ToastManager.getInstance().makeToast(mContext.getString(R.string.not_allow_reply), false);
                }
                break;

            case R.id.vote:

                // 默认不会去实现，会使用外部设置的function
                if (onVoteClickListener != null) {
                    onVoteClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * This default path is taken only when no picture listener is set. It checks login first, then
     * closes the emotion panel and the keyboard so the selector is not covered.
     */
    private void onDefaultPictureClick() {

        // 默认处理登录
        if (!AccountManager.getInstance().isHasLogin(mContext)) {
            UserUtils.showLoginSDKWithoutCallback((Activity) mContext);
            return;
        }

        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(GONE);

        }
        ViewUtils.hideKeyboard(this);
        showPhotoSelect();
    }

    public void showPhotoSelect() {

        // When exactly MAX_PHOTOS (9) photos are listed, a toast with that number is shown instead
        // of the selector. The same event is logged in both branches.
        if (mPhotoSelect.getPhotoFiles().size() == MAX_PHOTOS) {
            ToastManager.getInstance().makeToast(String.format(mContext.getString(R.string.upload_photo_max), MAX_PHOTOS), false);
            DfgaUtils.uploadEvent(mContext.getApplicationContext(), "lt_zengjiatupian");
        } else {
            mPhotoSelect.show();
            DfgaUtils.uploadEvent(mContext.getApplicationContext(), "lt_zengjiatupian");
        }
    }


    /**
     * Clicking the emotion button toggles the panel based on its current isShown state.
     */
    private void onDefaultEmotionClick() {

        if (!mEmotionLayout.isShown()) {
            showEmotionLayout();
        } else {
            hideEmotionLayout();
        }

        DfgaUtils.uploadEvent(mContext.getApplicationContext(), "lt_jiabiaoqing");
    }

    /**
     * requestFocus can fire the focus listener, which opens the keyboard. Hiding the keyboard
     * after that call keeps the panel in place of the keyboard, so this order matters.
     */
    public void showEmotionLayout() {
        mEmotionLayout.setVisibility(VISIBLE);
        // 获取焦点
        mEditText.requestFocus();
        // 隐藏软键盘
        ViewUtils.hideKeyboard(mEditText);
    }

    /**
     * isShown is also false when an ancestor of the panel is hidden, not only when the panel
     * itself is gone.
     */
    public boolean isEmotionShown() {
        return mEmotionLayout.isShown();
    }

    public void hideEmotionLayout() {
        mEmotionLayout.setVisibility(GONE);
    }


    private void initListener() {
        mSendBtn.setOnClickListener(this);
        mPictureImage.setOnClickListener(this);
        mEmotionImage.setOnClickListener(this);
        mVoteImage.setOnClickListener(this);

        // Positions below the photo count open that photo's preview. Any position at or past the
        // count opens the selector instead.
        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击贴图的处理，可能是查看大图也可能是＂添加＂

                if (position < mPhotoSelect.getPhotoFiles().size()) {
                    showBigImageDialog(position);
                } else {
                    showPhotoSelect();
                }
            }

        });
    }


    /**
     * This is public and adds a new watcher on every call, so calling it again stacks duplicate
     * listeners on the same EditText.
     */
    public void setEditTextListener() {
        mEditText.addTextChangedListener(
                new TextWatcher() {
                    int preCursor = 0;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // The caret is recorded before the edit, so afterTextChanged can find the
                        // span that was just inserted.
                        preCursor = mEditText.getSelectionStart();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        setSendClick();

                        // 过滤表情
                        int cursor = mEditText.getSelectionStart();
                        if (cursor > preCursor && EmojiFilter.containsEmoji(s.subSequence(preCursor, cursor).toString())) {
                            s.delete(preCursor, cursor);
                            ToastManager.getInstance().makeToast(mContext.getString(R.string.no_emoji), false);
                        }
                    }
                }
        );

        // Losing focus hides both the keyboard and the emotion panel. The send bar stays visible
        // while the field is focused or still holds text.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // 如果editText失去焦点，软键盘消失。若获得焦点，软键盘显示
                if (!hasFocus) {
                    ViewUtils.hideKeyboard(mEditText);
                    hideEmotionLayout();
                } else {
                    ViewUtils.showKeyboard(mContext);
                }

                boolean isShow = hasFocus || !TextUtils.isEmpty(mEditText.getText().toString());

                showSendLayout(isShow);
            }
        });

        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmotionLayout();
            }
        });

        // On finger-up, an open emotion panel is closed. Returning false lets the EditText still
        // handle the touch for caret placement and clicks.
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 点到输入框之后，自动收起表情
                    if (mEmotionLayout.isShown()) {
                        hideEmotionLayout();
                    }
                }
                return false;
            }
        });
    }

    /**
     * This rejects null, empty and whitespace-only text with a toast. For example, "   " trims to
     * "" and is refused.
     */
    private boolean checkContent(String content) {
        if (StringUtils.isNullOrEmpty(content)
                || StringUtils.isNullOrEmpty(content.trim())) {
            ToastManager.getInstance().makeToast(mContext.getString(R.string.reply_empty), false);
            return false;
        }
        return true;
    }

    /**
     * The button is clickable and shown with the active style only when the text is non-empty.
     * Otherwise it is not clickable and uses the grey style.
     */
    public void setSendClick() {

        boolean isEmpty = !TextUtils.isEmpty(mEditText.getText().toString());
        mSendBtn.setClickable(isEmpty);
        mSendBtn.setTextColor(isEmpty ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_545454));
        mSendBtn.setBackgroundResource(isEmpty ? R.drawable.bg_reply_send_clickable : R.drawable.bg_reply_send_unclick);
    }

    /**
     * Builds the tag for one attachment. For example, id 7 becomes "[attachimg]7[/attachimg]",
     * which is the same string the removal paths search for.
     */
    private String getImgForumString(int id) {

        return "[attachimg]" + id + "[/attachimg]";
    }

    /**
     * The dialog is built lazily on the first preview and reused after that. A tap anywhere on its
     * content view closes it.
     */
    private void initDialog() {
        mBigImageDialog = new Dialog(mContext, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_dialog_forum_big_photo, null);
        mDeleteBtn = (TextView) v.findViewById(R.id.delete_image);
        mBigImageView = (ImageView) v.findViewById(R.id.big_image);
        mBigImageDialog.setContentView(v);
        setDialogWindowParams();
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mBigImageDialog.dismiss();
            }
        });
    }

    /**
     * The dialog window is made full-size and centred, and it can be closed with back or by
     * touching outside.
     */
    private void setDialogWindowParams() {
        Window dialogWindow = mBigImageDialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        //设置弹出的位置
        lp.gravity = Gravity.CENTER;

        dialogWindow.setAttributes(lp);
        mBigImageDialog.setCanceledOnTouchOutside(true);
        mBigImageDialog.setCancelable(true);
    }

    /**
     * The bitmap is decoded for the screen width and two thirds of that height, for example 1080
     * by 720. The delete listener is bound again on every show so it captures the current
     * position.
     */
    private void showBigImageDialog(final int position) {
        if (null == mBigImageDialog) {
            initDialog();
        }
        ViewUtils.hideKeyboard(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = width * 2 / 3;
        Bitmap bitmap = ImageUtils
                .getBitmap(mPhotoSelect.getPhotoFiles().get(position).path, width, height);
        mBigImageView.setImageBitmap(bitmap);
        mDeleteBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deleting removes the item from the list shared with the grid adapter and then
                // refreshes the grid. It also strips the photo's tag from the text, hides the
                // strip when no items are left, and returns the slot to the selector.
                PhotoItemBean item = mPhotoSelect.getPhotoFiles().get(position);
                if (item == null) {
                    return;
                }
                mPhotoSelect.getPhotoFiles().remove(position);
                mPhotoGridViewAdapter.notifyDataSetChanged();
                mBigImageDialog.dismiss();
                DfgaUtils.uploadEvent(mContext.getApplicationContext(), "lt_shanchutupian");

                // 同时移除输入框中的内容
                String tag = getImgForumString(item.id);
                String content = mEditText.getText().toString().replace(tag, "");
                mEditText.setText(content);
                mEditText.setSelection(content.length());

                if (mPhotoGridViewAdapter.getmFileItems() == null || mPhotoGridViewAdapter.getmFileItems().size() < 1) {
                    mPhotoScrollView.setVisibility(GONE);
                }

                mPhotoSelect.setMaxCount(mPhotoSelect.getMaxCount() + 1);
            }
        });
        mBigImageDialog.show();
    }

    /**
     * The host must forward its results here. Results other than RESULT_OK are ignored. Otherwise
     * PhotoSelect handles the result, and then the grid is refreshed and scrolled to its newest
     * item.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        mPhotoSelect.onActivityResult(requestCode, resultCode, data);
        mPhotoGridViewAdapter.notifyDataSetChanged();
        mPhotoScrollView.post(new Runnable() {
            @Override
            public void run() {
                mPhotoScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * This clears the text, the shared photo list, the strip and the emotion panel. The selector's
     * max count is left as it is, and resetMaxCount is what restores it to 9.
     */
    public void resetEditReply() {

        mEditText.setText("");
        mPhotoSelect.getPhotoFiles().clear();
        mPhotoGridViewAdapter.notifyDataSetChanged();
        mPhotoScrollView.setVisibility(GONE);
        mEmotionLayout.setVisibility(GONE);
    }

    /**
     * 设置最大的图片的数量
     */
    public void resetMaxCount() {
        mPhotoSelect.setMaxCount(MAX_PHOTOS);
    }

    /**
     * 点击发送按钮时的回调
     */
    public interface OnSendListener {
        void onSend(String text);
    }

}
