// Stand-in for the com.kevin.loopview banner library's AdLoopView (not served by any registry): a ViewPager of item images that advances on a timer.
package com.kevin.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;

public class AdLoopView extends FrameLayout {
    private ViewPager mViewPager;
    private BaseLoopAdapter mAdapter;
    private BaseLoopAdapter.OnItemClickListener mClickListener;
    private long mInterval = 3000;
    private long mScrollDuration; // 0: the pager's own smooth scroll
    private boolean mAttached;
    private ValueAnimator mScrollAnimator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AdLoopView(Context context) {
        this(context, null);
    }

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    // Replaces the content with the given layout; its first ViewPager (if any) shows the items.
    public void setLoopLayout(int layoutResId) {
        stopLoop();
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        mViewPager = findPager(this);
        if (mViewPager == null) {
            mViewPager = new ViewPager(getContext());
            addView(mViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (mAdapter != null) {
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        }
        startLoop();
    }

    public void refreshData(LoopData loopData) {
        stopLoop();
        mAdapter = new BaseLoopAdapter(getContext(), loopData, mClickListener);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        startLoop();
    }

    public void setScrollDuration(long duration) {
        mScrollDuration = duration;
    }

    public void setInterval(long interval) {
        mInterval = interval;
        startLoop();
    }

    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        mClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no automatic turning while a finger is down
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        stopLoop();
        super.onDetachedFromWindow();
    }

    private void startLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
        if (mAttached && mAdapter != null && mAdapter.getCount() > 1) {
            mHandler.postDelayed(mLoopRunnable, mInterval);
        }
    }

    private void stopLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    private void showNext() {
        if (mAdapter == null || mAdapter.getCount() < 2 || mViewPager.getAdapter() != mAdapter) {
            return;
        }
        final int next = mViewPager.getCurrentItem() + 1;
        if (next >= mAdapter.getCount()) {
            mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
            return;
        }
        int width = mViewPager.getWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
        if (mScrollDuration <= 0 || width <= 0) {
            mViewPager.setCurrentItem(next, true);
            return;
        }
        // scroll one page over mScrollDuration ms, then make the next page current
        final int startX = mViewPager.getScrollX();
        mScrollAnimator = ValueAnimator.ofInt(0, width + mViewPager.getPageMargin());
        mScrollAnimator.setDuration(mScrollDuration);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mViewPager.scrollTo(startX + (Integer) animation.getAnimatedValue(), 0);
            }
        });
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // also on cancel (a touch), so the pager never rests between pages
                mViewPager.setCurrentItem(next, false);
            }
        });
        mScrollAnimator.start();
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
