/*
 * Builds the app's dialogs in two ways. Static factory methods inflate a fixed layout, fill its
 * text views, wire its buttons and return a Dialog that is not yet shown, or null for a null
 * context. The nested Builder collects title, message, icon, buttons, cancel flags and width in
 * fields, then applies them to a shared template in create(). Button handlers usually call the
 * caller's listener first and then dismiss the dialog if it is showing. The privacy flow chains
 * two non-cancelable dialogs, stores consent in shared preferences, and turns link titles inside
 * the text into clickable, coloured spans that open web pages.
 */
package com.tortatix.tiger.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvetro.util.LayoutUtils;
import com.tortatix.imageloader.ImageLoader;
import com.tortatix.imageloader.util.ImageLoaderUtils;
import com.tortatix.tiger.R;
import com.tortatix.tiger.common.SharedPreferencesManager;
import com.tortatix.tiger.module.im.friend.FriendsPersonInfoActivity;
import com.tortatix.tiger.module.im.friend.InviteFriendTask;
import com.tortatix.tiger.module.shop.detail.WebViewActivity;
import com.tortatix.tiger.util.AsyncTaskUtils;
import com.tortatix.tiger.util.DrawableUtils;
import com.tortatix.tiger.util.ui.ToastManager;

import java.lang.ref.WeakReference;

/**
 * Dialog subclass that adds no behaviour of its own; the static factories and the nested Builder
 * carry the logic, and the Builder is what instantiates this class.
 */
public class CustomDialog extends Dialog {

    /**
     * Theme constructor, used by Builder.create and Builder.createPopupWindow, each of which
     * passes its own dialog style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Default-theme constructor; none of the code in this class calls it.
     */
    public CustomDialog(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * @param context Context
     * @param title   提示信息
     * @return Dialog
     */
    public static Dialog createOneButtonDialog(Context context, String title) {
        // A null context yields null instead of a dialog, so callers must check the result before
        // calling show().
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.single_button_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_whitebg_onebutton, null, false);
        dialog.setContentView(view);

        // This overload offers no caller callback, so the confirm button can only dismiss. It does
        // not change outside-touch cancelling from the style's default.
        View.OnClickListener buttonListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.confirm) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        };

        TextView contentText = (TextView) view.findViewById(R.id.content);

        // A null or empty title keeps whatever text the layout itself defines for the content
        // view.
        if (!TextUtils.isEmpty(title)) {
            contentText.setText(title);
        }

        view.findViewById(R.id.confirm).setOnClickListener(buttonListener);

        return dialog;
    }

    /**
     * Uses the same layout as the one-argument overload, but also sets the button text, forwards
     * the tap to a caller listener, and lets an outside tap close the dialog.
     */
    public static Dialog createOneButtonDialog(Context context, String title, String buttonText, final android.view.View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.single_button_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_whitebg_onebutton, null, false);
        dialog.setContentView(view);
        // An outside tap closes the dialog without calling onClickListener, so the listener only
        // sees confirm taps.
        dialog.setCanceledOnTouchOutside(true);

        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView btn = (TextView) view.findViewById(R.id.confirm);

        if (!TextUtils.isEmpty(title)) {
            contentText.setText(title);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            btn.setText(buttonText);
        }

        // The caller's listener runs before dismissal and receives the confirm view. A null
        // listener makes the button simply dismiss.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * Delegates with a null second title, so the contentTitle view is hidden and title ends up in
     * the content view.
     */
    public static Dialog createOneButtonDialogWithExit(Context context, String contentTitle,
                                                       String title, String buttonText, final android.view.View.OnClickListener onClickListener) {
        return createDoubleTitleDialogWithExit(context, contentTitle, null, title, buttonText, onClickListener);
    }

    /**
     * Arguments map to views by position, not by name: contentTitle fills R.id.title, title1 fills
     * R.id.contentTitle and title2 fills R.id.content. title1 and title2 hide their views when
     * null or empty, while an empty contentTitle keeps the layout's text.
     */
    public static Dialog createDoubleTitleDialogWithExit(Context context, String contentTitle,
                                                         String title1, String title2, String buttonText, final android.view.View.OnClickListener onClickListener) {
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.single_button_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_whitebg_onebutton_exit, null, false);

        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView contentTitle2 = (TextView) view.findViewById(R.id.title);
        TextView btn = (TextView) view.findViewById(R.id.confirm);
        ImageView exitImage = (ImageView) view.findViewById(R.id.exit);
        TextView title = (TextView) view.findViewById(R.id.contentTitle);

        // Example: createOneButtonDialogWithExit(ctx, "Heading", "Body", "OK", l) reaches here
        // with title2 = "Body", which is shown in the content view. Below, title1 = null hides the
        // contentTitle view.
        if (!TextUtils.isEmpty(title2)) {
            contentText.setText(title2);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(contentTitle)) {
            contentTitle2.setText(contentTitle);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            btn.setText(buttonText);
        }
        if (!TextUtils.isEmpty(title1)) {
            title.setText(title1);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The exit icon only dismisses and never calls onClickListener, so the listener fires only
        // for the confirm button.
        exitImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The content view is set after every child is filled and wired. The children already
        // belong to the inflated tree, so attaching it earlier would give the same result.
        dialog.setContentView(view);

        return dialog;
    }

    /**
     * @param context
     * @param content
     * @param buttonText
     * @param onClickListener 点击按钮
     * @return
     */
    public static Dialog createDialogWithoutTitle(Context context, String content, String buttonText,
                                                  String cancelText, final android.view.View.OnClickListener onClickListener, final android.view.View.OnClickListener onCancelListener) {
       // Passing a null title makes createTwoBtnDialog hide the title view; that is the only
       // difference from calling it directly.
       return createTwoBtnDialog(context,null,content,buttonText,cancelText,onClickListener,onCancelListener);
    }

    /**
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param onClickListener 点击按钮
     * @return
     */
    public static Dialog createTwoBtnDialog(Context context, String title, String content, String buttonText,
                                            String cancelText, final android.view.View.OnClickListener onClickListener, final android.view.View.OnClickListener onCancelListener) {
        if (context == null) {
            return null;
        }

        // Uses the single-button dialog style even though the layout holds two buttons.
        final Dialog dialog = new Dialog(context, R.style.single_button_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_whitebg_without_title, null, false);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView btn = (TextView) view.findViewById(R.id.confirm);
        TextView cancelBtn = view.findViewById(R.id.cancel);

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }

        // The confirm handler is attached only when buttonText is non-empty. With empty text the
        // button keeps the layout's own text and visibility, and nothing here reacts to a tap on
        // it.
        if (!TextUtils.isEmpty(buttonText)) {
            btn.setText(buttonText);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Passes the confirm view itself, which is the same view the click
                        // delivered as v.
                        onClickListener.onClick(btn);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        // A non-empty cancelText is what shows the second button. Null or empty hides it, which
        // gives a one-button dialog.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
            cancelBtn.setVisibility(View.VISIBLE);
          cancelBtn.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  if(onCancelListener!=null){
                      onCancelListener.onClick(cancelBtn);
                  }
                  if (dialog != null && dialog.isShowing()) {
                      dialog.dismiss();
                  }
              }
          });
        }else{
            cancelBtn.setVisibility(View.GONE);
        }

        dialog.setContentView(view);

        return dialog;
    }

    /**
     * 公告，仅供展示。
     *
     * @param context  context
     * @param title    标题
     * @param content  内容
     * @param imageUrl 图片
     * @param link     详情的link
     * @param listener 点击详情的listener
     * @return dialog
     */
    public static Dialog createNoticeDialogJustShow(Context context, String title, String content, String imageUrl, String link,
                                                    final View.OnClickListener listener) {

        // A null context returns null. This dialog uses the Dialog style rather than
        // single_button_dialog.
        if (context == null) {
            return null;
        }
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_notice_just_show, null, false);
        TextView titleTv = view.findViewById(R.id.title);
        TextView contentTv = view.findViewById(R.id.content);
        LinearLayout timeLayout = view.findViewById(R.id.time_layout);
        ImageView imageView = view.findViewById(R.id.image);
        TextView detailTv = view.findViewById(R.id.detail);
        ImageView closeIcon = view.findViewById(R.id.close);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
        // The link string itself is shown as the detail text. A supplied listener replaces the
        // default handler entirely, so the dialog is not dismissed unless that listener does it.
        // With no listener, tapping the detail just dismisses the dialog.
        if (!TextUtils.isEmpty(link)) {
            detailTv.setText(link);
            if (listener != null) {
                detailTv.setOnClickListener(listener);
            } else {
                detailTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            detailTv.setVisibility(View.VISIBLE);
        } else {
            detailTv.setVisibility(View.GONE);
        }
        // The context is cast to Activity only when an image URL is given, so a non-Activity
        // context throws ClassCastException only for notices that have an image.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoader imageLoader = new ImageLoader.Builder()
                    .placeHolder(0)
                    .build();
            ImageLoaderUtils.getInstance().loadImage((Activity) context, imageLoader, imageView, imageUrl);
        }
        // The close icon is the one control that always dismisses, whatever listener was given for
        // the detail text.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * @param context
     * @param title
     * @param content
     * @param buttonText
     * @param inviteListener 点击按钮
     * @return
     */
    public static Dialog createInviteFriendDialog(Context context, String title, String content, String buttonText,
                                                  final FriendsPersonInfoActivity.OnFriendInviteListener inviteListener) {
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.single_button_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_invite_friend, null, false);
        TextView contentText = view.findViewById(R.id.content);
        TextView contentTitle = view.findViewById(R.id.title);
        final EditText editText = view.findViewById(R.id.edit);
        TextView btn = view.findViewById(R.id.confirm);
        ImageView close = view.findViewById(R.id.exit);


        // Null or empty strings leave the layout's own texts in place for content, title and
        // button.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
        if (!TextUtils.isEmpty(title)) {
            contentTitle.setText(title);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            btn.setText(buttonText);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Input that is blank after trimming shows a toast and leaves the dialog open.
                // Otherwise the untrimmed text is passed on. Example: "  hi " is accepted and
                // passed as "  hi ", while "   " is rejected.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    ToastManager.getInstance().makeToast(context.getString(R.string.invite_message_null), false);
                    return;
                } else {
                    if (inviteListener != null) {
                        inviteListener.onFriendInvite(editText.getText().toString());
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // Closing through the icon never calls inviteListener, so no invite is sent.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);

        return dialog;
    }


    /**
     * 展示邀请dialog
     *
     * @param context
     */
    public static void showInviteDialog(final Context context, final int source, final String operationUserId, final int type) {
        // Shows the dialog at once. The texts come from string resources, and the typed message is
        // handed to InviteFriendTask together with the user id, source and type.
        Dialog inviteDialog = CustomDialog.createInviteFriendDialog(context, context.getString(R.string.friend_invite),
                context.getString(R.string.friend_invite_info), context.getString(R.string.send), new FriendsPersonInfoActivity.OnFriendInviteListener() {
                    @Override
                    public void onFriendInvite(String message) {
                        // Runs only after createInviteFriendDialog has accepted a non-blank
                        // message and before that dialog is dismissed.
                        AsyncTaskUtils.executeTask(new InviteFriendTask(message, operationUserId, source, context, type));
                    }
                });
        inviteDialog.show();
    }


    /**
     * @param context
     * @param content
     * @param buttonText
     * @param onClickListener 点击按钮
     * @return
     */
    public static Dialog createTwoBtnSpannableDialog(Context context,String title, SpannableString content, String buttonText,
                                                     String cancelText, final android.view.View.OnClickListener onClickListener, final android.view.View.OnClickListener onCancelListener) {
        // Same layout and button wiring as createTwoBtnDialog, but the content is styled text
        // whose spans stay active, and the resulting dialog cannot be cancelled by back or by an
        // outside tap.
        if (context == null) {
            return null;
        }

        final Dialog dialog = new Dialog(context, R.style.single_button_dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_whitebg_without_title, null, false);
        TextView contentText = (TextView) view.findViewById(R.id.content);
        TextView contentTitle = view.findViewById(R.id.title);
        TextView btn = (TextView) view.findViewById(R.id.confirm);
        TextView cancelBtn = view.findViewById(R.id.cancel);

        if (!TextUtils.isEmpty(title)) {
            contentTitle.setText(title);
            contentTitle.setVisibility(View.VISIBLE);
        } else {
            contentTitle.setVisibility(View.GONE);
        }

        // Link handling, left alignment and a text size of 12 are applied only when content is
        // present; otherwise the layout's defaults stay. Without this movement method,
        // CustomUrlSpan.onClick would never be reached.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
            contentText.setGravity(Gravity.LEFT);
            contentText.setTextSize(12);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            btn.setText(buttonText);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(btn);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(onCancelListener!=null){
                        onCancelListener.onClick(cancelBtn);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }else{
            cancelBtn.setVisibility(View.GONE);
        }

        dialog.setContentView(view);

        // With back and outside touches both disabled, the dialog closes only through one of its
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    /**
     * 显示隐私协议
     *
     * @param context context
     */
    public static void showPrivacyDialog(final Context context) {
        // The stored flag defaults to false, so the dialog appears on every call until consent has
        // been stored. After that, the method returns at once.
        boolean show = SharedPreferencesManager.getPrivacyShow(context, false);
        if (show) {
            return;
        }
        SpannableString spannableString = new SpannableString(context.getString(R.string.privacy_dialog_content));
        // These exact strings must match the tags that CustomUrlSpan.onClick compares against, or
        // a tap on that span opens nothing.
        final String content1 = "《用户协议》";
        final String content2 = "《老虎游戏隐私保护指引》";
        addClickSpan(content1, spannableString, context);
        addClickSpan(content2, spannableString, context);
        // Agree stores consent. Its listener runs before the dialog dismisses itself.
        createTwoBtnSpannableDialog(context, context.getString(R.string.privacy_dialog_title), spannableString, context.getString(R.string.agree), context.getString(R.string.disagree), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesManager.setPrivacyShow(context, true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree opens a second, untitled dialog that links only the privacy guide. It
                // is shown before the first dialog dismisses, so the user moves straight from one
                // to the other.
                final SpannableString spannableString = new SpannableString(context.getString(R.string.disagree_title));
                String content2 = "《老虎游戏隐私保护指引》";
                addClickSpan(content2, spannableString, context);
                Dialog dialog = createTwoBtnSpannableDialog(context, null, spannableString, context.getString(R.string.agree), context.getString(R.string.disagree), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing in the second dialog stores the same consent flag as the first
                        // dialog does.
                        SharedPreferencesManager.setPrivacyShow(context, true);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining twice ends the process outright. Consent stays unrecorded, so
                        // the next call to showPrivacyDialog shows the flow again.
                        System.exit(0);
                    }
                });
                dialog.show();

            }
        }).show();
    }

    /**
     * Styles only the first occurrence of content, found with indexOf. All three spans cover the
     * same end-exclusive range; for example, a 6-character title at index 10 covers 10 to 16.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the spans.
     */
    private static void addClickSpan(final String content, final SpannableString spannableString, Context context) {
        int start = spannableString.toString().indexOf(content);
        // The span stores the title text as its tag, and onClick later uses that tag to choose a
        // page.
        CustomUrlSpan urlSpan = new CustomUrlSpan(context, content);
        spannableString.setSpan(urlSpan, start, start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        NoUnderlineSpan span = new NoUnderlineSpan();
        spannableString.setSpan(span, start, start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colours the link text with a fixed colour, parsed again on every call.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#153BEB")), start, start + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 自定义我们的ulr标签
     *
     */
    public static class CustomUrlSpan extends ClickableSpan {

        /**
         * Context used to build and start the web view intent. It is held for as long as the span
         * stays in its text.
         */
        private Context context;
        /**
         * The visible title the span covers. It is compared against the two fixed link titles to
         * choose the page.
         */
        private String tag;

        CustomUrlSpan(Context context, String tag) {
            this.context = context;
            this.tag = tag;
        }


        /**
         * Each known title opens its own page through WebViewActivity. Any other tag is ignored,
         * so a span with new link text needs its own branch here.
         */
        @Override
        public void onClick(@NonNull View widget) {
            if ("《用户协议》".equals(tag)) {
                Intent intent = WebViewActivity.getStartIntent(context, "https://docs.example/www/contract.html");
                context.startActivity(intent);
            } else if ("《老虎游戏隐私保护指引》".equals(tag)) {
                Intent intent = WebViewActivity.getStartIntent(context, "https://docs.example/main_station/appgame/privacy/index.html");
                context.startActivity(intent);
            }


        }
    }

    /**
     * 去掉TextView 中的 ClickableSpan 的下划线
     */
    public static class NoUnderlineSpan extends UnderlineSpan {
        /**
         * Replaces UnderlineSpan's drawing, so instead of adding an underline this span clears the
         * underline flag on the paint.
         */
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);//去掉下划线
        }
    }

    /**
     * Collects dialog settings in fields and applies them in create(). The Activity is held
     * weakly, so once it is gone the resource-based setters change nothing and create() returns
     * null.
     */
    public static class Builder {
        private WeakReference<Activity> mActivityRef;
        private String mTitle = null;
        private String mMessage = null;
        private View mContentView = null;
        private String mPositiveButtonText = null;
        private OnClickListener mPositiveButtonClickListener = null;
        private String mNegativeButtonText = null;
        private OnClickListener mNegativeButtonClickListener = null;
        private Drawable mIcon = null;
        private boolean cancelable = false;//是否允许通过Back键取消
        private boolean outCancelable = false;//是否允许点击对话框外部取消对话框
        /**
         * Dialog width in dp. Zero or negative, including the unset default, means 268 dp.
         */
        private int width;

        // 单选处理
        private DialogInterface mDialogInterface;
        private ListAdapter mAdapter;
        private OnClickListener mOnClickListener;
        private boolean mIsSingleChoice;
        private int mCheckedItem;

        /**
         * Assigned by create() and used by the visibility setters, so those setters must be called
         * after create().
         */
        private TextView mPositiveButton;
        private TextView mNegativeButton;

        public Builder(Activity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            // When the Activity is gone the message stays unchanged rather than being cleared.
            if (mActivityRef.get() != null) {
                mMessage = (String) mActivityRef.get().getText(messageId);
            }
            return this;
        }

        public Builder setTitle(int titleId) {
            if (mActivityRef.get() != null) {
                mTitle = (String) mActivityRef.get().getText(titleId);
            }
            return this;
        }

        public Builder setTitle(String titleString) {
            mTitle = titleString;
            return this;
        }

        /**
         * Set the title display with a DrawableLeft;
         */
        public Builder setIcon(Drawable drawable) {
            this.mIcon = drawable;
            return this;
        }

        /**
         * Set the title display with a DrawableLeft;
         */
        public Builder setIcon(int drawableId) {
            // The drawable is resolved at once through DrawableUtils and later shown beside the
            // title.
            if (mActivityRef.get() != null) {
                this.mIcon = DrawableUtils.getDrawable(mActivityRef.get(), drawableId);
            }
            return this;
        }

        /**
         * Set the View display in the dialog.
         */
        public Builder setContentView(View v) {
            mContentView = v;
            return this;
        }

        /**
         * Set the View display in the dialog.
         *
         * @param layoutID
         * @return
         */
        public Builder setContentView(int layoutID) {
            // The layout is inflated with no parent, and create() later adds it to the template's
            // content area.
            if (mActivityRef.get() != null) {
                LayoutInflater inflater = LayoutInflater.from(mActivityRef.get());
                mContentView = inflater.inflate(layoutID, null);
            }
            return this;
        }

        /**
         * When the Activity is gone, neither the text nor the listener changes, so any earlier
         * values stay in place.
         */
        public Builder setPositiveButton(int textId, OnClickListener listener) {
            if (mActivityRef.get() == null) {
                return this;
            }

            mPositiveButtonText = (String) mActivityRef.get().getText(textId);
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            if (mActivityRef.get() == null) {
                return this;
            }

            mNegativeButtonText = (String) mActivityRef.get().getText(textId);
            mNegativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonClickListener = listener;
            return this;
        }

        /**
         * 添加单选项
         *
         * @param adapter         列表adapter
         * @param checkedItem     选中项索引
         * @param onClickListener
         * @return
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                            OnClickListener onClickListener) {
            this.mAdapter = adapter;
            this.mOnClickListener = onClickListener;
            this.mCheckedItem = checkedItem;
            this.mIsSingleChoice = true;

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.outCancelable = cancel;
            return this;
        }

        /**
         * 设置dialog宽度
         *
         * @param width
         * @return
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Inflates the template and wires the close icon, title, icon, both buttons and the body,
         * then sets the cancel flags and the width. Button handlers read the builder's listener
         * fields at click time, so setters called after create() still change what an existing
         * dialog's buttons do. A non-null listener receives the dialog and BUTTON_POSITIVE or
         * BUTTON_NEGATIVE and must dismiss the dialog itself.
         */
        @SuppressLint("Override")
        public CustomDialog create() {
            if (mActivityRef.get() == null) {
                return null;
            }

            LayoutInflater inflater = (LayoutInflater) mActivityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(mActivityRef.get(), R.style.Dialog);

            View layout = inflater.inflate(R.layout.view_custom_dialog_template, null);
            mPositiveButton = layout.findViewById(R.id.positiveButton);
            mNegativeButton = layout.findViewById(R.id.negativeButton);

            // The close icon always dismisses, whatever the cancel flags or button listeners are.
            layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (!TextUtils.isEmpty(mTitle)) {
                // The title and icon views become visible only when set; otherwise they keep the
                // template's visibility.
                layout.findViewById(R.id.title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.title)).setText(mTitle);
            }

            if (mIcon != null) {
                layout.findViewById(R.id.icon).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.icon)).setImageDrawable(mIcon);
            }

            // set the confirm button
            if (mPositiveButtonText != null) {
                // Only null text is tested, so an empty string still shows an empty positive
                // button with a working handler.
                layout.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.positiveButton)).setText(mPositiveButtonText);
                layout.findViewById(R.id.positiveButton)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (mPositiveButtonClickListener != null) {
                                    mPositiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
            }
            // set the cancel button
            if (mNegativeButtonText != null) {
                // The negative button follows the same rule: a null listener makes it just
                // dismiss.
                layout.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.negativeButton)).setText(mNegativeButtonText);
                layout.findViewById(R.id.negativeButton)
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (mNegativeButtonClickListener != null) {
                                    mNegativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
            }

            // set the content message
            if (mMessage != null) {
                // A message takes priority over a content view. The custom view goes into the body
                // only when no message is set, and it replaces any children the template has
                // there.
                layout.findViewById(R.id.message).setVisibility(View.VISIBLE);
                // Only messages containing a closing font tag are parsed as HTML. For example,
                // "<font color='red'>5</font> left" renders coloured, while "<b>x</b>" shows its
                // tags as plain text.
                if (mMessage.contains("</font>")) {
                    ((TextView) layout.findViewById(R.id.message)).setText(Html.fromHtml(mMessage));
                } else
                    ((TextView) layout.findViewById(R.id.message)).setText(mMessage);
            } else if (mContentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(mContentView);
            }
            dialog.setContentView(layout);
            // Both cancel flags default to false, so a builder dialog closes only through its
            // buttons or the close icon unless the caller enables them.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(outCancelable);

            WindowManager mWindowManager = (WindowManager) mActivityRef.get().getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Example: setWidth(300) gives a 300 dp window, while never calling setWidth leaves
            // width at 0 and gives 268 dp. LayoutUtils converts the dp value to pixels for this
            // Activity.
            if (width <= 0) {
                lp.width = (int) LayoutUtils.GetPixelByDIP(mActivityRef.get(), 268);
            } else {
                lp.width = (int) LayoutUtils.GetPixelByDIP(mActivityRef.get(), width);
            }

            dialog.getWindow().setAttributes(lp);
            // Only horizontal centring is set here; vertical placement follows the window's other
            // settings.
            dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);

            return dialog;
        }

        /**
         * 设置右按钮显示状态
         *
         * @param visibility
         */
        public void setPositiveButtonVisible(int visibility) {
            // Must be called after create(), which assigns mPositiveButton.
            mPositiveButton.setVisibility(visibility);
        }

        /**
         * 设置左按钮显示状态
         *
         * @param visibility
         */
        public void setNegativeButtonVisible(int visibility) {
            // Must be called after create(), which assigns mNegativeButton.
            mNegativeButton.setVisibility(visibility);
        }

        /**
         * Inflates the same template under the popup style and adds it full width. It applies none
         * of the builder's title, message, buttons, listeners, cancel flags or width, and it
         * attaches no close handler.
         */
        public CustomDialog createPopupWindow() {
            LayoutInflater inflater = (LayoutInflater) mActivityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(mActivityRef.get(), R.style.DialogPopupWindow);
            View layout = inflater.inflate(R.layout.view_custom_dialog_template, null);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

}
