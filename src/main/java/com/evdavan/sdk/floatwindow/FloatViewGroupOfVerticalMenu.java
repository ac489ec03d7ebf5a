/*
 * Builds and drives the floating menu's overlay windows: the big float view, six vertical menu
 * panels (top, centre and bottom on each side) and six message bubbles, all added to the
 * WindowManager once in the constructor and then only shown, hidden, moved or removed. The panels
 * share leftLayoutParams and the bubbles share messageLayoutParams, so each placement rewrites a
 * shared object and then pushes it with updateViewLayout. Which panel or bubble is used depends on
 * FloatView.sCurrentState and on the float view's adsorb location. Messages pass through
 * enqueueMessage, which compares priorities stored in currentMessageView's tag and chains
 * hideWithAnimation into showMessage. Ripple and pulse effects keep their sets in lists so later
 * calls can reach and clear them.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.pay.util.AppLogger;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.MessageType;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.floatwindow.AbstractFloatView.Direction;
import com.evdavan.sdk.floatwindow.AbstractFloatView.FloatStates;
import com.evdavan.sdk.floatwindow.AbstractFloatView.Location;
import com.evdavan.sdk.floatwindow.FloatViewStates.BitmapCropper;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.assignment.AssignmentFragment;
import com.evdavan.sdk.ui.center.AccountCenterFragment;
import com.evdavan.sdk.ui.friend.FriendListFragment;
import com.evdavan.sdk.ui.nearby.NearbyUserFragment;
import com.evdavan.sdk.ui.nearby.SexChooseFragment;
import com.evdavan.sdk.ui.setting.FragmentSetting;
import com.evdavan.sdk.util.DensityUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 悬浮菜单相关UI控制
 *
 */
public final class FloatViewGroupOfVerticalMenu extends AbstractFloatView2 {

    /**
     * Assigned in showSpreadLayout3 to the spread_content of whichever panel was chosen, and it is
     * the only source of messageView.
     */
    private SpreadVerticalLayout spreadLayout;

    /**
     * Non-null only between MessageShowListener's callback, which sets it and tags it with the
     * message priority, and the hideWithAnimation listener, which clears it; package-visible so
     * MessageShowListener can write it.
     */
    View currentMessageView;
    private View messageView;

    /**
     * Holds the three ripple sets started by showFloatViewBackgrounds; emptied when all three
     * report through createRippleAnimator's listener or when a new round starts.
     */
    private List<com.a.a.c> showAnimators = new ArrayList<com.a.a.c>();
    /**
     * Filled by startPulseAnimation so that stopPulseAnimation can reach every set it started.
     */
    private List<com.a.a.c> pulseAnimators = new ArrayList<com.a.a.c>();
    /**
     * Counts ripple listener callbacks; the third one tears the whole round down, and
     * showFloatViewBackgrounds resets it to 0 before each round.
     */
    private AtomicInteger animationCounter = new AtomicInteger();

    /**
     * Package-visible because SlideAnimationListener reads and updates its state and Y position.
     */
    VerticalFloatView floatView;

    private int screenWidth, screenHeight;
    private View floatViewBg1;
    private View floatViewBg2;
    private View floatViewBg3;
    /**
     * One params object shared by all six menu panels, right-side ones included; showSpreadLayout3
     * rewrites gravity, x, y and height before each updateViewLayout, so the last writer decides
     * where a panel lands.
     */
    private LayoutParams leftLayoutParams;
    private ViewGroup leftTopGroup;
    private ViewGroup leftCenterGroup;
    private ViewGroup leftBottomGroup;
    private ViewGroup rightTopGroup;
    private ViewGroup rightCenterGroup;
    private ViewGroup rightBottomGroup;
    /**
     * Shared by all six message bubbles; setMessageLayoutPosition only edits it, and a bubble
     * moves only when it is passed to updateViewLayout.
     */
    private LayoutParams messageLayoutParams;
    private ViewGroup messageLeftGroup;
    private ViewGroup messageRightGroup;
    private ViewGroup messageLeftTopGroup;
    private ViewGroup messageLeftBottomGroup;
    private ViewGroup messageRightTopGroup;
    private ViewGroup messageRightBottomGroup;
    /**
     * Set together with hideRunnable only for messages that auto-hide; showMessage clears any
     * pending runnable before showing the next message so an older timer cannot hide the new
     * bubble.
     */
    private Handler hideHandler;
    private Runnable hideRunnable;
    /**
     * Pixel size read from the lib_big_floatview_size dimen; used as the x offset of the menu
     * panel so the panel starts beside the big float view.
     */
    private final int bigFloatViewSize;

    /**
     * Computes the big view's start position, inflates every panel and bubble and adds each to the
     * WindowManager right away, so the removeLeftGroups and removeMessageGroups calls later find
     * them attached.
     */
    public FloatViewGroupOfVerticalMenu(VerticalFloatView floatView, Context context, WindowManager windowManager, Direction direction,
                                        float screenHeightRatio) {
        this.floatView = floatView;
        this.context = context;
        this.windowManager = windowManager;
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_view_floatview", "layout"), null);

        // 大形状的悬浮菜单的三个波纹背景
        floatViewBg1 = rootView.findViewById(ResourceUtil.getResourceId(context, "floatViewBg1", "id"));
        floatViewBg2 = rootView.findViewById(ResourceUtil.getResourceId(context, "floatViewBg2", "id"));
        floatViewBg3 = rootView.findViewById(ResourceUtil.getResourceId(context, "floatViewBg3", "id"));

        // 大形状的悬浮菜单
        layoutParams = new LayoutParams();
        layoutParams.format = 1;
        layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // With gravity TOP|LEFT, a RIGHT start places x at the full screen width, for example 1080
        // on a 1080-pixel-wide screen, so the view begins at the right edge.
        layoutParams.x = direction == Direction.RIGHT ? screenWidth : 0;
        // Ratios outside (0, 1] fall back to the top; for example ratio 0.5 on a 1920-pixel-tall
        // screen gives y = 960.
        if (screenHeightRatio <= 0 || screenHeightRatio > 1.0f) {
            layoutParams.y = 0;
        } else {
            layoutParams.y = (int) (screenHeight * screenHeightRatio);
        }
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        // 小形状的悬浮菜单靠左
        leftLayoutParams = new LayoutParams();
        leftLayoutParams.format = 1;
        leftLayoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        leftLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        leftLayoutParams.width = DensityUtil2.dip2px(FloatViewGroupOfVerticalMenu.this.context, 78);
        // Uses the menu count at construction; showSpreadLayout3 recomputes and reapplies the
        // height before each display.
        leftLayoutParams.height = getMenuHeight(); // 此高度会在展开前算好
        leftLayoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        // 小形状的悬浮菜单靠左上
        leftTopGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_windows_left_top", "layout"), null);
        // Top panels get a top margin on their arrow and bottom panels a bottom margin, matching
        // where the arrow sits.
        setArrowMargin(leftTopGroup, true);
        // Each group is added immediately with the same params object, so all panels start stacked
        // at the same place until showSpreadLayout3 positions the chosen one.
        windowManager.addView(leftTopGroup, leftLayoutParams);
        // 小形状的悬浮菜单靠左中
        leftCenterGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_windows_left_center", "layout"), null);
        windowManager.addView(leftCenterGroup, leftLayoutParams);
        // 小形状的悬浮菜单靠左下
        leftBottomGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_windows_left_bottom", "layout"), null);
        setArrowMargin(leftBottomGroup, false);
        windowManager.addView(leftBottomGroup, leftLayoutParams);

        // 小形状的悬浮菜单靠右上
        rightTopGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_windows_right_top", "layout"), null);
        setArrowMargin(rightTopGroup, true);
        // Right-side panels reuse leftLayoutParams too; showSpreadLayout3 switches its gravity to
        // TOP|RIGHT before updating a right panel.
        windowManager.addView(rightTopGroup, leftLayoutParams);
        // 小形状的悬浮菜单靠右中
        rightCenterGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_windows_right_center", "layout"), null);
        windowManager.addView(rightCenterGroup, leftLayoutParams);
        // 小形状的悬浮菜单靠右下
        rightBottomGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_windows_right_bottom", "layout"), null);
        setArrowMargin(rightBottomGroup, false);
        windowManager.addView(rightBottomGroup, leftLayoutParams);

        // 消息
        messageLayoutParams = new LayoutParams();
        messageLayoutParams.format = 1;
        messageLayoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        messageLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        messageLayoutParams.width = DensityUtil2.dip2px(FloatViewGroupOfVerticalMenu.this.context, 215);
        messageLayoutParams.height = DensityUtil2.dip2px(FloatViewGroupOfVerticalMenu.this.context, 50);
        messageLayoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

        messageLeftGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_left", "layout"), null);
        // All six bubbles share messageLayoutParams and are added now; showMessage later picks
        // one, positions it and makes it visible.
        windowManager.addView(messageLeftGroup, messageLayoutParams);
        messageRightGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_right", "layout"), null);
        windowManager.addView(messageRightGroup, messageLayoutParams);
        messageLeftTopGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_left_top", "layout"), null);
        windowManager.addView(messageLeftTopGroup, messageLayoutParams);
        messageLeftBottomGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_left_bottom", "layout"), null);
        windowManager.addView(messageLeftBottomGroup, messageLayoutParams);
        messageRightTopGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_right_top", "layout"), null);
        windowManager.addView(messageRightTopGroup, messageLayoutParams);
        messageRightBottomGroup = (ViewGroup) LayoutInflater.from(context)
            .inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_right_bottom", "layout"), null);
        windowManager.addView(messageRightBottomGroup, messageLayoutParams);
        // Posts message 4 to the float view's handler after every window is added; the
        // layout-update failure paths in showMessage and updateLayout remove pending 4s.
        this.floatView.getHandler().sendMessage(this.floatView.getHandler().obtainMessage(4));

        // big floatview size
        bigFloatViewSize = context.getResources().getDimensionPixelSize(context.getResources()
            .getIdentifier("lib_big_floatview_size", "dimen", context.getPackageName()));
    }

    /**
     * Returns the bubble matching the current placement: the left or right default bubble when
     * INACTIVE, otherwise the one for the adsorb location; a location other than the six checked
     * leaves it null, which hideMessage guards against.
     */
    private ViewGroup getMessageGroup(Direction direction) {
        ViewGroup messageGroup = null;
        if (FloatView.sCurrentState == FloatStates.INACTIVE) { // 显示在默认位置
            messageGroup = (direction == Direction.RIGHT) ? messageRightGroup : messageLeftGroup;
        } else {
            Location location = floatView.getAdsorbState().getLocation();
            messageGroup = location == Location.LEFT_TOP ? messageLeftTopGroup : messageGroup;
            messageGroup = location == Location.LEFT_EDGE ? messageLeftGroup : messageGroup;
            messageGroup = location == Location.LEFT_BOTTOM ? messageLeftBottomGroup : messageGroup;
            messageGroup = location == Location.RIGHT_TOP ? messageRightTopGroup : messageGroup;
            messageGroup = location == Location.RIGHT_EDGE ? messageRightGroup : messageGroup;
            messageGroup = location == Location.RIGHT_BOTTOM ? messageRightBottomGroup : messageGroup;
        }
        return messageGroup;
    }

    /**
     * Fades the view from alpha 1 to 0 and scales it to 0.1 over 300 ms; the listener then hides
     * the bubble window (the view's parent), clears currentMessageView so isShowingMessage turns
     * false, and only then runs the callback, which is how enqueueMessage shows a new message
     * after the old one is gone.
     */
    private com.a.a.a_2 hideWithAnimation(final View view, final ActionCallback callback) {
        com.a.a.c hideAnimatorSet = new com.a.a.c();
        com.a.a.j hideAlphaAnimator = com.a.a.j.a(view, "alpha", new float[]{1f, 0f});
        com.a.a.j hideScaleXAnimator = com.a.a.j.a(view, "scaleX", new float[]{0.1f});
        com.a.a.j hideScaleYAnimator = com.a.a.j.a(view, "scaleY", new float[]{0.1f});
        hideAnimatorSet.a(hideAlphaAnimator).a(hideScaleXAnimator).a(hideScaleYAnimator);
        hideAnimatorSet.a(new com.a.a.b_2() {
            @Override
            public void a(com.a.a.a_2 animation) {
                super.a(animation);
                ((View) view.getParent()).setVisibility(View.GONE);
                currentMessageView = null;

                if (callback != null) {
                    callback.execute();
                }
            }
        });
        hideAnimatorSet.b(300L);
        hideAnimatorSet.a();
        return hideAnimatorSet;
    }

    /**
     * Builds one ripple layer: scale 1 to 1.7 with alpha going 0, up to maxAlphaValue, then 0.8,
     * each part given the same delay; showFloatViewBackgrounds staggers three layers with 2000,
     * 1000 and 500.
     */
    private com.a.a.c createRippleAnimator(View target, float maxAlphaValue, int startDelay) {
        com.a.a.c animatorSet = new com.a.a.c();
        com.a.a.j scaleXAnimator = com.a.a.j.a(target, "scaleX", new float[]{1f, 1.7f});
        com.a.a.j scaleYAnimator = com.a.a.j.a(target, "scaleY", new float[]{1f, 1.7f});
        com.a.a.j alphaAnimator =
                com.a.a.j.a(target, "alpha", new float[]{0f, maxAlphaValue, 0.8f});
        startDelayedAnimator(scaleXAnimator, startDelay);
        startDelayedAnimator(scaleYAnimator, startDelay);
        startDelayedAnimator(alphaAnimator, startDelay);
        animatorSet.a(scaleXAnimator, scaleYAnimator, alphaAnimator);
        animatorSet.a(new com.a.a.b_2() {
            @Override
            public void a(com.a.a.a_2 animation) {
                // 三个波纹动画都结束后才停止并隐藏背景
                animationCounter.incrementAndGet();
                // All three layers share this counter, so the first two callbacks only count; on
                // the third the counter resets to 0, every set in showAnimators is stopped and
                // cleared, and the three backgrounds are hidden.
                if (animationCounter.get() == 3) {
                    animationCounter.set(0);
                    for (com.a.a.c set : showAnimators) {
                        set.c();
                        set.b();
                    }
                    showAnimators.clear();
                    floatViewBg1.setVisibility(View.GONE);
                    floatViewBg2.setVisibility(View.GONE);
                    floatViewBg3.setVisibility(View.GONE);
                }
                super.a(animation);
            }
        });
        return animatorSet;
    }

    /**
     * Only changes the shared params; the bubble moves only after a later updateViewLayout call
     * with messageLayoutParams.
     */
    private void setMessageLayoutPosition(int gravity, int x, int y) {
        messageLayoutParams.gravity = gravity;
        messageLayoutParams.x = x;
        messageLayoutParams.y = y;
    }

    /**
     * True sets a 20 dp top margin on the arrow view, false a 21 dp bottom margin; groups without
     * an arrow view are left as they are.
     */
    private void setArrowMargin(ViewGroup group, boolean flipVertical) {
        View view = group.findViewById(ResourceUtil.getResourceId(context, "arrow", "id"));
        int margin = DensityUtil2.dip2px(context, flipVertical ? 20 : 21);
        if (view != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(0, flipVertical ? margin : 0, 0, flipVertical ? 0 : margin);
            view.setLayoutParams(params);
        }
    }

    private static void configureLoopAnimator(com.a.a.j animator) {
        animator.h();
        animator.i();
        animator.b(1000L);
    }

    private static void startDelayedAnimator(com.a.a.j animator, int startDelay) {
        animator.b(startDelay);
        animator.g();
    }

    @Override
    public ViewGroup getRootView() {
        return rootView;
    }

    /**
     * Writes the bubble's gravity and offsets into messageLayoutParams: a fixed 47 dp from the
     * edge at the big view's y when INACTIVE, otherwise a placement derived from the adsorb
     * location.
     */
    private void updateMessagePosition(Direction direction) {
        int gravity = direction == Direction.RIGHT ? Gravity.TOP | Gravity.RIGHT : Gravity.TOP | Gravity.LEFT;
        if (FloatView.sCurrentState == FloatStates.INACTIVE) { // 显示在默认位置
            setMessageLayoutPosition(gravity, DensityUtil2.dip2px(context, 47), layoutParams.y);
        } else {
            // Syncs the big view's y with the float view's current y first, since every offset
            // below is measured from it.
            layoutParams.y = floatView.mCurrentY;

            Location location = floatView.getAdsorbState().getLocation();
            if (location == Location.LEFT_TOP) {
                int gr = Gravity.TOP | Gravity.LEFT;
                // Top corners put the bubble below the view: x 0 from the left edge, y moved down
                // by the bubble's own height.
                setMessageLayoutPosition(gr, 0, layoutParams.y + messageLeftTopGroup.getHeight());
            }
            if (location == Location.LEFT_EDGE) {
                int gr = Gravity.TOP | Gravity.LEFT;
                // Side placement: x equals the root view's width, so the bubble starts just past
                // the big view at the same y.
                setMessageLayoutPosition(gr, rootView.getWidth(), layoutParams.y);
            }
            if (location == Location.LEFT_BOTTOM) {
                int gr = Gravity.TOP | Gravity.LEFT;
                // Bottom corners put the bubble above the view; for example y 1700, bubble height
                // 150, root height 120 gives 1700 - 150 - 120 - 5 = 1425.
                setMessageLayoutPosition(gr, 0, layoutParams.y - messageLeftBottomGroup.getHeight() - rootView.getHeight() - 5);
            }
            if (location == Location.RIGHT_TOP) {
                int gr = Gravity.TOP | Gravity.RIGHT;
                setMessageLayoutPosition(gr, 0, layoutParams.y + messageRightTopGroup.getHeight());
            }
            if (location == Location.RIGHT_EDGE) {
                int gr = Gravity.TOP | Gravity.RIGHT;
                setMessageLayoutPosition(gr, rootView.getWidth(), layoutParams.y);
            }
            if (location == Location.RIGHT_BOTTOM) {
                int gr = Gravity.TOP | Gravity.RIGHT;
                setMessageLayoutPosition(gr, 0, layoutParams.y - messageRightBottomGroup.getHeight() - rootView.getHeight());
            }
        }
    }

    /**
     * Picks the bubble and background for the current state and location, fills in title and
     * content, wires clicks, positions the bubble, plays a 200 ms grow-in animation and arms the
     * 8-second auto-hide.
     */
    private void showMessage(Direction direction, final String title, final String content, final int messageType) {
        // Type 6 is the only one that selects the _yellow background variants and the one type not
        // scheduled to auto-hide.
        boolean normal = messageType != 6;
        ViewGroup messageGroup = null;
        String bgResourceName = null;
        if (FloatView.sCurrentState == FloatStates.INACTIVE) { // 显示在默认位置
            if (direction == Direction.RIGHT) {
                messageGroup = messageRightGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_right" : "lib_floatwindows_bg_right_yellow";
            } else {
                messageGroup = messageLeftGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_left" : "lib_floatwindows_bg_left_yellow";
            }
        } else {
            Location location = floatView.getAdsorbState().getLocation();
            if (location == Location.LEFT_TOP) {
                messageGroup = messageLeftTopGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_top" : "lib_floatwindows_bg_top_yellow";
            } else if (location == Location.LEFT_BOTTOM) {
                messageGroup = messageLeftBottomGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_bottom" : "lib_floatwindows_bg_bottom_yellow";
            } else if (location == Location.LEFT_EDGE) {
                messageGroup = messageLeftGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_left" : "lib_floatwindows_bg_left_yellow";
            } else if (location == Location.RIGHT_TOP) {
                messageGroup = messageRightTopGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_top_right" : "lib_floatwindows_bg_top_right_yellow";
            } else if (location == Location.RIGHT_BOTTOM) {
                messageGroup = messageRightBottomGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_bottom_right" : "lib_floatwindows_bg_bottom_right_yellow";
            } else {
                messageGroup = messageRightGroup;
                bgResourceName = normal ? "lib_floatwindows_bg_right" : "lib_floatwindows_bg_right_yellow";
            }
        }
        View view = messageGroup.findViewById(ResourceUtil.getResourceId(context, "message_content", "id"));
        // Padding is saved before and reapplied after setBackgroundResource, since setting a
        // background can replace the view's padding with the drawable's own.
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        view.setBackgroundResource(ResourceUtil.getResourceId(context, bgResourceName, "drawable"));
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (messageGroup != null) {
            final RelativeLayout messageContent = (RelativeLayout) messageGroup.findViewById(ResourceUtil.getResourceId(context, "message_content", "id"));
            // The delete button only hides the bubble, without opening anything.
            messageGroup.findViewById(ResourceUtil.getResourceId(context, "delete", "id")).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    hideWithAnimation(messageContent, null);
                }
            });
            // Tapping the bubble hides it and opens a screen chosen by messageType; types not
            // listed below only hide it.
            messageGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    hideWithAnimation(messageContent, null);
                    switch (messageType) {
                        case 0:
                            // With no account nothing opens; with an account whose sex is unset
                            // the sex chooser opens, otherwise the nearby-user list.
                            Account account = CorePlatform.getInstance().getAccount(context);
                            if (account != null) {
                                if (account.getSex() == null) {
                                    getRootView().getContext().startActivity(ActivityContainer.createIntent(context, SexChooseFragment.class));
                                } else {
                                    getRootView().getContext().startActivity(ActivityContainer.createIntent(context, NearbyUserFragment.class));
                                }
                            }
                            break;
                        case 1:
                            getRootView().getContext().startActivity(ActivityContainer.createIntent(context, FriendListFragment.class));
                            break;
                        case 2:
                        case 3:
                        case 6:
                            getRootView().getContext().startActivity(ActivityContainer.createDefaultIntent(context));
                            break;
                        case 4:
                            // Temporary accounts go to the account centre and all others to
                            // settings.
                            if (EvdavanPlatform.getInstance().getCurrentAccount(context).isTempAccount()) {
                                getRootView().getContext().startActivity(ActivityContainer.createIntent(context, AccountCenterFragment.class));
                            } else {
                                getRootView().getContext().startActivity(ActivityContainer.createIntent(context, FragmentSetting.class));
                            }
                            break;
                        case 5:
                            getRootView().getContext().startActivity(ActivityContainer.createIntent(context, AssignmentFragment.class));
                            break;
                    }
                }
            });
            ((TextView) messageGroup.findViewById(ResourceUtil.getResourceId(context, "title", "id"))).setText(title);

            // Types 2 and 6 get a different title colour from every other type.
            if (messageType == 2 || messageType == 6) {
                ((TextView) messageGroup.findViewById(ResourceUtil.getResourceId(context, "title", "id")))
                        .setTextColor(Color.parseColor("#D45C51"));
            } else {
                ((TextView) messageGroup.findViewById(ResourceUtil.getResourceId(context, "title", "id"))).setTextColor(Color.parseColor("#242424"));
            }
            ((TextView) messageGroup.findViewById(ResourceUtil.getResourceId(context, "content", "id"))).setText(content);

            // Runs before the layout update below so messageLayoutParams already holds this
            // bubble's position.
            updateMessagePosition(direction);

            com.a.a.c animatorSet = new com.a.a.c();
            // Scales the content from 0 to 1; MessageShowListener marks this bubble as current and
            // makes its window visible.
            com.a.a.j alphaAnimator = com.a.a.j.a(messageContent, "alpha", new float[]{1f});
            com.a.a.j scaleXAnimator = com.a.a.j.a(messageContent, "scaleX", new float[]{0f, 1f});
            com.a.a.j scaleYAnimator = com.a.a.j.a(messageContent, "scaleY", new float[]{0f, 1f});
            animatorSet.a(alphaAnimator).a(scaleXAnimator).a(scaleYAnimator);
            animatorSet.a(new MessageShowListener(this, messageContent, messageType));
            animatorSet.b(200L);
            animatorSet.a();

            // 普通消息 8 秒自动消失！
            if (hideHandler != null) {
                hideHandler.removeCallbacks(hideRunnable);
                hideHandler = null;
            }
            if (messageType != 6) {
                hideHandler = new Handler();
                hideRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        hideMessage();
                    }
                };
                // Posts hideMessage after 8000 ms on a Handler created on the calling thread.
                hideHandler.postDelayed(hideRunnable, 8000);
            }

            // Pushes the new position to the bubble window; if the window manager rejects the
            // view, pending message 4 is dropped from the float view's handler.
            try {
                windowManager.updateViewLayout(messageGroup, messageLayoutParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                floatView.getHandler().removeMessages(4);
            }
        }
    }

    /**
     * Height in dp is one gap per menu, plus 3, plus 36 per item; for example 3 menus give (3 - 1
     * + 4) + 3 * 36 = 114 dp, then converted to pixels.
     */
    private int getMenuHeight() {
        int menuNum = FloatView.getFloatViewMenuNum();
        return DensityUtil2.dip2px(context, (menuNum - 1 + 4) + menuNum * 36);
    }

    /**
     * Moves the target by deltaX and deltaY over 500 ms without keeping the end position;
     * SlideAnimationListener then applies the move to the float view's state and its stored y.
     */
    public void startSlideAnimation(View target, float deltaX, float deltaY, BitmapCropper cropper) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, deltaX, 0, deltaY);
        translateAnimation.setDuration(500L); // 移动时间
        translateAnimation.setFillAfter(false); // 不停留在最后移动的位置
        translateAnimation.setAnimationListener(new SlideAnimationListener(this, cropper, deltaY));
        target.startAnimation(translateAnimation);
    }

    /**
     * Chooses the top, centre or bottom panel for the side by fullScreenRatio, aligns it
     * vertically with the big view, offsets it horizontally by bigFloatViewSize and pushes both
     * panel and big view layouts.
     */
    public void showSpreadLayout3(Direction direction, float fullScreenRatio) {
        int menuHeight = getMenuHeight();
        ViewGroup group = null;
        if (fullScreenRatio < 0.3) {
            // Below 0.3 the panel's top lines up with the big view's top.
            leftLayoutParams.y = layoutParams.y;
            group = direction == Direction.LEFT ? leftTopGroup : rightTopGroup;
        } else if (fullScreenRatio < 0.7) {
            // Between 0.3 and 0.7 the panel is centred on the big view; for example y 800, root
            // height 120 and menu height 400 give 800 + 60 - 200 = 660.
            leftLayoutParams.y = layoutParams.y + rootView.getHeight() / 2 - menuHeight / 2;
            group = direction == Direction.LEFT ? leftCenterGroup : rightCenterGroup;
        } else {
            // From 0.7 upward the panel's bottom lines up with the big view's bottom; y 1500, menu
            // 400 and root 120 give 1500 - 400 + 120 = 1220.
            leftLayoutParams.y = layoutParams.y - menuHeight + rootView.getHeight();
            group = direction == Direction.LEFT ? leftBottomGroup : rightBottomGroup;
        }
        group.setVisibility(View.VISIBLE);
        leftLayoutParams.gravity = direction == Direction.LEFT ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
        leftLayoutParams.x = bigFloatViewSize;

        // Refreshes spreadLayout and messageView from the chosen panel, so startPulseAnimation and
        // stopPulseAnimation act on the panel shown last.
        spreadLayout = (SpreadVerticalLayout) group.findViewById(ResourceUtil.getResourceId(context, "spread_content", "id"));
        messageView = spreadLayout.getMessageView();
        View dataView = spreadLayout.findViewWithTag("data_item_tag");
        View kefuView = spreadLayout.findViewWithTag("kefu_item_tag");
        // The data and kefu items are only changed when their visibility differs from the
        // FloatView flags, keeping the panel in step with the current menu set.
        if (dataView.getVisibility() != (FloatView.isShowDataMenu() ? View.VISIBLE : View.GONE)
                || kefuView.getVisibility() != (FloatView.isShowKefuMenu() ? View.VISIBLE : View.GONE)) {
            AppLogger.log("FloatViewGroupOfVerticalMenu", "showSpreadLayout()   change spreadLayout Item!");
            dataView.setVisibility(FloatView.isShowDataMenu() ? View.VISIBLE : View.GONE);
            kefuView.setVisibility(FloatView.isShowKefuMenu() ? View.VISIBLE : View.GONE);
        }
        // The height is reapplied because the menu count can differ from the one used in the
        // constructor.
        leftLayoutParams.height = menuHeight;
        windowManager.updateViewLayout(group, leftLayoutParams);
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 显示消息；正在显示更高优先级的消息时忽略
     *
     * @param direction
     * @param title
     * @param content
     * @param messageType
     */
    public void enqueueMessage(final Direction direction, final String title,
                               final String content, final int messageType) {
        // 展开状态不显示消息
        if (FloatView.sCurrentState == FloatStates.ACTIVE_UNFOLD) {
            return;
        }
        // With no message showing the current priority counts as 1; otherwise it is the tag
        // MessageShowListener put on the bubble.
        int priority = (currentMessageView != null) ? (Integer) currentMessageView.getTag() : 1;
        // Equal or higher priority replaces the current message and lower priority is dropped.
        if (priority > MessageType.getPriority(messageType)) { // 正在显示一个比此等级高的消息，忽略它
            return;
        }
        // A bubble that is still showing is animated out first, and the new one is shown from the
        // hide callback once currentMessageView is cleared.
        if (isShowingMessage()) {
            hideWithAnimation(currentMessageView, new ActionCallback() {
                @Override
                public final void execute() {
                    showMessage(direction, title, content, messageType);
                }
            });
        } else {
            showMessage(direction, title, content, messageType);
        }
    }

    @Override
    public void hideMessage() {
        // Resolves the bubble from the current placement; a missing or already gone bubble is left
        // alone.
        ViewGroup group = getMessageGroup(FloatWindowManager.getInstance().getDirection());
        if (group != null && group.getVisibility() != View.GONE) {
            RelativeLayout relativeLayout = (RelativeLayout) group.findViewById(ResourceUtil.getResourceId(context, "message_content", "id"));
            hideWithAnimation(relativeLayout, null);
        }
    }

    @Override
    public boolean isShowingMessage() {
        return currentMessageView != null;
    }

    @Override
    public void updateLayout() {
        // Used when the float view moves: only a visible message is repositioned, using the float
        // view's current direction.
        if (isShowingMessage()) {
            updateMessagePosition(floatView.mCurrentDirection);
            try {
                ViewGroup group = getMessageGroup(floatView.mCurrentDirection);
                windowManager.updateViewLayout(group, messageLayoutParams);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                floatView.getHandler().removeMessages(4);
            }
        }
    }

    /**
     * Loops a scale pulse through 1, 1.2, 1, 2.02, 1 on messageView; messageView is only assigned
     * in showSpreadLayout3, so that must have run first.
     */
    public void startPulseAnimation() {
        List<View> list = new ArrayList<View>(2);
        list.add(messageView);
        messageView.setVisibility(View.VISIBLE);
        for (View v : list) {
            com.a.a.c animatorSet = new com.a.a.c();
            com.a.a.j scaleX = com.a.a.j.a(v, "scaleX",
                    new float[]{1f, 1.2f, 1f, 2.02f, 1f});
            com.a.a.j scaleY = com.a.a.j.a(v, "scaleY",
                    new float[]{1f, 1.2f, 1f, 2.02f, 1f});
            configureLoopAnimator(scaleX);
            configureLoopAnimator(scaleY);
            animatorSet.a(scaleX).a(scaleY);
            animatorSet.a();
            pulseAnimators.add(animatorSet);
        }
    }

    /**
     * Calls b on every stored pulse set, empties the list and hides messageView again.
     */
    public void stopPulseAnimation() {
        for (com.a.a.c set : pulseAnimators) {
            set.b();
        }
        pulseAnimators.clear();
        messageView.setVisibility(View.GONE);
    }

    /**
     * Stops any earlier ripple round and resets the counter before starting three new layers, so
     * the counter reaches 3 only for this round.
     */
    public void showFloatViewBackgrounds() {
        for (com.a.a.c set : showAnimators) {
            set.c();
            set.b();
        }
        showAnimators.clear();
        animationCounter.set(0);
        showAnimators.add(createRippleAnimator(floatViewBg1, 0.9f, 2000));
        showAnimators.add(createRippleAnimator(floatViewBg2, 0.8f, 1000));
        showAnimators.add(createRippleAnimator(floatViewBg3, 0.7f, 500));
        floatViewBg1.setVisibility(View.VISIBLE);
        floatViewBg2.setVisibility(View.VISIBLE);
        floatViewBg3.setVisibility(View.VISIBLE);
        for (com.a.a.c set : showAnimators)
            set.a();
        // While the float view is in neither INACTIVE nor ACTIVE_FOLD, corner locations pin its y
        // to 48 pixels from the top or bottom edge; side locations keep their y.
        if (FloatView.sCurrentState != FloatStates.INACTIVE && FloatView.sCurrentState != FloatStates.ACTIVE_FOLD) {
            Location location = floatView.getAdsorbState().getLocation();
            if (location == Location.LEFT_TOP) {
                floatView.mCurrentY = 48;
            }
            if (location == Location.LEFT_BOTTOM) {
                floatView.mCurrentY = screenHeight - 48;
            }
            if (location == Location.RIGHT_TOP) {
                floatView.mCurrentY = 48;
            }
            if (location == Location.RIGHT_BOTTOM) {
                floatView.mCurrentY = screenHeight - 48;
            }
        }
    }

    /**
     * Removes all six menu panels, right side included, skipping any that are already detached,
     * since removing a view not attached to the window manager throws.
     */
    public void removeLeftGroups() {
        if (leftTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(leftTopGroup);
        }

        if (leftCenterGroup.getParent() != null) {
            windowManager.removeViewImmediate(leftCenterGroup);
        }

        if (leftBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(leftBottomGroup);
        }

        if (rightTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(rightTopGroup);
        }

        if (rightCenterGroup.getParent() != null) {
            windowManager.removeViewImmediate(rightCenterGroup);
        }

        if (rightBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(rightBottomGroup);
        }
    }

    /**
     * Same detach-guarded removal for the six message bubbles.
     */
    public void removeMessageGroups() {
        if (messageLeftGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageLeftGroup);
        }
        if (messageRightGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageRightGroup);
        }
        if (messageLeftTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageLeftTopGroup);
        }
        if (messageLeftBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageLeftBottomGroup);
        }
        if (messageRightTopGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageRightTopGroup);
        }
        if (messageRightBottomGroup.getParent() != null) {
            windowManager.removeViewImmediate(messageRightBottomGroup);
        }
    }

    /**
     * Hides every panel on both sides, then returns the float view to its active-fold state and
     * re-enables touch.
     */
    public void hideMenuGroups() {
        leftTopGroup.setVisibility(View.GONE);
        leftCenterGroup.setVisibility(View.GONE);
        leftBottomGroup.setVisibility(View.GONE);
        rightTopGroup.setVisibility(View.GONE);
        rightCenterGroup.setVisibility(View.GONE);
        rightBottomGroup.setVisibility(View.GONE);

        floatView.setState(floatView.getActiveFoldMenuState());
        floatView.setCanTouch(true);
    }
}
