/*
 * Lets the user write a reply to a forum post, or to one comment on it, from typed text, emotion
 * codes shown as inline images, and attached photos. Each photo appears in the text as an
 * [attachimg]id[/attachimg] marker. The photo list held by PhotoSelect is shared by the photo
 * grid, the message text, the enlarge dialog and the upload task, and removing a photo also strips
 * its marker from the text. onInitView builds the photo helper and grid adapter, restores saved
 * state, then runs initData, initView and setViewAction in that order. Publishing checks the
 * message length in GBK bytes, then ReplyCommentTask may fetch a quote notice, sends the reply
 * with the photo ids, and hands the new comment list back to the caller through setResult.
 */
package com.tortatix.tiger.module.forum;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvetro.os.AsyncTask;
import com.syvetro.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.AccountManager;
import com.tortatix.tiger.common.ActionEvent;
import com.tortatix.tiger.common.ActionType;
import com.tortatix.tiger.common.PhotoItemBean;
import com.tortatix.tiger.common.PhotoSelect;
import com.tortatix.tiger.common.ViewMapping;
import com.tortatix.tiger.common.net.bean.Result;
import com.tortatix.tiger.common.ui.CanInnerScrollScrollView;
import com.tortatix.tiger.common.ui.CustomDialog;
import com.tortatix.tiger.module.BaseActivity;
import com.tortatix.tiger.module.forum.adapter.PhotoGridViewAdapter;
import com.tortatix.tiger.module.forum.bean.Comment;
import com.tortatix.tiger.module.forum.bean.Emotion;
import com.tortatix.tiger.module.forum.bean.Post;
import com.tortatix.tiger.module.forum.bean.QuoteContent;
import com.tortatix.tiger.module.forum.bean.ReplyLimit;
import com.tortatix.tiger.module.forum.bean.ReplyPostResult;
import com.tortatix.tiger.module.forum.net.ForumDownloader;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.FileUtils;
import com.tortatix.tiger.util.GsonUtils;
import com.tortatix.tiger.util.ImageUtils;
import com.tortatix.tiger.util.ui.EmojiFilter;
import com.tortatix.tiger.util.ui.ToastManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * onInitView uses the annotated view fields right away, so they must already be bound from this
 * layout when it runs.
 */
@ViewMapping(id = R.layout.activity_reply_post)
public class ReplyPostActivity extends BaseActivity {
    /**
     * Intent extra keys read by initData and written by getLaunchIntent; EXTRA_COMMENTLIST is
     * public because the caller reads the returned comment list from the result Intent under that
     * key.
     */
    private static final String EXTRA_REPLY_INDEX = "replyIndex";
    private static final String EXTRA_POST = "post";
    private static final String EXTRA_COMMENT = "comment";
    public static final String EXTRA_COMMENTLIST = "commentList";
    /**
     * Passed to PhotoSelect and checked by the photo grid click handler: once the list holds 7
     * photos, tapping the add position shows a limit toast instead of opening selection.
     */
    private static final int MAX_PHOTOS = 7;

    @ViewMapping(id = R.id.top_return)
    private TextView mTopReturnBtn;

    @ViewMapping(id = R.id.top_title)
    private TextView mTopTitleTextView;

    @ViewMapping(id = R.id.top_rightBtn)
    private Button mTopPublishBtn;

    /**
     * Defaults to 0 when the extra is absent; only values above 0 make ReplyCommentTask fetch a
     * quote notice for mComment, so mComment is dereferenced only in that case.
     */
    private int mReplyIndex;
    private Post mPost;
    private Comment mComment;

    @ViewMapping(id = R.id.reply_post_message)
    private EditText mMessageEditText;

    @ViewMapping(id = R.id.reply_post_emotion_gridview)
    private GridView mEmotionGridView;

    @ViewMapping(id = R.id.reply_post_emotion)
    private ImageButton mEmotionBtn;

    @ViewMapping(id = R.id.reply_post_scrollview)
    private CanInnerScrollScrollView mScrollView;

    @ViewMapping(id = R.id.reply_post_gridview)
    private GridView mPhotoGridView;

    @ViewMapping(id = R.id.reply_post_photo_scorllview)
    private HorizontalScrollView mPhotoScrollView;

    private PhotoGridViewAdapter mPhotoGridViewAdapter;

    /**
     * Loaded once from assets in initEmotionGridView; its index order is the emotion grid's
     * position order, which the grid click listener relies on.
     */
    private List<Emotion> mEmotionList;

    /**
     * Created on the first publish attempt with ReplyLimit's default bounds when still null.
     */
    private ReplyLimit mReplyLimit;

    InputMethodManager mInputMethodManager;

    /**
     * Owns the photo list read by the adapter, the enlarge dialog, checkBeforeBack,
     * onSaveInstanceState and the upload task.
     */
    private PhotoSelect mPhotoSelect;

    /**
     * Built lazily by initDialog the first time a photo is enlarged, then reused.
     */
    private Dialog mBigImageDialog;
    private ImageView mBigImageView;
    private TextView mDeleteBtn;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // After a photo upload succeeds, its marker is appended to the end of the message, not at
        // the cursor. The adapter is null-checked because this callback exists before the adapter
        // is assigned below.
        mPhotoSelect = new PhotoSelect(this, new PublishPostActivity.UploadPhotoSuccessCallback() {
            @Override
            public void callBackAddPhotoToContent(PhotoItemBean photoItemBean) {
                mMessageEditText.getText().append(getImgForumString(photoItemBean.id));
                if (mPhotoGridViewAdapter != null) {
                    mPhotoGridViewAdapter.notifyDataSetChanged();
                }
            }
        }, MAX_PHOTOS);
        // Restores the camera target path and the photo list after recreation; onSaveInstanceState
        // writes both keys only together, so checking "photoPath" covers the list too.
        if (savedInstanceState != null && savedInstanceState.containsKey("photoPath")) {
            mPhotoSelect.setPhotoAbsoluteFile(savedInstanceState.getString("photoPath"));
            ArrayList<PhotoItemBean> photoItemBean = savedInstanceState.getParcelableArrayList("photoList");
            mPhotoSelect.setPhotoFiles(photoItemBean);
        }
        // The delete listener finds the PhotoItemBean in the clicked view's tag and removes every
        // occurrence of its marker from the message; setText replaces the whole text and its
        // spans.
        mPhotoGridViewAdapter = new PhotoGridViewAdapter(ReplyPostActivity.this, mPhotoGridView
                , mPhotoSelect.getPhotoFiles(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoItemBean photoItemBean = (PhotoItemBean) v.getTag();
                if (photoItemBean != null) {
                    String deleteString = getImgForumString(photoItemBean.id);
                    String message = mMessageEditText.getText().toString().replace(deleteString, "");
                    mMessageEditText.setText(message);
                }
            }
        });
        mPhotoGridView.setAdapter(mPhotoGridViewAdapter);
        mPhotoGridViewAdapter.notifyDataSetChanged();

        // initView must come before setViewAction because the emotion click handlers read
        // mEmotionList, which initView loads.
        initData();
        initView();
        setViewAction();
    }

    /**
     * Builds the marker for a photo id, for example 42 gives "[attachimg]42[/attachimg]";
     * insertion and both removal paths call this, so they always agree on the exact string.
     */
    private String getImgForumString(int id) {
        StringBuilder sb = new StringBuilder();
        sb.append("[attachimg]").append(id).append("[/attachimg]");
        return sb.toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while no photo path is set, so a restore then starts with an empty
        // selection.
        if (!StringUtils.isEmpty(mPhotoSelect.getPhotoAbsolutePath())) {
            outState.putString("photoPath", mPhotoSelect.getPhotoAbsolutePath());
            outState.putParcelableArrayList("photoList", mPhotoSelect.getPhotoFiles());
        }
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing post or comment extra leaves the field null.
        mReplyIndex = intent.getIntExtra(EXTRA_REPLY_INDEX, 0);
        mPost = (Post) intent.getSerializableExtra(EXTRA_POST);
        mComment = (Comment) intent.getSerializableExtra(EXTRA_COMMENT);
    }

    private void initView() {
        mTopTitleTextView.setText(R.string.reply_post);
        mTopPublishBtn.setText(R.string.publish);
        mTopPublishBtn.setVisibility(View.VISIBLE);

        initEmotionGridView();
    }

    /**
     * Makes one map per emotion holding the drawable resource id looked up by image name
     * (getIdentifier returns 0 when no drawable matches). Grid position i shows
     * mEmotionList.get(i).
     */
    private void initEmotionGridView() {
        mEmotionList = getEmotionList();
        ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
        for (Emotion emotion : mEmotionList) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", getResources().getIdentifier(emotion.getImageName(), "drawable", getPackageName()));
            imageItem.add(map);
        }
        SimpleAdapter saImageItem = new SimpleAdapter(this, imageItem,
                R.layout.publish_post_grid_item, new String[]{"itemImage"},
                new int[]{R.id.emotion_image});
        mEmotionGridView.setAdapter(saImageItem);
    }

    private void setViewAction() {
        // Lets the message box scroll on its own inside the outer scroll view.
        mScrollView.setInnerScrollView(mMessageEditText);

        mTopReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any draft text or photo makes the top return button ask for confirmation first;
                // confirming finishes the activity and discards the draft.
                if (checkBeforeBack()) {
                    showAlertDialog("提示", ReplyPostActivity.this.getResources().getString(R.string.PublishNewThemeFragment_5));
                } else {
                    finish();
                }
            }
        });

        mTopPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is what gets validated and sent; toString drops spans, so
                // emotions go out as their text codes.
                String message = mMessageEditText.getText().toString().trim();
                if (checkContent(message)) {
                    AsyncTaskUtils.executeTask(new ReplyCommentTask(message));
                }
            }
        });

        mEmotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the emotion panel; opening it also hides the soft keyboard so the panel
                // is not covered.
                if (mEmotionGridView.getVisibility() == View.GONE) {
                    mEmotionGridView.setVisibility(View.VISIBLE);
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    mEmotionGridView.setVisibility(View.GONE);
                }
            }
        });

        mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the photo count open that photo enlarged; any position at or
                // past the count acts as "add". For example, with 3 photos, position 3 opens
                // PhotoSelect.
                if (position < mPhotoSelect.getPhotoFiles().size()) {
                    showBigImageDialog(position);
                } else {
                    if (mPhotoSelect.getPhotoFiles().size() == MAX_PHOTOS) {
                        ToastManager.getInstance().makeToast(String.format(getString(R.string.upload_photo_max), MAX_PHOTOS), false);
                    } else {
                        mPhotoSelect.show();
                    }
                }

            }
        });
        mEmotionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ":delete:" entry works as a backspace: if a whole emotion code ends at the
                // cursor, isDeleteEmotionMSG gives its start and the whole code is removed,
                // otherwise one character is. With text "ab:1:", cursor 5 and ":1:" in the list,
                // characters 2 to 5 are deleted.
                if (mEmotionList.get(position).getCode().equals(":delete:")) {
                    int deleteIndex = mMessageEditText.getSelectionStart();
                    // At cursor 0 there is nothing before it to delete.
                    if (deleteIndex > 0) {
                        int pre = isDeleteEmotionMSG(mMessageEditText.getText().toString(), deleteIndex);
                        if (pre != -1) {
                            mMessageEditText.getText().delete(pre, deleteIndex);
                        } else {
                            mMessageEditText.getText().delete(deleteIndex - 1, deleteIndex);
                        }
                    }
                } else {
                    // The emotion is inserted at the cursor only while the input method reports
                    // the message box as active; the inserted span displays the image but keeps
                    // the code as its text.
                    if (mInputMethodManager.isActive(mMessageEditText)) {
                        int index = mMessageEditText.getSelectionStart();
                        SpannableString spannableString = txtToEmotionImg(mEmotionList.get(position).getCode());
                        mMessageEditText.getText().insert(index, spannableString);
                    }
                }
            }
        });

        // Tapping the message box closes the emotion panel so the keyboard can take its place.
        mMessageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmotionGridView.getVisibility() == View.VISIBLE) {
                    mEmotionGridView.setVisibility(View.GONE);
                }
            }
        });

        // Rejects emoji: the cursor is recorded before each change, and if it moved forward the
        // inserted range is checked. For example, cursor 3 and a two-character paste give position
        // 5, so characters 3 to 5 are checked and, if they contain emoji, deleted with a toast.
        // Deletions, which move the cursor back, are not checked, so the nested callback from that
        // delete does nothing.
        mMessageEditText.addTextChangedListener(new TextWatcher() {
            int cursor = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cursor = mMessageEditText.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int position = mMessageEditText.getSelectionStart();
                if (position > cursor) {
                    String addContent = editable.subSequence(cursor, position).toString();
                    if (EmojiFilter.containsEmoji(addContent)) {
                        editable.delete(cursor, position);
                        ToastManager.getInstance().makeToast(getString(R.string.no_emoji), false);
                    }
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open emotion panel; only a second press leaves, with the same draft
        // confirmation as the top return button.
        if (mEmotionGridView.getVisibility() == View.VISIBLE) {
            mEmotionGridView.setVisibility(View.GONE);
        } else {
            if (checkBeforeBack()) {
                showAlertDialog("提示", ReplyPostActivity.this.getResources().getString(R.string.PublishNewThemeFragment_5));
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * True when the untrimmed text is non-empty, so whitespace alone counts, or when at least one
     * photo is attached.
     */
    private boolean checkBeforeBack() {
        return !TextUtils.isEmpty(mMessageEditText.getText().toString()) || mPhotoSelect.getPhotoFiles().size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach PhotoSelect. The scroll to the right end is posted so that
        // it runs after the grid has laid out the new photo, bringing the newest photo into view.
        if (resultCode == RESULT_OK) {
            mPhotoSelect.onActivityResult(requestCode, resultCode, data);
            mPhotoGridViewAdapter.notifyDataSetChanged();
            mPhotoScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mPhotoScrollView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
    }

    /**
     * Empty content shows a toast and returns false. Otherwise the size is counted in GBK bytes,
     * where each Chinese character is 2 bytes and ASCII is 1, so "你好a" counts 5. Sizes equal to
     * the minimum or maximum are accepted. If the encoding is unavailable, false is returned with
     * no toast.
     */
    private boolean checkContent(String content) {
        boolean hasGoodContent = false;
        if (StringUtils.isEmpty(content)) {
            ToastManager.getInstance().makeToast("回复内容不能为空", false);
        } else {
            if (mReplyLimit == null) {
                mReplyLimit = new ReplyLimit();
            }
            try {
                final int currentSize = content.getBytes("GBK").length;
                if (currentSize < mReplyLimit.getMinpostsize()) {
                    ToastManager.getInstance().makeToast(String.format("发帖内容不得少于%d个字符", mReplyLimit.getMinpostsize()), false);
                } else if (currentSize > mReplyLimit.getMaxpostsize()) {
                    ToastManager.getInstance().makeToast(String.format("发帖内容不得大于%d个字符", mReplyLimit.getMaxpostsize()), false);
                } else {
                    hasGoodContent = true;
                }
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return hasGoodContent;
    }


    /**
     * The result's text is always the code itself; an image span covers the whole code only when
     * the code matches an emotion, otherwise the code shows as plain text.
     */
    private SpannableString txtToEmotionImg(String code) {
        SpannableString spannableString = new SpannableString(code);
        String imageName = "";
        for (Emotion emotion : mEmotionList) {
            if (emotion.getCode().equals(code)) {
                imageName = emotion.getImageName();
                break;
            }
        }
        if (!StringUtils.isEmpty(imageName)) {
            ImageSpan imageSpan = new ImageSpan(ReplyPostActivity.this, getResources().getIdentifier(imageName, "drawable", getPackageName()));
            spannableString.setSpan(imageSpan, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    private List<Emotion> getEmotionList() {
        // Parses emotions.json from assets as a Result wrapping a list of Emotion and returns the
        // inner list.
        return GsonUtils.getResult(FileUtils.getContentFromAssets(ReplyPostActivity.this, "emotions.json"), new TypeToken<Result<List<Emotion>>>() {
        }).getResult();
    }

    /**
     * 判断是否是删除多字节表情的触发按钮点击
     *
     * @param str case 1:".....[:1:].....(:delete:)" case 2:".....[:1:]....(:delete:)" case 3:".....[
     * :1:].....(:delete:)..."
     */
    private int isDeleteEmotionMSG(String str, int location) {
        int result = -1;
        if (!StringUtils.isEmpty(str)) {
            String preString = str.substring(0, location);
            // Finds the last colon before the cursor; with none, no emotion can end there and -1
            // is returned.
            int pre = preString.lastIndexOf(":");
            if (pre != -1) {//query the ':' when prefix contains ':'
                // Cursor right after a colon: search for the previous colon to find the candidate
                // code's start. For "ab:1:" at 5, pre2 is 2 and the candidate is ":1:".
                if (pre == preString.length() - 1) {//case 1:'[:1:].....(:delete:)'
                    String preString2 = preString.substring(0, preString.length() - 1);
                    int pre2 = preString2.lastIndexOf(":");
                    if (pre2 != -1) {
                        String emotionCode = preString.substring(pre2, preString.length());//pre2 to pre.length
                        if (isEmotionCode(emotionCode)) {
                            result = pre2;
                        }
                    }
                } else {//case 2 or case 3
                    // Otherwise the candidate is the text from the last colon up to the cursor,
                    // such as ":1" for "ab:1" at 4, and it counts only if the list holds that
                    // exact code.
                    String emotionCode = preString.substring(pre, preString.length());
                    if (isEmotionCode(emotionCode)) {
                        result = pre;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Exact, case-sensitive match against every code in mEmotionList.
     */
    private boolean isEmotionCode(String code) {
        for (Emotion emotion : mEmotionList) {
            if (emotion.getCode().equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirming finishes the activity without saving the draft; cancelling only dismisses the
     * dialog and keeps the user on the screen.
     */
    protected void showAlertDialog(String title, String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * 查看大图
     */
    private void showBigImageDialog(final int position) {
        if (mBigImageDialog == null) {
            initDialog();
        }
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Decodes the photo at a size bounded by the screen width and two thirds of it, for
        // example 1080 by 720 on a 1080-pixel-wide screen.
        mBigImageView.setImageBitmap(ImageUtils.getBitmap(mPhotoSelect.getPhotoFiles().get(position).path, outMetrics.widthPixels, outMetrics.widthPixels * 2 / 3));
        // Rebound on every show so the delete button acts on the photo at this call's position: it
        // removes the photo from the list, strips its marker from the text, refreshes the grid and
        // closes the dialog.
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoItemBean photoItemBean = mPhotoSelect.getPhotoFiles().remove(position);
                mMessageEditText.setText(mMessageEditText.getText().toString().replace(getImgForumString(photoItemBean.id), ""));
                mPhotoGridViewAdapter.notifyDataSetChanged();
                mBigImageDialog.dismiss();
            }
        });
        mBigImageDialog.show();
    }

    private void initDialog() {
        mBigImageDialog = new Dialog(this, R.style.Dialog);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.dialog_forum_big_photo, null);
        mDeleteBtn = (TextView) dialogView.findViewById(R.id.delete_image);
        mBigImageView = (ImageView) dialogView.findViewById(R.id.big_image);
        mBigImageDialog.setContentView(dialogView);
        setDialogWindowParams();
        // Tapping anywhere on the dialog's content closes it.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBigImageDialog.dismiss();
            }
        });
    }

    private void setDialogWindowParams() {
        Window window = mBigImageDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog fill the screen, centred, and closable by back or by an outside touch.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        mBigImageDialog.setCanceledOnTouchOutside(true);
        mBigImageDialog.setCancelable(true);
    }

    /**
     * Post and Comment travel as Serializable extras, matching the getSerializableExtra casts in
     * initData.
     */
    public static Intent getLaunchIntent(Context context, int replyIndex, Post post, Comment comment) {
        Intent intent = new Intent(context, ReplyPostActivity.class);
        intent.putExtra(EXTRA_REPLY_INDEX, replyIndex);
        intent.putExtra(EXTRA_POST, post);
        intent.putExtra(EXTRA_COMMENT, comment);
        return intent;
    }

    /**
     * onPreExecute shows a non-cancellable progress dialog, doInBackground does the network calls
     * off the UI thread, and onPostExecute closes the dialog and acts on the result code.
     */
    private class ReplyCommentTask extends AsyncTask<Integer, String, Result<ReplyPostResult>> {
        private String message;
        private ProgressDialog dialog;

        public ReplyCommentTask(String message) {
            this.message = message;
        }

        @Override
        protected void onPreExecute(Integer... integers) {
            super.onPreExecute(integers);
            dialog = new ProgressDialog(ReplyPostActivity.this);
            dialog.setMessage("正在发表回复");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Result<ReplyPostResult> doInBackground(Integer... integers) {

            ForumDownloader forumSrv = new ForumDownloader(ReplyPostActivity.this);
            Result<QuoteContent> jsonResult = null;
            // When replying to a numbered comment, a quote notice is fetched for the post's tid
            // and the comment's pid. If that call returns a result without a valid code, or a
            // valid one with no notice, the message is prefixed with the comment's floor number
            // and a CRLF instead. A null result adds neither prefix nor notice.
            if (mReplyIndex > 0) {
                jsonResult = forumSrv.getReplyNotice(mPost.getTid(), mComment.getPid());
                if ((jsonResult != null && !jsonResult.isHasReturnValidCode())
                        || (jsonResult != null && jsonResult.isHasReturnValidCode()
                        && (jsonResult.getResult() == null || (jsonResult != null && jsonResult.getResult().notice == null)))) {
                    message = String.format("回复%s楼：\r\n%s", mComment.getNumber(), message);
                }
            }
            // Collects the ids of all attached photos in list order, matching the ids inside the
            // markers in the text.
            ArrayList<Integer> images = new ArrayList<Integer>();
            for (int i = 0; i < mPhotoSelect.getPhotoFiles().size(); i++) {
                images.add(mPhotoSelect.getPhotoFiles().get(i).id);
            }
            // The notice is passed only when the quote call returned a result object; otherwise
            // null is sent.
            return forumSrv.replyPost(mPost.getTid()
                    , mPost.getTitle()
                    , message
                    , (jsonResult != null && jsonResult.getResult() != null ? jsonResult.getResult().notice : null)
                    , images);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each published progress string is shown as a toast on the UI thread.
            ToastManager.getInstance().makeToast(values[0], false);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Result<ReplyPostResult> results) {
            super.onPostExecute(results);
            // Nothing is done once the activity is finishing.
            if (ReplyPostActivity.this == null || ReplyPostActivity.this.isFinishing()) {
                return;
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // On success, three refresh events go out on EventBus, the server's new comment list
            // is returned under EXTRA_COMMENTLIST with
            // PostDetailActivity.RESULT_CODE_REPLY_SUCCESS, and the activity closes.
            if (results.getErrorCode() == Result.OK) {
                EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_SLIVER_COIN));
                EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_MY_POST_LIST));
                EventBus.getDefault().post(new ActionEvent<Object>(ActionType.UPDATE_MY_FAVORITE_POST_LIST));
                ToastManager.getInstance().makeToast("回复成功", false);
                Intent data = new Intent();
                data.putExtra(EXTRA_COMMENTLIST, (Serializable) results.getResult().comments);
                setResult(PostDetailActivity.RESULT_CODE_REPLY_SUCCESS, data);
                finish();
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (results.getErrorCode() == Result.ERROR_NEED_LOGIN) {
                // not logged in: log out and ask the user to log in again
                AccountManager.getInstance().logout(mApp);
                ToastManager.getInstance().makeToast(getString(R.string.reLogin_retry_tips), false);
                finish();
            } else if (StringUtils.isEmpty(results.getMsg())) {
                // With no server message, a tip is chosen from the error code with a generic
                // fallback; otherwise the server's message is shown. In both cases the screen
                // stays open with the draft so the user can retry.
                ToastManager.getInstance().makeToast(Result.getErrorTips(ReplyPostActivity.this, results.getErrorCode(), "回复失败，请重试"), false);
            } else {
                ToastManager.getInstance().makeToast(results.getMsg(), false);
            }
        }
    }
}
