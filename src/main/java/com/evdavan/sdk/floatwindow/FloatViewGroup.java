/*
 * Manages the floating button's companion windows: the slide-out menu (a left and a right copy),
 * six message bubbles for the edges and corners, pulsing and bubble-spread animations, and the
 * slide animation that snaps the button to an edge. The constructor adds every spread and message
 * window to the WindowManager at once, so later methods only change visibility and call
 * updateViewLayout. showMessage checks priority, fades out any current bubble, then displayMessage
 * picks the bubble for the button's state and location, positions it through updateMessagePosition
 * and schedules an auto-hide. currentView, the shared messageLayoutParams and the button's
 * layoutParams.y form the state these methods share, and they all run on the thread that owns the
 * views.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.assignment.AssignmentFragment;
import com.evdavan.sdk.ui.center.AccountCenterFragment;
import com.evdavan.sdk.ui.friend.FriendListFragment;
import com.evdavan.sdk.ui.nearby.NearbyUserFragment;
import com.evdavan.sdk.ui.nearby.SexChooseFragment;
import com.evdavan.sdk.ui.setting.FragmentSetting;
import com.evdavan.sdk.util.DensityUtil2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class FloatViewGroup extends AbstractFloatView2
{
    private ViewGroup messageLeftView; //左侧显示消息的布局
    private ViewGroup messageLeftTopView; //左侧上方显示消息的布局
    private ViewGroup messageLeftBottomView; //左侧下方显示消息的布局
    private ViewGroup messageRightView; //右侧显示消息的布局
    private ViewGroup messageRightTopView; //右侧上方显示消息的布局
    private ViewGroup messageRightBottomView; //右侧下方显示消息的布局
    /**
     * One params object is shared by all six message windows, so updateMessagePosition changes
     * gravity and offsets here and then applies them to whichever window is being shown.
     */
    private WindowManager.LayoutParams messageLayoutParams; // 消息的WindowManager的参数

    /**
     * Shared by the left and right spread windows; showSpreadLayout2 sets gravity and y here
     * before updating the chosen one.
     */
    private WindowManager.LayoutParams spreadLayoutParams; // 展开式的WindowManager参数

    private View bgView1;
    private View bgView2;
    private View bgView3;
    /**
     * Holds the three bubble-spread sets from the latest showBackgroundBubbles call, so a new call
     * or the third finished set can cancel all of them together.
     */
    private List<AnimatorSet> fadeAnimators = new ArrayList<AnimatorSet>();
    /**
     * Counts how many bubble-spread sets have ended; when it reaches 3 all bubbles are hidden and
     * the count resets to 0.
     */
    private AtomicInteger finishedCount = new AtomicInteger();

    /**
     * Non-empty while the new-message pulse runs; showNewMessageIcon uses this to avoid starting a
     * second pulse on top of the first.
     */
    private List<AnimatorSet> scaleAnimators = new ArrayList<AnimatorSet>();

    /**
     * Non-null only while an auto-hide is pending; displayMessage removes hideRunnable from it
     * before scheduling a new one, so an older message's timer cannot hide a newer message early.
     */
    private Handler hideHandler;
    private Runnable hideRunnable;

    private ViewGroup spreadRightView;
    private ViewGroup spreadLeftView;
    private SpreadLinearLayout spreadLayout;
    AbstractFloatView floatView;
    private View messageView;
    /**
     * Static, so the first nonzero measured width of the left spread view is cached and shared by
     * every instance; both slide animations move the padding by this amount.
     */
    private static int spreadWidth ;//展开式菜单的宽度
    private int screenWidth;//手机屏幕宽
    private int screenHeight;//手机屏幕高
    /**
     * The message_content view of the bubble now on screen, or null when none is shown. Its tag
     * holds the message priority, which showMessage compares against.
     */
    View currentView;
    
	/**
	 * Builds the button window and every auxiliary window. Windows are added here rather than on
	 * demand, so removeViews must be called to take them off the WindowManager again.
	 */
	public FloatViewGroup(AbstractFloatView floatView,  Context context,WindowManager windowManager, Direction direction, float position) {
        this.floatView = floatView;
		this.context = context;
        this.windowManager = windowManager;
        // Display size is read once here; later position math (the corner snap in
        // showBackgroundBubbles) does not follow rotation.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LayoutInflater mInflater = LayoutInflater.from(context);
        rootView = (RelativeLayout) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview", "layout"), null);
        bgView1 = rootView.findViewById(ResourceUtil.getResId(context, "floatViewBg1", "id"));
        bgView2 = rootView.findViewById(ResourceUtil.getResId(context, "floatViewBg2", "id"));
        bgView3 = rootView.findViewById(ResourceUtil.getResId(context, "floatViewBg3", "id"));
        // Window for the floating button itself: not focusable, so key input keeps going to the
        // app below, and placed from the top-left corner in absolute pixels.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // RIGHT starts the button at x = screenWidth, past the right edge, so it is pushed against
        // that side.
        layoutParams.x = direction == Direction.RIGHT ? screenWidth : 0;
        // position is a fraction of screen height. Only values in (0, 1] are used: 0.5 on a 1920
        // px screen gives y = 960, while 0, negatives or anything above 1 fall back to y = 0.
        if (position <= 0 || position > 1) {
        	layoutParams.y = 0;
		}else {
			layoutParams.y = (int) (position * screenHeight);
		}
        layoutParams.width =WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // 准备展开式菜单的WindowManager参数
        spreadLayoutParams = new WindowManager.LayoutParams();
        // Spread windows span the full width with wrap-content height; gravity picks which side
        // the menu sits on.
        spreadLayoutParams.format = PixelFormat.RGBA_8888;
        spreadLayoutParams.type = 1999;
        spreadLayoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		spreadLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		spreadLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		spreadLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		spreadRightView = (ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_spread_right", "layout"), null);
		// Both spread windows are added up front with the same params; showSpreadLayout2 later
		// makes only the needed one visible.
		windowManager.addView(spreadRightView, spreadLayoutParams);
		spreadLeftView = (ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_spread_left", "layout"), null);
		windowManager.addView(spreadLeftView, spreadLayoutParams);
		
		// Every message bubble window has a fixed size of 215 x 50 dp; gravity, x and y are filled
		// in by setMessageLayoutPosition before each update.
		messageLayoutParams = new WindowManager.LayoutParams();
		messageLayoutParams.format = PixelFormat.RGBA_8888;
		messageLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        messageLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        messageLayoutParams.width = DensityUtil2.dpToPx(context, 215);
        messageLayoutParams.height = DensityUtil2.dpToPx(context, 50);
        messageLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		
		messageLeftView = (ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_messagelayout_left", "layout"), null);
		windowManager.addView(messageLeftView, messageLayoutParams);
		messageRightView = (ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_messagelayout_right", "layout"), null);
		windowManager.addView(messageRightView, messageLayoutParams);
		messageLeftTopView = (ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_messagelayout_left_top", "layout"), null);
		windowManager.addView(messageLeftTopView, messageLayoutParams);
		messageLeftBottomView =(ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_messagelayout_left_bottom", "layout"), null);
		windowManager.addView(messageLeftBottomView, messageLayoutParams);
		messageRightTopView = (ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_messagelayout_right_top", "layout"), null);
		windowManager.addView(messageRightTopView, messageLayoutParams);
		messageRightBottomView =(ViewGroup) mInflater.inflate(ResourceUtil.getResId(context, "lib_view_floatview_messagelayout_right_bottom", "layout"), null);
		windowManager.addView(messageRightBottomView, messageLayoutParams);
		
        // Posts message 4 to the float view's handler once all windows exist; the updateViewLayout
        // failure paths later remove pending message 4 again.
        floatView.getHandler().sendMessage(floatView.getHandler().obtainMessage(4));
    }

	
	/**
	 * 
	 * 渐渐的消失（透明度 缩放）
	 * 
	 * @param target
	 * @param callback 动画结束后执行的回调，可为null
	 * @return
	 */
	private Animator fadeOutView(final View target,final ActionCallback callback) {
		// Fades the target from alpha 1 to 0 while scaling it to 0.1 over 300 ms. At the end it
		// hides the target's parent window content, clears currentView and only then runs the
		// callback, so a replacement message started from the callback sees no message showing.
		// currentView is cleared even when target is not the current message.
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator nearbyFadeOut = ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
		ObjectAnimator nearbyScaleX = ObjectAnimator.ofFloat(target, "scaleX", .1f);
		ObjectAnimator nearbyScaleY = ObjectAnimator.ofFloat(
				target, "scaleY", .1f);
		animatorSet.play(nearbyFadeOut).with(nearbyScaleX).with(nearbyScaleY);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				((View) target.getParent()).setVisibility(View.GONE);
				// Clearing here is what lets isMessageShowing return false and lets lower-priority
				// messages through again.
				currentView=null;
				
				if (callback!=null) {
					callback.execute();
				}
			}
		});
		animatorSet.setDuration(300);
		animatorSet.start();
		return animatorSet;
	}

	/**
	 * Builds one expanding bubble: scale grows 1.0 to 1.7 while alpha goes 0 to alphaMiddleValue
	 * to 0.8. The duration argument is used only as a start delay.
	 */
	private AnimatorSet createSpreadAnimator(View target, float alphaMiddleValue,int duration) {
        final AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1.0f, 1.7f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY",
                1.0f, 1.7f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha",
                0.0f, alphaMiddleValue, 0.8f);
        // Each child animator is also started on its own here, with the given delay, before the
        // set that contains it is started by showBackgroundBubbles.
        startDelayed(scaleXAnimator, duration);
        startDelayed(scaleYAnimator, duration);
        startDelayed(alphaAnimator, duration);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator,
                alphaAnimator);
        // The listener is shared logic across the three sets; only the third end, of any of them,
        // triggers the common cleanup.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 三个气泡动画都结束后统一停止并隐藏
                finishedCount.incrementAndGet();
                // Example: with sets delayed 500, 1000 and 2000 ms, the first two ends raise the
                // count to 1 and 2, and the third end cancels everything and hides bgView1 to
                // bgView3.
                if (finishedCount.get() == 3) {
                    finishedCount.set(0);
                    // Listeners are removed before cancel because cancel on an Animator also
                    // delivers onAnimationEnd; without removal, cancelling would call this
                    // listener again and throw the count off.
                    for (final AnimatorSet replicateFadeOutOfMyself : fadeAnimators) {
                        replicateFadeOutOfMyself.removeAllListeners();
                        replicateFadeOutOfMyself.cancel();
                    }
                    fadeAnimators.clear();
                    bgView1.setVisibility(View.GONE);
                    bgView2.setVisibility(View.GONE);
                    bgView3.setVisibility(View.GONE);
                }
                super.onAnimationEnd(animation);
            }
        });
        return animatorSet;
    }

    /**
     * Makes a pulse loop forever: restarts from its first value each cycle, 1000 ms per cycle.
     */
    private static void configureRepeat(ObjectAnimator animator) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(1000);
    }

    /**
     * Sets the delay and starts at once; the delay counts from this call.
     */
    private static void startDelayed(ObjectAnimator animator, int delay) {
        animator.setStartDelay(delay);
        animator.start();
    }
    
	/**
	 * Writes into the shared messageLayoutParams only; nothing moves until updateViewLayout is
	 * called with them.
	 */
	private void setMessageLayoutPosition(int gravity, int x, int y) {
		messageLayoutParams.gravity = gravity;
		messageLayoutParams.x = x;
		messageLayoutParams.y = y;
	}

    /**
     * 显示消息 当前没有显示消息则直接显示 否则替换当前消息
     * 
     * @param direction
     * @param title
     * @param message
     * @param type
     */
	public void showMessage(final Direction direction, final String title,final String message,
			final int type) {
		// No message is shown while the menu is unfolded (ACTIVE_UNFOLD); such messages are
		// dropped, not queued.
		if (floatView.sCurrentState == FloatStates.ACTIVE_UNFOLD) {
			return;
		}
		// Priority of the bubble on screen, read from its tag; with no bubble the baseline is 1.
		int priority = currentView != null ? (Integer) currentView.getTag() : 1;
		// An incoming message of equal or higher priority replaces the current one. Example:
		// current priority 3 and incoming priority 2 means it is dropped; incoming 3 or 4 replaces
		// it.
		if (priority > MessageType.getPriority(type)) {
			return;
		}
		// A visible bubble is faded out first, and the new one is shown only from the fade's end
		// callback, so two bubbles never animate at once.
		if (isMessageShowing()) {
			fadeOutView(currentView, new ActionCallback() {
				public void execute() {
					displayMessage(direction, title, message, type);
				}
			});
		} else {
			displayMessage(direction, title, message, type);
		}
	}

	/**
	 * Chooses the bubble window and background for the button state, wires click handling by type,
	 * fills the text, positions and animates the bubble, and arms the 8-second auto-hide.
	 */
	private void displayMessage(Direction direction, String title,
			String message, final int type) {
		boolean isAdvertiseMessage = false;
		String backgroundImageName = "";
		ViewGroup newView=null;
		// Only type 6 leaves the flag false, and that selects the "_yellow" background variants
		// below; every other type uses the plain backgrounds.
		if(type != 6){
			isAdvertiseMessage = true;
		}
		// While INACTIVE only the plain left or right bubble is used, by direction. Otherwise the
		// button's adsorb location picks one of six bubbles, with any location not listed falling
		// to the right-edge bubble.
		if (FloatView.sCurrentState == FloatStates.INACTIVE) {
			if (direction == Direction.RIGHT) {
				newView = messageRightView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_right";
				} else {
					backgroundImageName = "lib_floatwindows_bg_right_yellow";
				}
			} else {
				newView=messageLeftView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_left";
				} else {
					backgroundImageName = "lib_floatwindows_bg_left_yellow";
				}
			}
		} else {
			// Choices here must stay in step with getMessageLayout and updateMessagePosition,
			// which map the same locations to the same windows.
			Location location = floatView.getAdsorbState().getLocation();
			if (location == Location.LEFT_TOP) {
				newView=messageLeftTopView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_top";
				} else {
					backgroundImageName = "lib_floatwindows_bg_top_yellow";
				}
			} else if (location == Location.LEFT_BOTTOM) {
				newView = messageLeftBottomView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_bottom";
				} else {
					backgroundImageName = "lib_floatwindows_bg_bottom_yellow";
				}
			} else if (location == Location.LEFT_EDGE) {
				newView=messageLeftView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_left";
				} else {
					backgroundImageName = "lib_floatwindows_bg_left_yellow";
				}
			} else if (location == Location.RIGHT_TOP) {
				newView = messageRightTopView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_top_right";
				} else {
					backgroundImageName = "lib_floatwindows_bg_top_right_yellow";
				}
			} else if (location == Location.RIGHT_BOTTOM) {
				newView =messageRightBottomView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_bottom_right";
				} else {
					backgroundImageName = "lib_floatwindows_bg_bottom_right_yellow";
				}
			} else {
				newView=messageRightView;
				if (isAdvertiseMessage == true) {
					backgroundImageName = "lib_floatwindows_bg_right";
				} else {
					backgroundImageName = "lib_floatwindows_bg_right_yellow";
				}
			}
		}
		// Padding is captured first because setting a background drawable can replace the view's
		// padding with the drawable's own; restoring it keeps text insets unchanged between
		// backgrounds.
		View tex = newView.findViewById(ResourceUtil.getResId(context,"message_content", "id"));
		int paddingTop = tex.getPaddingTop();  
		int paddingBottom = tex.getPaddingBottom(); 
		int paddingLeft = tex.getPaddingLeft();
		int paddingRight = tex.getPaddingRight();
		tex.setBackgroundResource(ResourceUtil.getResId(context,backgroundImageName, "drawable"));
		tex.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		if (newView != null) {
			final RelativeLayout messageContent = (RelativeLayout) newView.findViewById(ResourceUtil.getResId(context,
					"message_content", "id"));
			// The delete button just fades the bubble out; it does not open anything.
			newView.findViewById(ResourceUtil.getResId(context,
					"delete", "id")).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							fadeOutView(messageContent,null);
						}
					});
			// Tapping anywhere else on the bubble fades it out and then opens a screen chosen by
			// type; unknown types only dismiss.
			newView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fadeOutView(messageContent,null);
					switch (type) {
					// Type 0 opens the sex chooser when the stored account has no sex set, and the
					// nearby-user list otherwise; with no stored account nothing opens.
					case 0: {
						Account account = CorePlatform.getInstance()
        	                .getAccount(context);
        	            if (account != null) {
                        	String sex = account.getSex();
                            if (sex == null) {
                                getMessageContainer().getContext().startActivity(ActivityContainer.createIntent(
                                        context, SexChooseFragment.class));
                            } else {
                                getMessageContainer().getContext().startActivity(ActivityContainer.createIntent(
                                        context, NearbyUserFragment.class));
                            }
                        }
						break;
					}
					case 1:
					    getMessageContainer().getContext().startActivity(ActivityContainer.createIntent(
                                context, FriendListFragment.class));
						break;
					case 2:
					case 3:
					case 6:
						getMessageContainer().getContext().startActivity(ActivityContainer.createDefaultIntent(
                                context));
						break;
					case 4:
						// Type 4 sends temporary accounts to the account center and others to
						// settings.
						if(EvdavanPlatform.getInstance().getCurrentAccount(context).isTempAccount()){
						    getMessageContainer().getContext().startActivity(ActivityContainer.createIntent(
                                    context, AccountCenterFragment.class));
						}else {
						    getMessageContainer().getContext().startActivity(ActivityContainer.createIntent(
	                                context, FragmentSetting.class));
						}
						break;
					case 5:
					    getMessageContainer()
				            .getContext()
				            .startActivity(
				                    ActivityContainer.createIntent(context,
				                            AssignmentFragment.class));
						break;
					default:
						break;
					}
				}
			});
			// Title color depends on type: 2 and 6 use the red shade, all other types dark grey.
			TextView titleView = (TextView) newView.findViewById(ResourceUtil.getResId(context,"title", "id"));
			titleView.setText(title);
	        if(type == 2 || type == 6){
				((TextView) newView.findViewById(ResourceUtil.getResId(context,"title", "id"))).setTextColor(Color.parseColor("#D45C51"));
			}else{
				((TextView) newView.findViewById(ResourceUtil.getResId(context,"title", "id"))).setTextColor(Color.parseColor("#242424"));
			}
	        TextView contentView = (TextView) newView.findViewById(ResourceUtil.getResId(context,"content", "id"));
	        contentView.setText(message);
	        // Position is computed before the window is updated at the end of this method, so the
	        // bubble appears at its new spot.
	        updateMessagePosition(direction);
	        // Grows the content from scale 0 to 1 over 200 ms with alpha ending at 1.
	        AnimatorSet animatorSet = new AnimatorSet();
	        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(messageContent, "alpha", 1.0f);
	        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(messageContent, "scaleX", 0.0f, 1.0f);
	        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(messageContent, "scaleY", 0.0f, 1.0f);
	        animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
	        animatorSet.addListener(new AnimatorListenerAdapter() {
	        	@Override
	        	public void onAnimationEnd(Animator animation) {
	        		super.onAnimationEnd(animation);
	        		// currentView and its priority tag are set only when the grow animation ends,
	        		// so during those 200 ms isMessageShowing still returns false.
	        		currentView=messageContent;
	        		currentView.setTag(MessageType.getPriority(type));
	        		((View)messageContent.getParent()).setVisibility(View.VISIBLE);
	        	}
			});
	        animatorSet.setDuration(200);
	        animatorSet.start();
	        // Cancels the previous message's pending auto-hide before anything new is scheduled.
	        if (hideHandler != null) {
	        	hideHandler.removeCallbacks(hideRunnable);
	        	hideHandler = null;
	        }
	        // Every type except 6 hides itself after 8000 ms through hideMessage; type 6 stays
	        // until tapped, dismissed or replaced.
	        if (type!=6) {
	        	Handler handler = new Handler();
	        	hideHandler = handler;
	        	hideRunnable = new Runnable() {
	        		@Override
	        		public void run() {
	        			hideMessage();
	        		}
	        	};
	        	handler.postDelayed(hideRunnable, 8000);
			}
	        // updateViewLayout throws IllegalArgumentException when the view is not attached to
	        // the WindowManager; that case is logged and pending message 4 is removed instead of
	        // crashing.
	        try {
	        	windowManager.updateViewLayout(newView,messageLayoutParams);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				floatView.getHandler().removeMessages(4);
			}
	    }
	}
	
    /**
     * Fills messageLayoutParams for the bubble matching the current state. Besides that, outside
     * INACTIVE it also writes floatView.mCurrentY into the button's layoutParams.y, which
     * showSpreadLayout2 later reads.
     */
    private void updateMessagePosition(Direction direction) {
		if (FloatView.sCurrentState == FloatStates.INACTIVE) {
			// The two gravity values put the bubble at the right or left top side, matching the
			// direction.
			int gravity = direction == Direction.RIGHT ? 53 : 51;
			// Offset 47 dp from that side, level with the button's y.
			int x = DensityUtil2.dpToPx(context, 47);
                setMessageLayoutPosition(gravity, x, layoutParams.y);
		} else {
			// Outside INACTIVE, the float view's current y is the source of truth for vertical
			// placement.
			layoutParams.y = floatView.mCurrentY;
			Location location = floatView.getAdsorbState().getLocation();
			if (location == Location.LEFT_TOP) {
				// Top corners place the bubble below the button by the bubble view's own measured
				// height.
				setMessageLayoutPosition(51, 0, layoutParams.y + messageLeftTopView.getHeight());
			}
			if (location == Location.LEFT_EDGE) {
				setMessageLayoutPosition(51, rootView.getWidth(), layoutParams.y);
			}
			if (location == Location.LEFT_BOTTOM) {
				// Bottom-left places it above: y minus bubble height, minus button height, minus 5
				// px. Example: y 1800, bubble 150, button 120 gives 1800 - 150 - 120 - 5 = 1525.
				setMessageLayoutPosition(51, 0, layoutParams.y -messageLeftBottomView.getHeight() - rootView.getHeight() -5);
			}
			if (location == Location.RIGHT_TOP) {
				setMessageLayoutPosition(53, 0, layoutParams.y +messageRightTopView.getHeight());
			}
			if (location == Location.RIGHT_EDGE) {
				setMessageLayoutPosition(53,rootView.getWidth(), layoutParams.y);
			}
			if (location == Location.RIGHT_BOTTOM) {
				// Bottom-right uses the same math as bottom-left without the 5 px gap: 1800 - 150
				// - 120 = 1530 for the same sizes.
				setMessageLayoutPosition(53, 0, layoutParams.y - messageRightBottomView.getHeight() -rootView.getHeight());
			}
		}
	}
    
    @Override
    public ViewGroup getMessageContainer() {
        return rootView;
    }

    /**
     * 渐变位移动画
     * @param view  
     * @param x 移动的距离
     * @param y
     * @param cropper
     */
	public void startTranslateAnimation(final View view, float x, final float y,
    		final FloatViewStates.BitmapCropper cropper) {
    	// Slides the view by (x, y) over 500 ms. fillAfter is false, so the drawn view returns to
    	// its original spot when the animation ends.
    	TranslateAnimation animation = new TranslateAnimation(0, x, 0, y);
    	animation.setDuration(500);
    	animation.setFillAfter(false);
    	animation.setAnimationListener(new Animation.AnimationListener() {
    		@Override
    		public void onAnimationStart(Animation animation) {
    		}
    		@Override
    		public void onAnimationRepeat(Animation animation) {
    		}
    		@Override
    		public void onAnimationEnd(Animation animation) {
    			// On end the button gets the normal logo cropped by the given cropper, switches to
    			// a new FloatViewStates, and adds y to mCurrentY so the tracked position matches
    			// where the slide finished.
    			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
						ResourceUtil.getResId(context, "lib_floatview_logo_normal","drawable"));
				BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
						cropper.cropBitmap(bitmap));
                floatView.getFloatView().setBackgroundDrawable(drawable);
                floatView.setState(new FloatViewStates(floatView));
                // Only y is added to mCurrentY; x does not change any tracked value here.
                floatView.mCurrentY += y - 0;
			}
		});
    	view.startAnimation(animation);
    }
    
    /**
     * 显示展开菜单
     * @param direction 
     */
	public void showSpreadLayout2(Direction direction) {

        // spreadWidth stays 0 until the left spread view has a measured width; the first nonzero
        // reading is kept from then on.
        if (FloatViewGroup.spreadWidth == 0) {
        	FloatViewGroup.spreadWidth = spreadLeftView.getWidth();
		}
		ViewGroup newSpreadLayout = null;
		if (direction == Direction.RIGHT) {
        	newSpreadLayout = spreadRightView;
        } else {
        	newSpreadLayout = spreadLeftView;
        }
        newSpreadLayout.setVisibility(View.VISIBLE);
        // The menu is pinned to the chosen side at x = 0, and its top matches the button's y.
        spreadLayoutParams.gravity = (direction == Direction.RIGHT) ? Gravity.RIGHT|Gravity.TOP:Gravity.LEFT|Gravity.TOP;
        spreadLayoutParams.x = 0;
        spreadLayoutParams.y = layoutParams.y;
        spreadLayout = (SpreadLinearLayout) newSpreadLayout.findViewById(ResourceUtil.getResId(context, "spread_content", "id"));
        // messageView is only set here, so the pulse methods have nothing to animate until the
        // menu has been shown once; showNewMessageIcon and hideNewMessageIcon check for null.
        messageView = spreadLayout.getMessageView();
        // 刷新spreadLayout Item
    	View dataView = spreadLayout.findViewWithTag("data_item_tag");
    	View serviceView = spreadLayout.findViewWithTag("kefu_item_tag");
    	int dataState = FloatView.isShowDataMenu() ? View.VISIBLE : View.GONE;
    	int serviceState = FloatView.isShowKefuMenu() ? View.VISIBLE : View.GONE;
        if (dataView.getVisibility() != dataState
				|| serviceView.getVisibility() != serviceState) {
            AppLogger.debug("FloatViewGroup", "showSpreadLayout()   change spreadLayout Item!");
        	dataView.setVisibility(dataState);
    		serviceView.setVisibility(serviceState);
    	}
        // Applies the new gravity and y to the spread window, then re-applies the button params,
        // which updateMessagePosition may have changed.
        windowManager.updateViewLayout(newSpreadLayout,spreadLayoutParams);
        windowManager.updateViewLayout(rootView, layoutParams);
		// A left-side menu slides with paddingRight and a right-side one with paddingLeft, so the
		// content moves in from the screen edge.
		String direction1 = direction == Direction.LEFT ? "paddingRight"
				: "paddingLeft";
		// Padding runs from -spreadWidth to 0 over 500 ms. Example: width 600 px starts fully
		// off-edge at -600 and ends in place at 0.
		ObjectAnimator animator = ObjectAnimator.ofInt(spreadLayout, direction1,
				new int[] { -spreadWidth, 0 });
        animator.setDuration(500);
        animator.start();
}

    /**
     * 隐藏消息
     */
    @Override
    public void hideMessage() {
 		// Uses the window manager's stored direction to find the bubble. When getMessageLayout
 		// finds no match it returns null and nothing is hidden.
 		ViewGroup messageLayout = getMessageLayout(FloatWindowManager.getInstance().getDirection());
		if (messageLayout != null) {
			RelativeLayout messageContent =(RelativeLayout) messageLayout.findViewById(ResourceUtil.getResId(context,"message_content", "id"));
         fadeOutView(messageContent,null);
		}
    }
    
    
    /**
     * 关闭展开式菜单
     * 
     * @param direction
     */
    public void hideSpreadLayout(
            Direction direction) {
        // Mirror of the open slide: padding goes 0 to -spreadWidth on the same property, so the
        // content moves back off the edge.
        String direction1 = direction == Direction.LEFT ? "paddingRight" : "paddingLeft";
        ObjectAnimator moveAnimator = ObjectAnimator.ofInt(spreadLayout, direction1, new int[]{0, -spreadWidth});
        moveAnimator.setDuration(500);
        moveAnimator.start();
        // The listener is added after start, which still works because the end arrives 500 ms
        // later. When it ends, both spread windows are hidden, the fold-menu state is set and
        // touch is re-enabled, so touch stays off for the whole slide.
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            	spreadLeftView.setVisibility(View.GONE);
            	spreadRightView.setVisibility(View.GONE);
                floatView.setState(floatView.getActiveFoldMenuState());
                floatView.setCanTouch(true);
            }
        });
    }
    
    /**
     * 返回是否有消息
     * @return 
     */
    @Override
    public boolean isMessageShowing() {
    	// True only after a bubble's show animation has finished and until a fade-out finishes.
    	return currentView != null;
    }
    
    /**
     * 刷新消息的位置
     */
    @Override
    public void refreshMessagePosition() {
        // Does nothing when no bubble is showing; otherwise it recomputes placement for the
        // current direction and re-applies it to the matching window.
        if (isMessageShowing()) {
            updateMessagePosition(floatView.mCurrentDirection);
			try {
	            // Same IllegalArgumentException handling as in displayMessage, for a bubble window
	            // no longer attached.
	            ViewGroup    messageLayoutParent = getMessageLayout(floatView.mCurrentDirection);
      		  windowManager.updateViewLayout(messageLayoutParent, messageLayoutParams);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				floatView.getHandler().removeMessages(4);
			}
        }
    }

    /**
     * Same location-to-window mapping as displayMessage, except that outside INACTIVE an unlisted
     * location returns null here rather than the right-edge bubble.
     */
    private ViewGroup getMessageLayout(Direction direction) {
    	ViewGroup newMsgView = null;
    	if (FloatView.sCurrentState == FloatStates.INACTIVE) {
			if (direction == Direction.RIGHT) {
				newMsgView = messageRightView;
			} else {
				newMsgView = messageLeftView;
			}
		} else {
			// A location other than the six listed leaves newMsgView null.
			Location location = floatView.getAdsorbState().getLocation();
			if (location == Location.LEFT_TOP) {
				newMsgView = messageLeftTopView;
			}
			else if (location == Location.LEFT_EDGE) {
				newMsgView = messageLeftView;
			} else if (location == Location.LEFT_BOTTOM) {
				newMsgView = messageLeftBottomView;
			}else if (location == Location.RIGHT_TOP) {
				newMsgView = messageRightTopView;
			} else if (location == Location.RIGHT_EDGE) {
				newMsgView = messageRightView;
			}else if (location == Location.RIGHT_BOTTOM) {
				newMsgView = messageRightBottomView;
			}
		}
    	return newMsgView;
    }
    
    /**
     * 收纳状态的时候执行闪烁效果
     */
    public void startPulseAnimation() {

        // A list is used so more pulse targets can be added; each one gets its own looping set
        // recorded in scaleAnimators.
        List<View> targets = new ArrayList<View>(2);
        targets.add(messageView);
        messageView.setVisibility(View.VISIBLE);
        for (final View target : targets) {
            final AnimatorSet replicateScaleAnimator = new AnimatorSet();
            // Keyframes 1, 1.2, 1, 2.02, 1 inside each 1000 ms cycle give a small beat then a
            // large one, ending at normal size so restarts do not jump.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.2f, 1, 2.02f, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.2f, 1, 2.02f, 1.0f);
            configureRepeat(scaleXAnimator);
            configureRepeat(scaleYAnimator);
            replicateScaleAnimator.play(scaleXAnimator).with(scaleYAnimator);
            replicateScaleAnimator.start();
            // Recorded so stopPulseAnimation can cancel the infinite loop; without this the pulse
            // would never stop.
            scaleAnimators.add(replicateScaleAnimator);
        }
    }

    /**
     * Cancels every pulse, empties the list so showNewMessageIcon can start a fresh one, and hides
     * messageView.
     */
    public void stopPulseAnimation() {
        for (final AnimatorSet replicateScaleAnimator : scaleAnimators) {
        	replicateScaleAnimator.cancel();
        }
        scaleAnimators.clear();
        messageView.setVisibility(View.GONE);
    }

    /**
     * 激活菜单显示后，出现收纳状态气泡扩散效果
     */
    public void showBackgroundBubbles() {
        // Old sets are stripped of listeners before cancel, so their cancel-time end calls do not
        // add to finishedCount for the new round.
        for (final AnimatorSet oldFadeAnimator : fadeAnimators) {
            oldFadeAnimator.removeAllListeners();
            oldFadeAnimator.cancel();
        }
        fadeAnimators.clear();
        // Reset together with the list so the new round counts from 0 to 3.
        finishedCount.set(0);
        // Delays of 2000, 1000 and 500 ms stagger the three rings, and the middle alpha drops 0.9,
        // 0.8, 0.7 from the outer to the inner view.
        fadeAnimators.add(createSpreadAnimator(bgView1, 0.90f, 2000));
        fadeAnimators.add(createSpreadAnimator(bgView2, 0.8f, 1000));
        fadeAnimators.add(createSpreadAnimator(bgView3, 0.7f, 500));

        bgView1.setVisibility(View.VISIBLE);
        bgView2.setVisibility(View.VISIBLE);
        bgView3.setVisibility(View.VISIBLE);
        for (AnimatorSet animator : fadeAnimators) {
            animator.start();
        }
        // Only outside INACTIVE and ACTIVE_FOLD does the button's y snap for corner locations; the
        // empty branch leaves y alone.
        if (FloatView.sCurrentState == FloatStates.INACTIVE || FloatView.sCurrentState == FloatStates.ACTIVE_FOLD) {
		}else {
			Location location = floatView.getAdsorbState().getLocation();
			if (location == Location.LEFT_TOP) {
					// Top corners set y to 48; bottom corners to screenHeight - 48, e.g. 1920 - 48
					// = 1872.
					floatView.mCurrentY = 48;
						}
			if (location == Location.LEFT_BOTTOM) {
					floatView.mCurrentY = screenHeight -48;
			}
			if (location == Location.RIGHT_TOP) {
				floatView.mCurrentY = 48;
			}
			if (location == Location.RIGHT_BOTTOM) {
				floatView.mCurrentY =  screenHeight -48;
			}
		}
    }

  
    /**
     * 移除展开式菜单的View
     */
  public void removeSpreadViews() {
		// Each window is removed only if it still has a parent, so calling this twice or after a
		// failed add does not throw; removeViewImmediate detaches at once.
		if(spreadLeftView.getParent() != null){
        	windowManager.removeViewImmediate(spreadLeftView);
        }
        if(spreadRightView.getParent() != null){
        	windowManager.removeViewImmediate(spreadRightView);
        }
    }
  
  /**
   * Same guarded removal for all six bubble windows.
   */
  public void removeMessageViews() {
	  if (this.messageLeftView.getParent()!= null) {
		  windowManager.removeViewImmediate(messageLeftView);
	 }
	  if (messageRightView.getParent()!= null) {
		  windowManager.removeViewImmediate(messageRightView);
	 }
	  if (messageLeftTopView.getParent()!= null) {
		  windowManager.removeViewImmediate(messageLeftTopView);
	 }
	  if (messageLeftBottomView.getParent()!= null) {
		  windowManager.removeViewImmediate(messageLeftBottomView);
	 }
	  if (messageRightTopView.getParent()!= null) {
		  windowManager.removeViewImmediate(messageRightTopView);
	 }
	  if (messageRightBottomView.getParent()!= null) {
		  windowManager.removeViewImmediate(messageRightBottomView);
	 }
  }

  /**
   * The base class's menu hooks map to the slide-in and slide-out of the spread layout.
   */
  @Override
  protected void onShowMenu(Direction direction) {
      showSpreadLayout2(direction);
  }

  @Override
  protected void onHideMenu(Direction direction) {
      hideSpreadLayout(direction);
  }

  @Override
  public void adsorbView(View view, float x, float y, FloatViewStates.BitmapCropper cropper) {
      startTranslateAnimation(view, x, y, cropper);
  }

  @Override
  public void showNewMessageIcon() {
      // Starts the pulse only when the menu has supplied messageView and no pulse is running, so
      // repeated calls do not stack loops.
      if (messageView != null && scaleAnimators.isEmpty()) {
          startPulseAnimation();
      }
  }

  @Override
  public void hideNewMessageIcon() {
      if (messageView != null) {
          stopPulseAnimation();
      }
  }

  @Override
  public void showNewMessageTip() {
      showBackgroundBubbles();
  }

  @Override
  public void removeViews() {
      // Removes the base class's windows first, then the spread and message windows that this
      // class's constructor added.
      super.removeViews();
      removeSpreadViews();
      removeMessageViews();
  }
}
