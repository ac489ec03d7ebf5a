/*
 * Shows one forum thread's posts in a web view and lets the user answer the thread or a single
 * post with text and photos. ReplyPageTask loads posts in two ways. A refresh starts from the
 * beginning and replaces replies. A "type=nextpage" link from the page loads the posts after the
 * last one held and appends them. showReplies then either loads a whole HTML document or passes
 * escaped markup to the page's script through renderPage. ThemeWebViewClient catches every link
 * the page opens and turns it into a reply target, a profile screen, an image preview or an
 * external view. ReplySubmitTask uploads the chosen photos and then sends the reply, and the tasks
 * and UI callbacks share replies, replyIndex, currentPage and scrollToBottom.
 */
package com.evdavan.sdk.ui.theme;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.Comment2;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.bean.ImageUploadResult;
import com.evdavan.sdk.bean.ReplyLimit2;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeDetail;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.ForumTask;
import com.evdavan.sdk.ui.view.CustomPhotoSelectView;
import com.evdavan.sdk.ui.view.CustomWebView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkUtil;
import com.evdavan.sdk.util.StringUtils2;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThemeDetailFragment extends BaseFragment2 {
    /**
     * Its tid keys every load, submit and favourite request, and each successful load overwrites
     * its subject.
     */
    private Theme theme;
    /**
     * Read for the title bar; when no section came in the arguments, the first successful load
     * builds one from the detail's forum id and name.
     */
    private Section subject;

    /**
     * Page count from the latest load, raised to at least 1.
     */
    private int totalPages;

    /**
     * Builds the full document for a first page and the markup for each later page appended
     * through script.
     */
    private PostHtmlBuilder htmlBuilder;

    @ViewId(name = "lib_comment_webview", type = "id")
    private volatile CustomWebView commentWebView;
    @ViewId(name = "progress", type = "id")
    private ProgressBar progressBar;
    @ViewId(name = "lib_image_content", type = "id")
    private CustomPhotoSelectView photoSelectView;

    @ViewId(name = "lib_goback", type = "id")
    private TextView goBackText;
    @ViewId(name = "lib_title", type = "id")
    private TextView titleText;
    @ViewId(name = "lib_reply_button", type = "id")
    private Button replyButton;

    @ViewId(name = "lib_top_more_layout", type = "id")
    private View topMoreLayout;
    @ViewId(name = "lib_top_more_linearlayout", type = "id")
    private LinearLayout topMoreLinear;
    @ViewId(name = "lib_top_more_framelayout", type = "id")
    FrameLayout topMoreFrame;

    @ViewId(name = "lib_image_camera", type = "id")
    View cameraButton;
    @ViewId(name = "photo_num_tips", type = "id")
    private TextView photoNumTips;
    @ViewId(name = "lib_reply_edit", type = "id")
    EditText replyEdit;
    @ViewId(name = "lib_theme_detail_collect", type = "id")
    private RelativeLayout collectLayout;
    @ViewId(name = "lib_theme_detail_refresh", type = "id")
    private RelativeLayout refreshLayout;
    @ViewId(name = "lib_theme_detail_desc_order", type = "id")
    private RelativeLayout descOrderLayout;
    @ViewId(name = "lib_desc_order_textview", type = "id")
    TextView descOrderText;

    /**
     * Sort order passed to every load; it starts descending and flips only through
     * descOrderLayout.
     */
    boolean descOrder = true;

    private GalleryAdapter photoAdapter;
    /**
     * Set from mPhotoSelector.getSelectedImages(), the same call whose result backs photoAdapter;
     * each removal or clear is followed by a layout refresh so the grid and the count follow it.
     */
    ArrayList<GalleryItem> selectedPhotos;

    /**
     * Non-null while a submit is running, which stops the reply button from starting a second one;
     * onPostExecute sets it back to null.
     */
    ReplySubmitTask replyTask;

    /**
     * Page number of the posts last rendered; a next-page link asks for currentPage + 1.
     */
    private int currentPage = 1;

    /**
     * Every post loaded so far, in display order; the indices carried by replyindex and imageindex
     * links point into this list.
     */
    List<Comment2> replies;
    /**
     * Filled lazily with default minimum and maximum sizes the first time checkReplyLength runs.
     */
    private ReplyLimit2 replyLimits;

    // Index into replies of the post being answered; 0 answers the thread itself.
    int replyIndex;
    /**
     * Set after a reply is sent so the next finished page load scrolls down; cleared when message
     * 100 has paged to the bottom.
     */
    private boolean scrollToBottom = false;

    /**
     * A TimerTask can be scheduled only once, and a second schedule throws IllegalStateException,
     * so goBackScheduled guards this single task.
     */
    private Timer timer = new Timer();
    private boolean goBackScheduled;
    private TimerTask goBackTask = new TimerTask() {
        @Override
        public void run() {
            // Timer runs its tasks on its own background thread, so goBack is posted through
            // handler to run on the thread that created the fragment.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }
    };

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // Message 100 pages the web view to the bottom. It is sent 500 ms after a reply is
            // rendered, or once a finished page has a content height.
            case 100:
                commentWebView.pageDown(true);
                scrollToBottom = false;
                break;

            default:
                break;
            }
            return false;
        }
    });

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
        if (getArguments() != null) {
            subject = getArguments().getParcelable("subject");
            theme = getArguments().getParcelable("theme");
            theme = Theme.copy(theme);
        }

        // The picker is created before the adapter and selectedPhotos, because both take their
        // list from it.
        htmlBuilder = new PostHtmlBuilder(mContext, theme, mCorePlatform);
        mPhotoSelector = new PhotoPicker(mContext);
        photoAdapter = new GalleryAdapter(mContext, mPhotoSelector.getSelectedImages());
        selectedPhotos = mPhotoSelector.getSelectedImages();
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        // The first load is a refresh in the current order, descending by default.
        new ReplyPageTask(descOrder).execute();
    }

    @Override
    protected View onInitView(View view) {
        // The view passed in is ignored and a new layout is inflated. Every field use below
        // depends on inject having filled the annotated views first.
        view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_theme_detail", "layout"), null);
        ViewInjector.inject(this, view);

        topMoreFrame.setVisibility(View.GONE);
        // JavaScript must be on because renderPage drives the page through javascript: commands.
        commentWebView.getSettings().setJavaScriptEnabled(true);
        commentWebView.setWebViewClient(new ThemeWebViewClient());
        commentWebView.setWebChromeClient(new JsDialogChromeClient());
        commentWebView.setGobackWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 3);
        commentWebView.setGoBackListener(new CustomWebView.IGoBackListener() {
            @Override
            public void finish() {
                onBackPressed();
            }
        });

        commentWebView.setScrollListener(new CustomWebView.IScrollListener() {
            @Override
            public void onScroll() {
                hiddenInputKeyboard();
            }
        });

        commentWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenInputKeyboard();
            }
        });

        photoAdapter.setListener(new GalleryAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position) {
                // Tapping a thumbnail's own control drops that photo from the selection, and the
                // grid is rebuilt without scrolling.
                selectedPhotos.remove(position);
                refreshPhotoLayout(false);
            }
        });
        photoSelectView.setAdapter(photoAdapter);
        photoSelectView.setPhotoSelectListener(mPhotoSelector);
        photoSelectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is checked in the picker's list, but the path is read from
                // selectedPhotos at the same position.
                GalleryItem galleryItem = mPhotoSelector.getSelectedImages().get(position);
                if (galleryItem != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BITMAP_PATH", selectedPhotos.get(position).getFilePath());
                    switchFragment(ImagePreviewFragment.class, bundle);
                }
            }
        });
        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh returns the reply target to the thread itself and reloads from the
                // first post in the current order.
                replyIndex = 0;
                replyEdit.setHint(getResString("ThemeDetailFragment_7"));
                new ReplyPageTask(descOrder).execute();

                topMoreFrame.setVisibility(View.GONE);
            }
        });
        topMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTopMore();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera button's selected state decides whether resetPhotoLayout opens or
                // closes the photo panel.
                cameraButton.setSelected(!cameraButton.isSelected());
                resetPhotoLayout();
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reply needs a network, a valid length, no running submit and at least one
                // loaded post, because doInBackground reads replies at replyIndex. A cancelled
                // task also lets a new one start.
                if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    String msg = replyEdit.getText().toString().trim();
                    if (checkReplyLength(msg)) {
                        if (replyTask == null || replyTask.isCancelled()) {
                            if(replies == null || replies.isEmpty()){
                                ToastUtil.show(mContext, getResString("ThemeDetailFragment_no_themes"));
                               return;
                            }
                            replyTask = new ReplySubmitTask(msg);
                            replyTask.execute();
                        }
                    }
                }
            }
        });

        topMoreFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topMoreFrame.setVisibility(View.GONE);
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to favourites needs a network, but the menu closes either way.
                if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    new CollectTask().execute();
                }
                topMoreFrame.setVisibility(View.GONE);
            }
        });
        descOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyIndex = 0;
                replyEdit.setHint(getResString("ThemeDetailFragment_7"));

                if (NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    // The order flips only when a reload can be made, so the label and the order
                    // shown stay in step.
                    descOrder = !descOrder;
                    if (descOrder) {
                        descOrderText.setText(getResString("ThemeDetailFragment_3"));
                    } else {
                        descOrderText.setText(getResString("ThemeDetailFragment_4"));
                    }
                    new ReplyPageTask(descOrder).execute();
                }
                topMoreFrame.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Pushes one page of markup into the loaded document. It assigns the script's page, maxPage
     * and data variables in that order, then calls setdata(true).
     */
    private void renderPage(int page, int pageCount, String data) {
        // Escape for embedding in a single-quoted JavaScript string.
        data = data.replace("\\", "\\\\");
        data = data.replace("\r", "");
        // Line breaks are removed rather than escaped, because a raw newline inside the
        // single-quoted literal would break the script.
        data = data.replace("\n", "");
        data = data.replace("\b", "");
        data = data.replace("'", "\\'");

        StringBuilder builder = new StringBuilder();
        builder.append(String.format("javascript:page=%d", page));
        runJavascript(builder.toString());
        builder.setLength(0);

        builder.append(String.format("javascript:maxPage=%d", pageCount));
        runJavascript(builder.toString());
        builder.setLength(0);

        builder.append(String.format("javascript:data='%s'", data));
        runJavascript(builder.toString());
        runJavascript("javascript:setdata(true)");
    }

    /**
     * With isReply true, the posts are rendered through script with start index 0, and a scroll to
     * the bottom is queued 500 ms later. Otherwise the branch depends on the page and on which
     * list was passed.
     */
    private void showReplies(List<Comment2> posts, boolean isReply) {
        if (isReply) {
            renderPage(currentPage, totalPages, PostHtmlBuilder.buildPosts(posts, 0));
            handler.sendEmptyMessageDelayed(100, 500);
        } else {
            // Page 1, or all loaded posts at once (a rotation's new web view has no document yet),
            // replaces the whole document. Later pages are appended through script.
            if (currentPage == 1 || posts == replies) {
                String html = htmlBuilder.buildThreadHtml(posts, totalPages);
                if (!TextUtils.isEmpty(html)) {
                    commentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    // By this point ReplyPageTask has set subject, building it from the detail
                    // when none came in the arguments.
                    titleText.setText(subject.getForumName());
                }
            } else {
                // Start index of the new posts within replies: 20 posts held after 10 were
                // appended gives 20 - 10 = 10.
                int index = replies.size() - posts.size();
                renderPage(currentPage, totalPages, PostHtmlBuilder.buildPosts(posts, index));
            }
        }
    }

    /**
     * Uploads the photos and sends the reply off the main thread. On success it renders the
     * returned post, clears the form and shows a toast; onPostExecute frees replyTask for the next
     * submit.
     */
    final class ReplySubmitTask extends ForumTask {
        private String content;
        private ArrayList<Comment2> newReplies;

        public ReplySubmitTask(String content) {
            super(mContext, getResString("ThemeDetailFragment_14"));
            this.content = content;
        }

        @Override
        protected void onSuccess(ForumBaseResult baseResult) {
            Comment2 comment = (Comment2) baseResult.getContent();
            if (comment != null) {
                // The returned post is marked as a reply before it is rendered. It is not added to
                // replies.
                comment.markAsReply();
                newReplies = new ArrayList<Comment2>();
                newReplies.add(comment);
            }

            // Besides setting this flag, showReplies queues the same scroll message itself.
            scrollToBottom = true;
            showReplies(newReplies, true);
            resetReplyForm();
            ToastUtil.show(mContext, getResString("ThemeDetailFragment_16"));
            ForumManager.getInstance().setUpdating(true);
        }

        @Override
        protected void onError(ForumBaseResult baseResult) {
            switch (baseResult.getCode()) {
                // Only code 101245 clears the form and shows the server's message. Other codes are
                // not handled in this override, so the text and photos stay.
                case 101245:
                    resetReplyForm();
                    ToastUtil.show(mContext, baseResult.getMessage());
                    break;
            }
        }

        /**
         * Returns the target to the thread, empties the text and photo selection, and closes the
         * photo panel.
         */
        private void resetReplyForm() {
            replyIndex = 0;
            replyEdit.setHint(getResString("ThemeDetailFragment_7"));
            replyEdit.setText("");

            selectedPhotos.clear();
            cameraButton.setSelected(false);
            resetPhotoLayout();
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            // Destination 0 answers the thread. Any other value is the comment id of
            // replies[replyIndex], for example post 3's id when its reply link was tapped.
            int dest = 0;
            if (replyIndex > 0) {
                dest = replies.get(replyIndex).getCommentId();
            }

            ArrayList<Integer> imageAids = new ArrayList<Integer>();
            if (mPhotoSelector.getSelectedImages() != null && !mPhotoSelector.getSelectedImages().isEmpty()) {
                // Photos upload one after another. An upload with a non-zero code, no content or
                // an attachment id of 0 or less is skipped, so three photos with the second
                // failing send two ids.
                for (GalleryItem item : mPhotoSelector.getSelectedImages()) {
                    ForumBaseResult<ImageUploadResult> uploadRes = apiClient.uploadForumImage(item.getFilePath());
                    if (uploadRes.getCode() == 0) {
                        ImageUploadResult uploadResult = uploadRes.getContent();
                        if (uploadResult != null && uploadResult.getAttachmentId() > 0) {
                            imageAids.add(uploadResult.getAttachmentId());
                        }
                    }
                }
            }
            return apiClient.sendReply(theme.getTid(), content, dest, imageAids);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Cleared after super has run so the reply button can start a new submit.
            replyTask = null;
        }
    }

    /**
     * The page constructor appends (isRefresh false) and records the page for currentPage. The
     * order-only constructor refreshes with page left at 1.
     */
    final class ReplyPageTask extends ForumTask {
        private boolean isRefresh;
        private List<Comment2> pageReplies;
        private int page = 1;
        private boolean descending;

        public ReplyPageTask(int page, boolean descending) {
            super(mContext, getResString("ThemeDetailFragment_19"));
            this.page = page;
            this.descending = descending;
            this.isRefresh = false;
        }

        public ReplyPageTask(boolean descending) {
            super(mContext, getResString("ThemeDetailFragment_19"));
            this.descending = descending;
            this.isRefresh = true;
        }

        @Override
        protected void onUserCancel() {
            // Cancelling the load leaves the screen, but only when no posts have been shown.
            scheduleGoBack();
        }

        @Override
        protected boolean checkNetwork() {
            // With the activity gone, the task is cancelled. Without a network it is cancelled and
            // may go back. Only with a network does the base check decide the return value.
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!NetworkUtil.getInstance(mContext).isNetworkAvailable()) {
                    cancel(true);
                    scheduleGoBack();
                } else {
                    return super.checkNetwork();
                }
            } else {
                cancel(true);
            }
            return true;
        }

        @Override
        protected void onSuccess(ForumBaseResult baseResult) {
            ThemeDetail detail = (ThemeDetail) baseResult.getContent();
            theme.setSubject(detail.getSubject());
            pageReplies = detail.getPostList();
            if (subject == null) {
                Section s = new Section();
                s.setForumId(detail.getForumId());
                s.setForumName(detail.getForumName());
                subject = s;
            }

            // A page count of 0 or below counts as 1, so maxPage in the script is never less than
            // 1.
            totalPages = detail.getPageCount();
            if (totalPages <= 0) {
                totalPages = 1;
            }

            // A refresh, or an empty page result, replaces the list; otherwise the page is
            // appended, so 20 held plus 10 new gives 30.
            if (isRefresh || pageReplies == null) {
                replies = pageReplies;
            } else {
                replies.addAll(pageReplies);
            }
            // With nothing loaded the screen is left. Otherwise currentPage advances to this
            // task's page, and only the newly arrived posts are rendered.
            if (replies == null || replies.isEmpty()) {
                scheduleGoBack();
            } else {
                currentPage = page;
                showReplies(pageReplies, false);
            }
        }

        @Override
        protected void onError(ForumBaseResult baseResult) {
            super.onError(baseResult);
            scheduleGoBack();
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient apiclient = new ApiClient(mContext);
            if (isRefresh) {
                // A refresh passes null as the anchor; an append passes the last held comment.
                return apiclient.loadThreadPosts(theme.getTid(), descending, null);
            } else {
                if (replies != null && !replies.isEmpty()) {
                    Comment2 lastComment = replies.get(replies.size() - 1);
                    return apiclient.loadThreadPosts(theme.getTid(), descending, lastComment);
                }
            }
            // Reached when an append is asked for with no posts held.
            return null;
        }

        /**
         * Leaves the screen only when no posts have ever been shown, after a 500 ms delay. The
         * go-back is scheduled once, however many loads fail or are cancelled.
         */
        private void scheduleGoBack() {
            if ((replies == null || replies.isEmpty()) && !goBackScheduled) {
                goBackScheduled = true;
                timer.schedule(goBackTask, 500);
            }
        }
    }

    /**
     * The count badge is updated before the grid is rebuilt; scroll is passed on to the view.
     */
    private void refreshPhotoLayout(boolean scroll) {
        updatePhotoCount();
        photoSelectView.refreshLayout(scroll);
    }

    /**
     * Returns false for empty text, a size outside the limits, or an encoding failure, and shows a
     * toast for the first two cases.
     */
    private boolean checkReplyLength(String content) {
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            if (replyLimits == null) {
                replyLimits = new ReplyLimit2();
                replyLimits.resetMaxPostSize();
                replyLimits.resetMinPostSize();
            }

            try {
                // Size is counted in GBK bytes: ASCII counts 1 and a Chinese character 2, so "ab你"
                // measures 4.
                int len = content.getBytes("GBK").length;
                if (len < replyLimits.getMinPostSize()) {
                    ToastUtil.show(mContext, String.format(getResString("ThemeDetailFragment_11"), replyLimits.getMinPostSize()));
                } else if (len > replyLimits.getMaxPostSize()) {
                    ToastUtil.show(mContext, String.format(getResString("ThemeDetailFragment_12"), replyLimits.getMaxPostSize()));
                } else {
                    result = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.show(mContext, getResString("ThemeDetailFragment_13"));
        }
        return result;
    }

    /**
     * shouldOverrideUrlLoading always returns true, so the web view never navigates by itself.
     * Every link is turned into an action here, or dropped.
     */
    private final class ThemeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Decoding first lets the markers match even when the page percent-encodes them;
                // if decoding fails, the raw url is used.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            if (url.contains("http://replyindex=")) {
                try {
                    // The number after the marker may be negative. For example, replyindex=3 makes
                    // post 3 the target and shows its floor number in the hint, while 0 or below
                    // targets the thread.
                    String indexText = StringUtils2.findFirst("(?<=http://replyindex=)-?\\d+(?>=/)?", url);
                    replyIndex = Integer.parseInt(indexText);
                    if (replyIndex > 0) {
                        replyEdit.setHint(String.format(getResString("ThemeDetailFragment_6"), replies.get(replyIndex).getFloorNumber()));
                    } else {
                        replyEdit.setHint(getResString("ThemeDetailFragment_7"));
                    }
                    replyEdit.requestFocus();
                    mInputMethodManager.showSoftInput(replyEdit, 0);
                } catch (NumberFormatException e) {
                    Logger.error("ThemeDetailFragment", "error when try to jump to url:" + url + "\n, error:" + e.getMessage());
                    Toast.makeText(mContext, getResString("ThemeDetailFragment_8"), Toast.LENGTH_SHORT).show();
                }
            } else if (url.contains("http://imageindex=")) {
                try {
                    HashMap<String, String> formValues = ResourceUtil.getCommonParams(mContext);
                    formValues.put("loc", "ThemeDetailFragment");
                    // The event is reported before the index is parsed, so a malformed link is
                    // still counted.
                    DfgaPlatform.getInstance().uploadEvent(mContext, 1, "pressAvatar", formValues);

                    int index = Integer.parseInt(StringUtils2.findFirst("(?<=http://imageindex=)-?\\d+(?>=/)?", url));
                    Bundle bundle = new Bundle();
                    // A negative index opens the signed-in account's profile, and any other index
                    // opens the profile of the author of replies[index].
                    if (index < 0) {
                        bundle.putLong("uid", mCorePlatform.getCurrentAccount(mContext).getUserId());
                    } else {
                        bundle.putLong("uid", replies.get(index).getAuthorId());
                    }
                    switchFragment(FriendDetailActivity.class, bundle);
                } catch (NumberFormatException e) {
                    Logger.error("ThemeDetailFragment", "error when try to jump to url:" + url + "\n, error:" + e.getMessage());
                    Toast.makeText(mContext, getResString("ThemeDetailFragment_8"), Toast.LENGTH_SHORT).show();
                }
            } else if (url.contains("type=nextpage")) {
                new ReplyPageTask(currentPage + 1, descOrder).execute();
            } else if (url.contains("http://imageurl=")) {
                // Everything after the first '=' is taken as the image address and opened in a
                // network preview.
                url = url.substring(url.indexOf('=') + 1);
                Bundle bundleImage = ImagePreviewFragment.create(ImagePreviewFragment.Source.NETWORK);
                bundleImage.putString("BITMAP_PATH", url);
                switchFragment(ImagePreviewFragment.class, bundleImage);
            } else if (url.contains("http://")) {
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);

            // Right after a load the content height can still be 0, and paging down then would do
            // nothing. The content height is polled every 200 ms on the main thread, as a WebView
            // must be read there, and the scroll is requested once the content has a height. A web
            // view taken off the window runs no more posts, which ends the polling.
            if (scrollToBottom) {
                commentWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (commentWebView.getContentHeight() == 0) {
                            commentWebView.postDelayed(this, 200);
                        } else {
                            handler.sendEmptyMessageDelayed(100, 500);
                        }
                    }
                });
            }
        }
    }

    @SuppressLint("NewApi")
    private void runJavascript(String cmd) {
        // evaluateJavascript exists only from KitKat on, so older systems run the command by
        // loading it as a javascript: URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            commentWebView.loadUrl(cmd);
        } else {
            commentWebView.evaluateJavascript(cmd, null);
        }
    }

    /**
     * Alerts appear in a native dialog. Confirm and prompt return what the default WebChromeClient
     * returns.
     */
    private final class JsDialogChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setTitle(getResString("ThemeDetailFragment_9"))
                    .setMessage(message)
                    .setPositiveButton(getResString("ThemeDetailFragment_11"), null);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            // Confirming at once lets the page's script carry on without waiting for the dialog
            // button; returning true tells the web view the alert was handled.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResString("ThemeDetailFragment_9")).setMessage(message).setPositiveButton(getResString("ThemeDetailFragment_10"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the picker, with the request code, and the grid is then
        // rebuilt with scrolling.
        mPhotoSelector.handleResult(requestCode, data);
        refreshPhotoLayout(true);
    }

    final void resetPhotoLayout() {
        if (cameraButton.isSelected()) {
            // Opening the photo panel hides the keyboard; the view gets the camera button to lay
            // itself out from its state.
            hiddenInputKeyboard();
        }
        photoSelectView.resetLayout(cameraButton);
        updatePhotoCount();
    }

    private void updatePhotoCount() {
        // The badge shows the number of selected photos and is hidden when there are none.
        if (selectedPhotos.size() > 0) {
            photoNumTips.setVisibility(View.VISIBLE);
            photoNumTips.setText(selectedPhotos.size() + "");
        } else {
            photoNumTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 下拉框动画
     * */
    protected final void toggleTopMore() {
        // The menu slides in from one width to the right and one height up, and slides back out
        // the same way, over 300 ms each.
        TranslateAnimation inAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        inAnim.setDuration(300);
        TranslateAnimation outAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        outAnim.setDuration(300);
        // GONE and INVISIBLE both count as closed, so either state opens the menu.
        if (topMoreFrame.getVisibility() == View.GONE
                || topMoreFrame.getVisibility() == View.INVISIBLE) {
            topMoreFrame.setVisibility(View.VISIBLE);
            topMoreLinear.startAnimation(inAnim);
        } else {
            topMoreFrame.setVisibility(View.GONE);
            topMoreLinear.startAnimation(outAnim);
        }
    }

    /**
     * Adds the thread to the user's favourites; only success is acknowledged with a toast.
     */
    final class CollectTask extends ForumTask {

        private CollectTask() {
            super(mContext, getResString("ThemeDetailFragment_17"));
        }

        @Override
        protected void onSuccess(ForumBaseResult baseResult) {
            ToastUtil.show(mContext, getResString("ThemeDetailFragment_18"));
        }

        @Override
        protected Object doInBackground(Object... params) {
            ApiClient apiclient = new ApiClient(mContext);
            return apiclient.favoriteThread(theme.getTid());
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu. Only after that does it check for a draft.
        if (topMoreFrame.getVisibility() == View.VISIBLE) {
            topMoreFrame.setVisibility(View.GONE);
        } else {
            // With the camera panel open, the selection counts as a draft only above one item;
            // with it closed, any item counts. Typed text counts either way, and a draft brings up
            // a confirmation instead of leaving.
            boolean hasRelyContent = (selectedPhotos != null && (!cameraButton.isSelected() ? !selectedPhotos.isEmpty() : selectedPhotos.size() > 1)) || !TextUtils.isEmpty(replyEdit.getText().toString());
            if (hasRelyContent) {
                showConfirmDialog(getResString("ThemeDetailFragment_20"));
            } else {
                goBack();
            }
        }
    }

    /**
     * Held across a configuration change by saveDataBeforeConfigurationChanged, then written back
     * by restoreDataFromLastConfiguration.
     */
    private boolean savedSelected;
    private String savedReplyText = "";

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        savedSelected = cameraButton.isSelected();
        savedReplyText = replyEdit.getText().toString();
    }

    /**
     * After a configuration change, the text and camera state are put back and the loaded replies,
     * once any have come, are rendered again.
     */
    @Override
    protected void restoreDataFromLastConfiguration() {
        replyEdit.setText(savedReplyText);
        if (replies != null) {
            // Passing the list itself, not a copy, is what makes showReplies take the
            // full-document branch.
            showReplies(replies, false);
        }
        cameraButton.setSelected(savedSelected);
        resetPhotoLayout();
    }
}
