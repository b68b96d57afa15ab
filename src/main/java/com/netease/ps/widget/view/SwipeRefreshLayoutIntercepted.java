/*
 * A SwipeRefreshLayout that reports pull gestures to listeners and can slide a separate header
 * panel in and out at the top of the activity window. onTouchEvent tracks one gesture at a time: a
 * move while the first child sits at top 0 starts a pull and shows the header, and lifting or
 * cancelling the touch ends it and hides the header. The refresh listener is wrapped so a real
 * refresh marks the layout as refreshing and hides the header first. The header is added to the
 * window manager when shown and removed when its hide animation ends. For the header to work,
 * activity, headerLayoutId, headerContentId and headerOffset must be assigned before headerEnabled
 * is set to true.
 */
package com.netease.ps.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutIntercepted extends SwipeRefreshLayout {
	public interface PullCancelListener {
		void onCancel();
	}

	public interface PullListener {
		void onPullStart();
	}

	/**
	 * 是否处于刷新中
	 */
	protected boolean refreshing;
	/**
	 * 下拉刷新开始事件回调
	 */
	 protected PullListener pullListener;
	/**
	 * 下拉刷新取消事件回调
	 */
	 protected PullCancelListener cancelListener;

	/**
	 * Set when a gesture ends; the next move event uses it to clear the refreshing and pulling
	 * flags, so a new pull can start even if no down event arrives first.
	 */
	private boolean pendingReset =false;

	/**
	 * 触发刷新的回调
	 */
	 protected OnRefreshListener refreshListener =null;

	private void cancelPull() {
		pendingReset=true;
		if (cancelListener != null) {
			cancelListener.onCancel();
		}
		hideHeader();
	}

	private void startPull() {
		if (pullListener != null) {
			pullListener.onPullStart();
		}
		showHeader();
	}

	/**
	 * Marks the layout as refreshing so further moves in the same gesture do not start a new pull;
	 * the down event of the next gesture clears the flag.
	 */
	private void triggerRefresh() {
		refreshing=true;

		hideHeader();
		if(this.refreshListener!=null){
			this.refreshListener.onRefresh();
		}

	}
	 protected Activity activity;

	 protected View firstChild;
	public void setHeaderAnimationDuration(long headerAnimationDuration) {
		this.headerAnimationDuration = headerAnimationDuration;
	}

	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	protected int headerOffset;
	protected boolean headerEnabled=false;
	protected boolean pullStarted;
	protected long headerAnimationDuration = 125;

	private Integer headerColor;
	protected int headerLayoutId;
	 protected int headerContentId;
	 protected ViewGroup headerContent;
	 protected View headerView;

	/**
	 * Caches the first child the first time it is needed; onTouchEvent uses its top edge to tell
	 * whether the content is scrolled to the top.
	 */
	private View getFirstChild() {
		if (firstChild == null) {
			firstChild = getChildAt(0);
		}
		return firstChild;
	}

	/**
	 * SRC_IN tints the background's existing shape with the given color, so any transparent areas
	 * stay transparent.
	 */
	private void setHeaderBackgroundColor(int color) {

		if (headerContent == null) {
			return;
		}
		Drawable bg = headerContent.getBackground();
		if (bg != null) {
			bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}
	protected void hideHeader() {
		if(!headerEnabled||headerContent==null) {
			return;
		}
		// Slides the content up by headerOffset pixels. For example, with an offset of 120, it
		// moves from 0 to -120 over headerAnimationDuration, which defaults to 125 ms.
		TranslateAnimation moveToTop = new TranslateAnimation(0f, 0f, 0f, -this.headerOffset);
		moveToTop.setDuration(this.headerAnimationDuration);
		moveToTop.setStartOffset(0);
		moveToTop.setRepeatMode(Animation.RESTART);
		moveToTop.setRepeatCount(0);
		moveToTop.setInterpolator(AnimationUtils.loadInterpolator(this.activity, android.R.anim.accelerate_interpolator));
		this.headerContent.startAnimation(moveToTop);
		moveToTop.setAnimationListener(new Animation.AnimationListener() {

			@Override public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			// Detaching the window view and clearing the field is what lets the next showHeader
			// inflate and add a new header.
			@Override
			public void onAnimationEnd(Animation arg0) {
				activity.getWindowManager().removeView(headerView);
				headerView = null;

			}
		});
	}
	protected void showHeader() {
		if(!this.headerEnabled){
			return;
		}
		// Does nothing if a header is already attached, so repeated pulls reuse the same view
		// until a hide animation finishes.
		inflateHeader();
		this.headerView.setVisibility(VISIBLE);
		TranslateAnimation moveToBottom = new TranslateAnimation(0f, 0f,-this.headerOffset, 0f);
		moveToBottom.setDuration(this.headerAnimationDuration);
		moveToBottom.setStartOffset(0);
		moveToBottom.setRepeatMode(Animation.RESTART);
		moveToBottom.setRepeatCount(0);
		moveToBottom.setInterpolator(AnimationUtils.loadInterpolator(this.activity, android.R.anim.accelerate_interpolator));
		headerContent.startAnimation(moveToBottom);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override public boolean onTouchEvent(MotionEvent ev) {
		if (getFirstChild() == null) {
			return super.onTouchEvent(ev);
		}

		int action = ev.getAction();

		// A new touch sequence starts with both flags cleared.
		if(action== MotionEvent.ACTION_DOWN){
			refreshing =false;
			pullStarted =false;
		}
        else if(action == MotionEvent.ACTION_MOVE){
			int topPos = getFirstChild().getTop();

			// Clears the state left by the previous gesture before this move is checked.
			if(pendingReset){
				refreshing =false;
				pullStarted =false;
				pendingReset =false;
			}

			// A pull starts at most once per gesture, and only when the content's top edge is
			// exactly 0 and no refresh is running.
			if(!pullStarted&&!refreshing&&topPos==0){
				pullStarted=true;
				startPull();
			}
		}
        else if (action == MotionEvent.ACTION_CANCEL||action==MotionEvent.ACTION_UP) {
			// Both the end and the cancellation of a gesture count as a cancelled pull, and
			// cancelPull runs even when no pull was started.
			cancelPull();
		}

		return super.onTouchEvent(ev);
	}

	public void setOnCancelListener(PullCancelListener listener) {
		cancelListener = listener;
	}

	public void setOnPullListener(PullListener listener) {
		pullListener = listener;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener =listener;
		// The parent only ever sees this wrapper. The caller's listener is stored and called from
		// triggerRefresh after the internal state is updated.
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				triggerRefresh();
			}
		});
	}

	protected void inflateHeader() {
		if(this.headerView!=null){
			return;
		}
		Rect rect = new Rect();

		this.headerView = this.activity.getLayoutInflater().inflate(this.headerLayoutId, null);
		this.headerContent = this.headerView.findViewById(this.headerContentId);
		if (this.headerColor != null) {
			setHeaderBackgroundColor(this.headerColor);
		}

		this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// -1 equals MATCH_PARENT and is used when the inflated root has no layout params, because
		// it was inflated with a null parent.
		int paramsWidth = -1;
		int paramsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		ViewGroup.LayoutParams params = this.headerView.getLayoutParams();
		if (params != null) {
			paramsWidth = params.width;
			paramsHeight = params.height;
		}
		final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(paramsWidth, paramsHeight,
				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, 0x118, PixelFormat.TRANSLUCENT);

		lp.x = 0;
		// Places the header at the top of the visible display frame, so it sits below any status
		// bar inset.
		lp.y = rect.top;
		lp.gravity = Gravity.TOP;
		// Keeps the window layout params on the view so other code can read them back later.
		this.headerView.setTag(lp);
		this.activity.getWindowManager().addView(this.headerView,lp);
	}

	public SwipeRefreshLayoutIntercepted(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeRefreshLayoutIntercepted(Context context) {
		super(context);
	}
}
