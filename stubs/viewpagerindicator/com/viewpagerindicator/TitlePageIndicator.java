// Stand-in for TitlePageIndicator of the ViewPagerIndicator library (no registry serves it),
// written from this app's callers (HomeActivity, MatchDetailFragment): only the members they use.
// It shows the titles of the pager's pages (its adapter's getPageTitle) in a row, keeps the
// selected one centred and marked (colour, background, bold), and a tap on a title selects its page.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBackgroundPaint = new Paint();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	private ViewPager mViewPager;
	private PagerAdapter mAdapter;
	private int mCurrentPage;
	private int mScrollPosition;
	private float mPageOffset;

	private Typeface mTypeface = Typeface.DEFAULT;
	private int mTextColor = 0xFF000000;
	private int mSelectedColor = 0xFF000000;
	private int mSelectedBackgroundColor = 0x00000000;
	private boolean mSelectedBold = true;
	private float mTitlePadding;
	private float mTopPadding;
	private float mFooterIndicatorPadding;

	public TitlePageIndicator(Context context) {
		this(context, null);
	}

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Styling comes only from these fixed defaults and the setters, and attrs is not read for it,
	 * while the library's indicator takes it from styled attributes.
	 */
	public TitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
		mTitlePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mFooterIndicatorPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	}

	/**
	 * A pager without an adapter is accepted and shows no titles, where the library throws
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
		mCurrentPage = mScrollPosition = viewPager.getCurrentItem();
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

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
		requestLayout();
		invalidate();
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
		invalidate();
	}

	public void setSelectedColor(int selectedColor) {
		mSelectedColor = selectedColor;
		invalidate();
	}

	public void setSelectedBackgroundColor(int selectedBackgroundColor) {
		mSelectedBackgroundColor = selectedBackgroundColor;
		invalidate();
	}

	public void setSelectedBold(boolean selectedBold) {
		mSelectedBold = selectedBold;
		invalidate();
	}

	public void setTitlePadding(float titlePadding) {
		mTitlePadding = titlePadding;
		invalidate();
	}

	public void setTopPadding(float topPadding) {
		mTopPadding = topPadding;
		requestLayout();
		invalidate();
	}

	public void setFooterIndicatorPadding(float footerIndicatorPadding) {
		mFooterIndicatorPadding = footerIndicatorPadding;
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	private String getTitle(int position) {
		final CharSequence title = mAdapter.getPageTitle(position);
		return title != null ? title.toString() : "";
	}

	private Paint paintFor(boolean selected) {
		mTextPaint.setTypeface(selected && mSelectedBold ? Typeface.create(mTypeface, Typeface.BOLD) : mTypeface);
		mTextPaint.setColor(selected ? mSelectedColor : mTextColor);
		return mTextPaint;
	}

	/** The rectangle of each title, the selected one centred (moved along while the pager scrolls). */
	private Rect[] calculateBounds() {
		final int count = getCount();
		final Rect[] bounds = new Rect[count];
		final int height = getHeight();
		int left = 0;
		for (int i = 0; i < count; i++) {
			final int width = (int) (paintFor(i == mCurrentPage).measureText(getTitle(i)) + 2 * mTitlePadding);
			bounds[i] = new Rect(left, 0, left + width, height);
			left += width;
		}
		if (count > 0 && mScrollPosition < count) {
			float center = bounds[mScrollPosition].exactCenterX();
			if (mPageOffset > 0 && mScrollPosition + 1 < count) {
				center += (bounds[mScrollPosition + 1].exactCenterX() - center) * mPageOffset;
			}
			final int shift = (int) (getWidth() / 2f - center);
			for (Rect rect : bounds) {
				rect.offset(shift, 0);
			}
		}
		return bounds;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			final Paint.FontMetrics metrics = paintFor(true).getFontMetrics();
			height = (int) (metrics.descent - metrics.ascent + mTopPadding + mFooterIndicatorPadding * 2)
					+ getPaddingTop() + getPaddingBottom();
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Only the titles and the selected title's background are drawn. No footer line or indicator
	 * is painted, though onMeasure reserves the footer padding. Titles are not clipped at the
	 * edges or faded while the pager scrolls, as they are in the library.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = getCount();
		if (count == 0) {
			return;
		}
		final Rect[] bounds = calculateBounds();
		for (int i = 0; i < count; i++) {
			final boolean selected = i == mCurrentPage;
			final Rect rect = bounds[i];
			if (rect.right < 0 || rect.left > getWidth()) {
				continue;
			}
			if (selected) {
				mBackgroundPaint.setColor(mSelectedBackgroundColor);
				canvas.drawRect(rect.left, rect.top + getPaddingTop() + mTopPadding, rect.right, rect.bottom - getPaddingBottom(), mBackgroundPaint);
			}
			final Paint paint = paintFor(selected);
			final Paint.FontMetrics metrics = paint.getFontMetrics();
			final float top = getPaddingTop() + mTopPadding;
			final float bottom = getHeight() - getPaddingBottom();
			final float baseline = (top + bottom - metrics.ascent - metrics.descent) / 2f;
			canvas.drawText(getTitle(i), rect.left + mTitlePadding, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewPager == null || getCount() == 0) {
			return false;
		}
		// A tap selects the title under it; the library instead moves one page toward the tapped
		// side and passes a tap on the centred title to its centre-item listener.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			final Rect[] bounds = calculateBounds();
			for (int i = 0; i < bounds.length; i++) {
				if (event.getX() >= bounds[i].left && event.getX() < bounds[i].right) {
					mViewPager.setCurrentItem(i);
					performClick();
					break;
				}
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
		mScrollPosition = position;
		mPageOffset = positionOffset;
		invalidate();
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
