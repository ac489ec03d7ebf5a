/*
 * Builds a floating window group and keeps it in step with the floating button: a root view placed
 * by direction and height ratio, six spread-menu panels (left or right, top, center or bottom) and
 * six message bubble panels. The constructor attaches all twelve panels as separate windows, and
 * later calls only change their visibility and re-apply one of three shared layout-param objects
 * through updateViewLayout. showMessage filters by float state and priority, bindMessageView
 * fills, places and animates the chosen bubble, and a Handler auto-dismisses it.
 * updateSpreadLayout must run before startPulseAnimation or stopPulseAnimation, because it
 * supplies messageView.
 */
package com.evdavan.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * 悬浮窗组
 * 
 */
public final class FloatViewGroupSmall extends AbstractFloatView2 {
	/**
	 * The six menu panels all use the one groupParams object, and updateSpreadLayout picks one of
	 * them by direction and ratio band. The six message panels all use messageParams, and
	 * bindMessageView and dismissCurrentMessage pick one by ratio: at most 0.2 is top, at least
	 * 0.8 is bottom, anything else is the side panel.
	 */
	private ViewGroup leftTopGroup,// 左侧菜单顶部布局
			leftCenterGroup,// 左侧菜单中部布局
			leftBottomGroup,// 左侧菜单底部布局
			rightTopGroup,// 右侧菜单顶部布局
			rightCenterGroup,// 右侧菜单中部布局
			rightBottomGroup,// 右侧菜单底部布局
			messageLeft,// 左侧消息
			messageRight,// 右侧消息
			messageLeftTop, // 临边靠左顶部消息
			messageLeftBottom, // 临边靠左底部消息
			messageRightTop, // 临边靠右顶部消息
			messageRightBottom; // 临边靠右底部消息

	/**
	 * Holds the content layout of the bubble on screen, or null when none. Its tag holds the
	 * Integer priority that showMessage casts back, so any view stored here must carry that tag.
	 */
	View activeView; // 当前正在显示的消息控件

	/**
	 * showBubbles makes these layers visible. The bubble listener hides them again after its third
	 * call in a round.
	 */
	private View bgLayer1, // (背景)快速展开时动画层1
			bgLayer2, // (背景)快速展开时动画层2
			bgLayer3; // (背景)快速展开时动画层3

	/**
	 * Holds the three objects built by animateBubble for the current round. It is emptied both by
	 * showBubbles before refilling and by the listener once the round's count reaches 3.
	 */
	private List<com.a.a.c> showAnimators = new ArrayList<com.a.a.c>(); // 控制快速展开/隐藏动画
	/**
	 * Filled only by startPulseAnimation and emptied only by stopPulseAnimation, which calls b on
	 * each entry.
	 */
	private List<com.a.a.c> hideAnimators = new ArrayList<com.a.a.c>(); // 消息图标的缩放动画
	/**
	 * Counts listener calls across the three bubble objects of one round. showBubbles resets it to
	 * 0, so a round that was cut short does not carry its count into the next.
	 */
	private AtomicInteger dismissCounter = new AtomicInteger();

	private FloatMenuController menuController;

	/**
	 * Each object is shared by several windows, so a change to gravity, x or y takes effect only
	 * on the window passed to the next updateViewLayout call.
	 */
	private WindowManager.LayoutParams messageParams, groupParams;

	private int screenWidth, screenHeight;

	// 展开效果列表
	private SpreadVerticalLayout spreadLayout;
	/**
	 * Taken from the spread layout chosen in updateSpreadLayout. It stays null until that method
	 * has run at least once.
	 */
	private View messageView;

	/**
	 * At most one auto-dismiss is pending: each bindMessageView call removes the previous runnable
	 * before posting a new one.
	 */
	private Handler dismissHandler;
	private Runnable dismissRunnable;

	/**
	 * Reads the screen size once, builds the root's layout params, then inflates and attaches all
	 * menu and message panels before notifying the menu controller.
	 */
	public FloatViewGroupSmall(FloatMenuController menuController, Context context,WindowManager windowManager, Direction direction, float ratio) {
		this.menuController = menuController;
		this.context = context;
		this.windowManager = windowManager;
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();

		// 根布局
		rootView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_small", "layout"), null);
		bgLayer1 = rootView.findViewById(ResourceUtil.getResourceId(context,"floatViewBg1", "id"));
		bgLayer2 = rootView.findViewById(ResourceUtil.getResourceId(context,"floatViewBg2", "id"));
		bgLayer3 = rootView.findViewById(ResourceUtil.getResourceId(context,"floatViewBg3", "id"));
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		// With TOP|LEFT gravity, RIGHT places the root's x at the screen width and LEFT places it
		// at 0.
		layoutParams.x = direction == Direction.RIGHT ? screenWidth : 0;
		// Only a ratio in (0, 1] is used. For example, 0.5 on a 1920 px tall screen gives y = 960,
		// while 0, a negative ratio or anything above 1 pins the root to the top.
		if (ratio > 0 && ratio <= 1) {
			layoutParams.y = (int) (ratio * screenHeight);
		} else {
			layoutParams.y = 0;
		}
		layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		// 菜单按钮
		groupParams = new WindowManager.LayoutParams();
		groupParams.format = PixelFormat.RGBA_8888;
		groupParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		groupParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// The width is fixed at 78 dp. The height is computed from the current menu count here and
		// recomputed on every updateSpreadLayout call.
		groupParams.width = DensityUtil2.dip2px(this.context, 78);
		groupParams.height = getSpreadHeight();
		groupParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		// All six panels are attached now, whatever the direction. Later code only toggles their
		// visibility and layout, and removeGroupViews detaches them.
		leftTopGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_windows_left_top", "layout"),null);
		windowManager.addView(leftTopGroup, groupParams);
		leftCenterGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_windows_left_center", "layout"),null);
		windowManager.addView(leftCenterGroup, groupParams);
		leftBottomGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_windows_left_bottom", "layout"),null);
		windowManager.addView(leftBottomGroup, groupParams);
		rightTopGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_windows_right_top","layout"), null);
		windowManager.addView(rightTopGroup, groupParams);
		rightCenterGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_windows_right_center", "layout"),null);
		windowManager.addView(rightCenterGroup, groupParams);
		rightBottomGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_windows_right_bottom","layout"), null);
		windowManager.addView(rightBottomGroup, groupParams);

		// 消息提醒区域
		messageParams = new WindowManager.LayoutParams();
		messageParams.format = PixelFormat.RGBA_8888;
		messageParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		messageParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 靠边消息区域的宽度.高度
		messageParams.width = DensityUtil2.dip2px(context, 215);
		messageParams.height = DensityUtil2.dip2px(context, 50);
		messageParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		messageLeft = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_messagelayout_left", "layout"), null);
		windowManager.addView(messageLeft, messageParams);
		messageRight = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context,"lib_view_floatview_messagelayout_right", "layout"), null);
		windowManager.addView(messageRight, messageParams);
		// 获取左临边群组控件
		messageLeftTop = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_left_top","layout"), null);
		windowManager.addView(messageLeftTop, messageParams);
		messageLeftBottom = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_left_bottom","layout"), null);
		windowManager.addView(messageLeftBottom, messageParams);
		// 获取右临边群组控件
		messageRightTop = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_right_top","layout"), null);
		windowManager.addView(messageRightTop, messageParams);
		messageRightBottom = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "lib_view_floatview_messagelayout_right_bottom","layout"), null);
		windowManager.addView(messageRightBottom, messageParams);

		// Posts what = 4 to the controller's handler. bindMessageView removes pending messages
		// with this code when its layout update throws.
		this.menuController.getHandler().sendMessage(this.menuController.getHandler().obtainMessage(4));
	}

	/**
	 * Builds a c with alpha 1 to 0 and scaleX/scaleY to 0.1 on v, and passes 300 to b. Its
	 * listener hides v's parent, clears activeView and then runs the callback. showMessage relies
	 * on this order: it binds the new bubble only from the callback, so the new message is set up
	 * after the old one has been cleared.
	 */
	private com.a.a.a_2 animateHide(final View v, final ActionCallback callback) {
		com.a.a.c animos = new com.a.a.c();
		com.a.a.j alphaAni = com.a.a.j.a(v, "alpha", new float[] {
				1f, 0f });
		com.a.a.j scaleXAni = com.a.a.j.a(v, "scaleX",
				new float[] { 0.1f });
		com.a.a.j scaleYAni = com.a.a.j.a(v, "scaleY",
				new float[] { 0.1f });
		animos.a(alphaAni).a(scaleXAni).a(scaleYAni);
		animos.a(new com.a.a.b_2() {
			@Override
			public void a(com.a.a.a_2 animation) {
				super.a(animation);
				((View) v.getParent()).setVisibility(View.GONE);
				activeView = null;
				if (callback != null) {
					callback.onDone();
				}
			}
		});
		animos.b(300L);
		animos.a();
		return animos;
	}

	/**
	 * Scales view from 1 to 1.7 with alpha keyframes 0, drop and 0.8, and gives each j the same
	 * delay before grouping them. The listener shares dismissCounter with the other two bubbles of
	 * the round.
	 */
	private com.a.a.c animateBubble(View view, float drop, int delay) {
		com.a.a.c animos = new com.a.a.c();
		final com.a.a.j scaleXAni = com.a.a.j.a(view, "scaleX",
				new float[] { 1f, 1.7f });
		final com.a.a.j scaleYAni = com.a.a.j.a(view, "scaleY",
				new float[] { 1f, 1.7f });
		final com.a.a.j alphaAni = com.a.a.j.a(view, "alpha",
				new float[] { 0f, drop, 0.8f });
		startDelayedAnimator(scaleXAni, delay);
		startDelayedAnimator(scaleYAni, delay);
		startDelayedAnimator(alphaAni, delay);
		animos.a(scaleXAni, scaleYAni, alphaAni);
		animos.a(new com.a.a.b_2() {
			@Override
			public void a(com.a.a.a_2 animation) {
				dismissCounter.incrementAndGet();
				// showBubbles creates three bubbles, so the third listener call makes the count 3.
				// The counter is then reset, every object in showAnimators has c and b called on
				// it, the list is cleared and all layers are hidden.
				if (dismissCounter.get() == 3) {
					dismissCounter.set(0);
					for (com.a.a.c anim : showAnimators) {
						anim.c();
						anim.b();
					}
					showAnimators.clear();
					bgLayer1.setVisibility(View.GONE);
					bgLayer2.setVisibility(View.GONE);
					bgLayer3.setVisibility(View.GONE);
				}
				super.a(animation);
			}
		});
		return animos;
	}

	/**
	 * Writes only into the shared messageParams. The values reach the screen when bindMessageView
	 * calls updateViewLayout on the chosen group.
	 */
	private void setMessagePosition(int gravity, int x, int y) {
		messageParams.gravity = gravity;
		messageParams.x = x;
		messageParams.y = y;
	}

	/**
	 * Both scale objects in startPulseAnimation get the same h, i and b(1000) setup.
	 */
	private static void configureLoopAnimator(com.a.a.j animator) {
		animator.h();
		animator.i();
		animator.b(1000L);
	}

	/**
	 * Passes the delay to b and then calls g. animateBubble uses this for all three of its objects
	 * with one delay.
	 */
	private static void startDelayedAnimator(com.a.a.j animator, int delay) {
		animator.b(delay);
		animator.g();
	}


	/**
	 * <h1>显示消息.</h1>
	 * @param direction
	 * @param title
	 * @param content
	 * @param type
	 */
	private void bindMessageView(final Direction direction, final String title,final String content, final int type) {
		// 控制当气泡样式为黄色时使用
		boolean isShowNotify = type != 6;
		// 待设置位置的群组控件
		ViewGroup group = null;
		// 设置消息区域的背景图片
		String BG_DRAWABLE = null;
		// 根据当前消息位于左侧/右侧设置不同的位置参数
		if (direction == Direction.LEFT) {
			// Example: direction LEFT with ratio 0.5 falls in neither band and uses messageLeft
			// with the side background. Type 6 picks the _yellow variant of each background.
			// dismissCurrentMessage uses the same float bands, so both must change together.
			if (FloatWindowManager.getInstance().getRatio() <= 0.2f) {
				group = messageLeftTop;
				BG_DRAWABLE = isShowNotify ? "lib_floatwindows_bg_top"
						: "lib_floatwindows_bg_top_yellow";
			} else if (FloatWindowManager.getInstance().getRatio() >= 0.8f) {
				group = messageLeftBottom;
				BG_DRAWABLE = isShowNotify ? "lib_floatwindows_bg_bottom"
						: "lib_floatwindows_bg_bottom_yellow";
			} else {
				group = messageLeft;
				BG_DRAWABLE = isShowNotify ? "lib_floatwindows_bg_left"
						: "lib_floatwindows_bg_left_yellow";
			}
		} else {
			if (FloatWindowManager.getInstance().getRatio() <= 0.2f) {
				group = messageRightTop;
				BG_DRAWABLE = isShowNotify ? "lib_floatwindows_bg_top_right"
						: "lib_floatwindows_bg_top_right_yellow";
			} else if (FloatWindowManager.getInstance().getRatio() >= 0.8f) {
				group = messageRightBottom;
				BG_DRAWABLE = isShowNotify ? "lib_floatwindows_bg_bottom_right"
						: "lib_floatwindows_bg_bottom_right_yellow";
			} else {
				group = messageRight;
				BG_DRAWABLE = isShowNotify ? "lib_floatwindows_bg_right"
						: "lib_floatwindows_bg_right_yellow";
			}
		}
		// 设置背景会重置内边距,先保存后恢复
		View view = group.findViewById(ResourceUtil.getResourceId(context,"message_content","id"));
		// view and contentLayout below are the same message_content node of this group.
		int top = view.getPaddingTop();
		int bottom = view.getPaddingBottom();
		int left = view.getPaddingLeft();
		int right = view.getPaddingRight();
		view.setBackgroundResource(ResourceUtil.getResourceId(context,BG_DRAWABLE,"drawable"));
		view.setPadding(left, top, right, bottom);
		// 获取气泡消息节点
		final RelativeLayout contentLayout = (RelativeLayout) group.findViewById(ResourceUtil.getResourceId(context,"message_content","id"));
		// 隐藏消息
		group.findViewById(ResourceUtil.getResourceId(context,"delete","id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateHide(contentLayout,null);
			}
		});
		// 点击消息区域
		group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏消息
				animateHide(contentLayout,null);

				Intent it = null;
				switch (type) {
					case 0:
						Account account = CorePlatform.getInstance().getAccount(context);
						if (account != null) {
							if(account.getSex() == null){
								it = ActivityContainer.createFragmentIntent(context, SexChooseFragment.class);
								getContainer().getContext().startActivity(it);
							}else{
								it = ActivityContainer.createFragmentIntent(context, NearbyUserFragment.class);
								getContainer().getContext().startActivity(it);
							}
						}
						break;
					case 1:
						it = ActivityContainer.createFragmentIntent(context, FriendListFragment.class);
						getContainer().getContext().startActivity(it);
						break;
					case 2:
						it = ActivityContainer.createDefaultIntent(context);
						getContainer().getContext().startActivity(it);
						break;
					case 3:
						it = ActivityContainer.createDefaultIntent(context);
						getContainer().getContext().startActivity(it);
						break;
					case 4:
						if (EvdavanPlatform.getInstance().getCurrentAccount(context).isTempAccount()) {
							it = ActivityContainer.createFragmentIntent(context,AccountCenterFragment.class);
							getContainer().getContext().startActivity(it);
						} else {
							it = ActivityContainer.createFragmentIntent(context, FragmentSetting.class);
							getContainer().getContext().startActivity(it);
						}
						break;
					case 5:
						it = ActivityContainer.createFragmentIntent(context, AssignmentFragment.class);
						getContainer().getContext().startActivity(it);
						break;
					case 6:
						it = ActivityContainer.createDefaultIntent(context);
						getContainer().getContext().startActivity(it);
						break;
					default:
						break;
				}
			}
		});
		// 设置消息标题
		((TextView) group.findViewById(ResourceUtil.getResourceId(context,"title","id")))
				.setText(title);
		// 设置标题颜色
		if (type == 2 || type == 6) {
			((TextView) group.findViewById(ResourceUtil.getResourceId(context,"title","id")))
					.setTextColor(Color.parseColor("#D45C51"));
		} else {
			((TextView) group.findViewById(ResourceUtil.getResourceId(context,"title","id")))
					.setTextColor(Color.parseColor("#242424"));
		}
		// 设置消息内容
		((TextView) group.findViewById(ResourceUtil.getResourceId(context,"content","id")))
				.setText(content);
		// 设置消息位置
		if (rootView != null && rootView.getVisibility() != View.GONE) {
			// Placement runs only while the root view is not GONE; otherwise messageParams keeps
			// its earlier position. The getWidth and getHeight values are laid-out sizes.
			if (direction == Direction.LEFT) {
				if (FloatWindowManager.getInstance().getRatio() <= 0.2) {
					// Top band: the bubble sits 15 px below the root, touching the screen edge.
					// For example, root y 100 and height 60 give y = 175.
					int gravity = Gravity.TOP | Gravity.LEFT;
					int x = 0;
					int y = layoutParams.y + rootView.getHeight() + 15;
					setMessagePosition(gravity, x, y);
				} else if (FloatWindowManager.getInstance().getRatio() >= 0.8) {
					int gravity = Gravity.TOP | Gravity.LEFT;
					int x = 0;
					// Bottom band: the bubble's bottom ends 10 px above the root's top. This uses
					// the bottom panel's laid-out height.
					int y = layoutParams.y - messageLeftBottom.getHeight() - 10;
					setMessagePosition(gravity, x, y);
				} else {
					int gravity = Gravity.TOP | Gravity.LEFT;
					int x = rootView.getWidth();
					// Side band: x equals the root width, so the bubble sits beside the root, and
					// y centers it on the root. For example, a panel 150 px high and a root 60 px
					// high give an offset of (150 − 60) / 2 = 45, so y = root y − 45 + 4.
					int height = (messageLeft.getHeight() - rootView.getHeight()) / 2;
					int y = layoutParams.y - height + 4;
					setMessagePosition(gravity, x, y);
				}
			} else {
				if (FloatWindowManager.getInstance().getRatio() <= 0.2) {
					// With RIGHT gravity, x counts from the right edge, so the right side mirrors
					// the left-side numbers.
					int gravity = Gravity.TOP | Gravity.RIGHT;
					int x = 0;
					int y = layoutParams.y + rootView.getHeight() + 15;
					setMessagePosition(gravity, x, y);
				} else if (FloatWindowManager.getInstance().getRatio() >= 0.8) {
					int gravity = Gravity.TOP | Gravity.RIGHT;
					int x = 0;
					int y = layoutParams.y - messageRightBottom.getHeight() - 10;
					setMessagePosition(gravity, x, y);
				} else {
					int gravity = Gravity.TOP | Gravity.RIGHT;
					int x = rootView.getWidth();
					int height = (messageRight.getHeight() - rootView
							.getHeight()) / 2;
					int y = layoutParams.y - height + 4;
					setMessagePosition(gravity, x, y);
				}
			}
		}
		// 消息展示动画效果
		com.a.a.c animos = new com.a.a.c();
		// Animates the bubble in with alpha to 1 and scale from 0 to 1, passing 200 to b.
		// activeView is set only in the listener, so hasActiveMessage stays false until that
		// listener runs.
		com.a.a.j alphaAni = com.a.a.j.a(contentLayout, "alpha",
				new float[] { 1f });
		com.a.a.j scaleXAni = com.a.a.j.a(contentLayout,
				"scaleX", new float[] { 0f, 1f });
		com.a.a.j scaleYAni = com.a.a.j.a(contentLayout,
				"scaleY", new float[] { 0f, 1f });
		animos.a(alphaAni).a(scaleXAni).a(scaleYAni);
		animos.a(new com.a.a.b_2() {
			@Override
			public void a(com.a.a.a_2 animation) {
				super.a(animation);
				activeView = contentLayout;
				// The tag is stored as an Integer because showMessage unboxes it for the priority
				// comparison.
				activeView.setTag(MessageType.getPriority(type));
				((View) contentLayout.getParent()).setVisibility(View.VISIBLE);
			}
		});
		animos.b(200L);
		animos.a();

		// Cancelling here keeps an earlier message's timer from hiding the bubble just bound.
		if (dismissHandler != null && dismissRunnable != null) {
			dismissHandler.removeCallbacks(dismissRunnable);
			dismissRunnable = null;
		}
		// Type 6 gets no timer. It stays until delete, a click, replacement or an explicit
		// dismissCurrentMessage call.
		if (type != 6) {
			// 8秒后自动隐藏消息
			dismissHandler = new Handler();
			dismissRunnable = new Runnable() {
						@Override
						public void run() {
							dismissCurrentMessage();
						}};
			// After 8000 ms, dismissCurrentMessage picks the group from the current direction and
			// ratio, not necessarily the one bound here.
			dismissHandler.postDelayed(dismissRunnable, 8000);
		}

		// WindowManager throws IllegalArgumentException for a view it does not hold. Here that
		// also drops any pending what = 4 message.
		try {
			windowManager.updateViewLayout(group, messageParams);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			menuController.getHandler().removeMessages(4);
		}
	}

	/**
	 * The size in dp is n × 36 + (n − 1) + 4. For example, 4 menu items give 144 + 3 + 4 = 151 dp
	 * before dip2px converts it to pixels.
	 */
	private int getSpreadHeight() {
		int menuNum = FloatView.getFloatViewMenuNum();
		return DensityUtil2.dip2px(context, menuNum * 36 + (menuNum - 1) + 4);
	}

	@Override
	public ViewGroup getContainer() {
		return rootView;
	}

	/**
	 * Uses bands different from the message code: below 0.3 is top, below 0.7 is center, otherwise
	 * bottom. This method shows the chosen panel, places it beside the root, syncs the two
	 * optional items and re-applies layouts. It never hides other panels; hideGroupViews does
	 * that.
	 */
	public void updateSpreadLayout(Direction direction, float ratio) {
		int spreadHeight = getSpreadHeight();

		ViewGroup spreadContainer = null;
		if (ratio < 0.3) {// 上部
			// Top band: the panel's top is aligned with the root's top.
			groupParams.y = layoutParams.y;
			if (direction == Direction.LEFT) {
				spreadContainer = leftTopGroup;
			} else {
				spreadContainer = rightTopGroup;
			}
		} else if (ratio < 0.7) {// 中部
			// Center band: the panel is centered on the root. For example, root y 900, root height
			// 60 and spread 453 px give 900 + 30 − 226 = 704.
			groupParams.y = layoutParams.y + rootView.getHeight() / 2
					- spreadHeight / 2;
			if (direction == Direction.LEFT) {
				spreadContainer = leftCenterGroup;
			} else {
				spreadContainer = rightCenterGroup;
			}
		} else { // 底部
			// Aligns the menu's bottom with the float's bottom, using the current spread height.
			groupParams.y = layoutParams.y - spreadHeight
					+ rootView.getHeight();
			if (direction == Direction.LEFT) {
				spreadContainer = leftBottomGroup;
			} else {
				spreadContainer = rightBottomGroup;
			}
		}
		spreadContainer.setVisibility(View.VISIBLE);
		groupParams.gravity = direction == Direction.LEFT ? Gravity.TOP
				| Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
		// With gravity matching the side, x equal to the root width puts the panel just past the
		// root, measured from that screen edge.
		groupParams.x = rootView.getWidth();
		// spreadLayout and messageView are re-read on every call, so the pulse methods act on the
		// panel chosen last.
		spreadLayout = (SpreadVerticalLayout) spreadContainer.findViewById(ResourceUtil.getResourceId(context,"spread_content","id"));
		messageView = spreadLayout.getMessageView();
		View FriendView = spreadLayout.findViewWithTag("data_item_tag");
		View kefuView = spreadLayout.findViewWithTag("kefu_item_tag");
		// The items are changed only when a visibility differs from the FloatView flags, and the
		// log line marks when that happens.
		if (FriendView.getVisibility() == (FloatView.isShowDataMenu() ? View.VISIBLE: View.GONE)
				&& kefuView.getVisibility() == (FloatView.isShowKefuMenu() ? View.VISIBLE: View.GONE)) {
		} else {
			// 根据平台配置显示或隐藏资料.客服菜单项
			AppLogger.log("FloatViewGroupSmall", "showSpreadLayout()   change spreadLayout Item!");
			FriendView.setVisibility(FloatView.isShowDataMenu() ? View.VISIBLE : View.GONE);
			kefuView.setVisibility(FloatView.isShowKefuMenu() ? View.VISIBLE: View.GONE);
		}

		// The height is refreshed before the update, so a changed menu count resizes the panel.
		groupParams.height = spreadHeight;
		windowManager.updateViewLayout(spreadContainer, groupParams);
		windowManager.updateViewLayout(rootView, layoutParams);
	}

	public void showMessage(final Direction direction, final String title,
			final String content, final int type) {
		// Messages are dropped in every float state other than INACTIVE and ADSORB.
		if (AbstractFloatView.sCurrentState != FloatStates.INACTIVE
				&& AbstractFloatView.sCurrentState != FloatStates.ADSORB) {
			return;
		}
		// With no active bubble the floor is 1, so a type whose priority is below 1 never shows.
		// Example: a current priority of 2 drops a new priority of 1, while an equal or higher one
		// replaces it.
		int priority = activeView != null ? (Integer) activeView.getTag()
				: 1;
		if (priority <= MessageType.getPriority(type)) {
			// Replacing goes through animateHide's callback, so the new bubble is bound only after
			// the old one is hidden.
			if (hasActiveMessage()) {// 先隐藏现有消息
				ActionCallback hideCallback = new ActionCallback() {
					@Override
					public void onDone() {
						bindMessageView(direction, title, content, type);
					}
				};
				animateHide(activeView,hideCallback);
			} else {
				bindMessageView(direction, title, content, type);
			}
		}
	}

	@Override
	public void dismissCurrentMessage() {
		ViewGroup messageGroup = null;
		if (FloatWindowManager.getInstance().getDirection() == Direction.LEFT) {
			if (FloatWindowManager.getInstance().getRatio() <= 0.2f) {
				messageGroup = messageLeftTop;
			} else if (FloatWindowManager.getInstance().getRatio() >= 0.8f) {
				messageGroup = messageLeftBottom;
			} else {
				messageGroup = messageLeft;
			}
		} else {
			if (FloatWindowManager.getInstance().getRatio() <= 0.2f) {
				messageGroup = messageRightTop;
			} else if (FloatWindowManager.getInstance().getRatio() >= 0.8f) {
				messageGroup = messageRightBottom;
			} else {
				messageGroup = messageRight;
			}
		}

		if (messageGroup != null && messageGroup.getVisibility() != View.GONE) {
			RelativeLayout messageLayout = (RelativeLayout) messageGroup
					.findViewById(ResourceUtil.getResourceId(context,"message_content","id"));
			animateHide(messageLayout, null);
		}
	}

	@Override
	public boolean hasActiveMessage() {
		// Reflects only activeView, which the show listener sets and animateHide's listener
		// clears.
		return activeView != null;
	}

	/**
	 * The list holds only messageView. Each call adds two looped scale objects with keyframes 1,
	 * 1.2, 1, 2.02 and 1, and stores them so that stopPulseAnimation can reach all of them,
	 * including those from repeated calls.
	 */
	public void startPulseAnimation() {
		List<View> targetViews = new ArrayList<View>(2);
		targetViews.add(messageView);
		messageView.setVisibility(View.VISIBLE);
		for (View view : targetViews) {
			com.a.a.c animos = new com.a.a.c();
			com.a.a.j scaleXAni = com.a.a.j.a(view, "scaleX",
					new float[] { 1f, 1.2f, 1f, 2.02f, 1f });
			com.a.a.j scaleYAni = com.a.a.j.a(view, "scaleY",
					new float[] { 1f, 1.2f, 1f, 2.02f, 1f });
			configureLoopAnimator(scaleXAni);
			configureLoopAnimator(scaleYAni);
			animos.a(scaleXAni).a(scaleYAni);
			animos.a();
			hideAnimators.add(animos);
		}
	}

	/**
	 * Calls b on every stored pulse object, empties the list and hides messageView.
	 */
	public void stopPulseAnimation() {
		for (com.a.a.c anim : hideAnimators) {
			anim.b();
		}
		hideAnimators.clear();
		messageView.setVisibility(View.GONE);
	}

	public void showBubbles() {
		// Stops the previous round's animations and clears its list before refilling it.
		for (com.a.a.c anim : showAnimators) {
			anim.c();
			anim.b();
		}
		showAnimators.clear();
		dismissCounter.set(0);
		// The layers get delays of 1600, 800 and 400 ms and alpha peaks of 0.9, 0.8 and 0.7, so
		// layer 3 starts first.
		showAnimators.add(animateBubble(bgLayer1, 0.9f, 1600));
		showAnimators.add(animateBubble(bgLayer2, 0.8f, 800));
		showAnimators.add(animateBubble(bgLayer3, 0.7f, 400));
		bgLayer1.setVisibility(View.VISIBLE);
		bgLayer2.setVisibility(View.VISIBLE);
		bgLayer3.setVisibility(View.VISIBLE);
		// The objects are started only after all three layers are visible.
		for (com.a.a.c anim : showAnimators) {
			anim.a();
		}
	}

	/**
	 * Skips any panel whose getParent() is null, which means a panel that is not attached to a
	 * window.
	 */
	public void removeGroupViews() {
		if (leftTopGroup.getParent() != null)
			windowManager.removeViewImmediate(leftTopGroup);
		if (leftCenterGroup.getParent() != null)
			windowManager.removeViewImmediate(leftCenterGroup);
		if (leftBottomGroup.getParent() != null)
			windowManager.removeViewImmediate(leftBottomGroup);
		if (rightTopGroup.getParent() != null)
			windowManager.removeViewImmediate(rightTopGroup);
		if (rightCenterGroup.getParent() != null)
			windowManager.removeViewImmediate(rightCenterGroup);
		if (rightBottomGroup.getParent() != null)
			windowManager.removeViewImmediate(rightBottomGroup);
	}

	/**
	 * Uses the same parent check as removeGroupViews, for the six message windows.
	 */
	public void removeMessageViews() {
		if (messageLeft.getParent() != null)
			windowManager.removeViewImmediate(messageLeft);
		if (messageRight.getParent() != null)
			windowManager.removeViewImmediate(messageRight);
		if (messageLeftTop.getParent() != null)
			windowManager.removeViewImmediate(messageLeftTop);
		if (messageLeftBottom.getParent() != null)
			windowManager.removeViewImmediate(messageLeftBottom);
		if (messageRightTop.getParent() != null)
			windowManager.removeViewImmediate(messageRightTop);
		if (messageRightBottom.getParent() != null)
			windowManager.removeViewImmediate(messageRightBottom);
	}

	/**
	 * Hides all six panels without detaching them, then sets the controller to its active
	 * fold-menu state and allows touch again.
	 */
	public void hideGroupViews() {
		leftTopGroup.setVisibility(View.GONE);
		leftCenterGroup.setVisibility(View.GONE);
		leftBottomGroup.setVisibility(View.GONE);
		rightTopGroup.setVisibility(View.GONE);
		rightCenterGroup.setVisibility(View.GONE);
		rightBottomGroup.setVisibility(View.GONE);
		menuController.setState(menuController.getActiveFoldMenuState());
		menuController.setCanTouch(true);
	}
}
