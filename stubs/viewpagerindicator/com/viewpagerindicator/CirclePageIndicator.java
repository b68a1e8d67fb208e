// Stand-in for CirclePageIndicator of the ViewPagerIndicator library (no registry serves it),
// written from this app's caller (TutorialActivity): only the members it uses.
// It draws one circle per page of the pager, the selected one filled, and a tap on a circle
// selects its page.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

	private final Paint mPageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	private final float mRadius;
	private final float mGap;

	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Radius, gap and colours are fixed here and attrs is not read for styling, unlike the
	 * library, which takes them from styled attributes.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mGap = 3 * mRadius;
		mPageFillPaint.setStyle(Paint.Style.FILL);
		mPageFillPaint.setColor(0x00000000);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(0xFFDDDDDD);
		mStrokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
	}

	/**
	 * A pager without an adapter is accepted and shows no circles, where the library throws
	 * IllegalStateException.
	 */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
			mViewPager.removeOnAdapterChangeListener(this);
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mViewPager.addOnAdapterChangeListener(this);
		setAdapter(viewPager.getAdapter());
		mCurrentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	private void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
	}

	private int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	private float getFirstCenterX() {
		final float contentWidth = getCount() * mGap - (mGap - 2 * mRadius);
		return (getWidth() - contentWidth) / 2f + mRadius;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int wanted = (int) (getCount() * mGap + 2 * mRadius) + getPaddingLeft() + getPaddingRight();
		final int wantedHeight = (int) (2 * mRadius + mStrokePaint.getStrokeWidth() + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = getCount();
		final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		final float firstX = getFirstCenterX();
		for (int i = 0; i < count; i++) {
			final float x = firstX + i * mGap;
			canvas.drawCircle(x, centerY, mRadius, i == mCurrentPage ? mFillPaint : mPageFillPaint);
			canvas.drawCircle(x, centerY, mRadius, mStrokePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewPager == null || getCount() == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A tap selects the circle under it; the library instead moves one page toward the
			// tapped side.
			final int page = Math.round((event.getX() - getFirstCenterX()) / mGap);
			if (page >= 0 && page < getCount()) {
				mViewPager.setCurrentItem(page);
				performClick();
			}
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
		setAdapter(newAdapter);
		requestLayout();
		invalidate();
	}
}
