/*
 * Draws its rows itself, not as child views. buildItems asks the adapter for views for currentItem
 * and for visibleItems/2+1 rows on each side, and puts them in an offscreen LinearLayout;
 * measureItems gives every row the height of the tallest; onDraw translates that layout so
 * currentItem sits in the center band, shifted by scrollingOffset. Touch drags and Scroller
 * animations both feed pixel deltas to doScroll, which turns whole rows of offset into changes of
 * currentItem. changeCurrentItem rebuilds the rows and notifies listeners. When a fling ends,
 * justify animates scrollingOffset back to zero so the wheel stops on a row.
 */
package jalnotra.myapplication.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jalnotra.myapplication.wheel.adapters.WheelViewAdapter;

/**
 * 竖直滚轮选择器。
 * 显示适配器中setVisibleItems行条目，当前条目居中并用色带标出（其视图处于selected状态）；
 * 拖动或快速滑动后停在某一条目上，点击上下的条目则滚动到该条目；
 * 当前条目改变时通知OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 300;
	private static final int COLOR_LINE = 0xffdddddd;
	/**
	 * Low-alpha ARGB tint for the center band.
	 */
	private static final int COLOR_CENTER = 0x14fe4621;
	/**
	 * White that fades from mostly opaque at the outer edge to transparent toward the center.
	 */
	private static final int[] SHADOWS_COLORS = {0xddffffff, 0x00ffffff};

	/**
	 * NONE: no animation; FLING: following a scroller fling; JUSTIFY: snapping the offset back to
	 * a row.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_FLING = 1;
	private static final int MODE_JUSTIFY = 2;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Stays 0 until the first measurement; drawing and touch handling are skipped while it is 0.
	 */
	private int itemHeight = 0;
	/** 内容相对当前条目居中位置的偏移，正数为向下 */
	private int scrollingOffset = 0;

	/** 当前绘制的条目视图（不挂在窗口上，手动测量和绘制） */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of itemsLayout's first child; it can be negative, and such rows are empty
	 * items.
	 */
	private int firstItem;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Scroller scroller;
	private int scrollMode = MODE_NONE;
	/**
	 * Every scroller animation starts at y = 0, so subtracting lastScrollY turns its absolute
	 * position into per-frame deltas.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float downY;
	/**
	 * Advanced only by the whole pixels already passed to doScroll, so fractions of a pixel carry
	 * over to the next move.
	 */
	private float lastTouchY;
	private boolean isDragging;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private Paint linePaint;
	private Paint centerPaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();

		linePaint = new Paint();
		linePaint.setColor(COLOR_LINE);
		// At least 1 pixel wide, or one density unit on denser screens.
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		centerPaint = new Paint();
		centerPaint.setColor(COLOR_CENTER);
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	}

	/**
	 * 设置可见的条目数
	 */
	public void setVisibleItems(int count) {
		// Values below 1 are raised to 1.
		visibleItems = Math.max(1, count);
		invalidateWheel();
	}

	/**
	 * 设置适配器
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		invalidateWheel();
	}

	/**
	 * 添加条目改变的监听
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 当前条目的索引
	 */
	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前条目（不带动画）
	 */
	public void setCurrentItem(int index) {
		// With no items the call is ignored and currentItem is left unchanged.
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Example: index 12 with 10 items becomes 9, and -3 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		scroller.forceFinished(true);
		scrollMode = MODE_NONE;
		scrollingOffset = 0;
		// Listeners are not called when the index does not change.
		if (index != currentItem) {
			changeCurrentItem(index);
		}
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Rows are rebuilt and laid out before listeners run, so the next draw already uses the
		// new row window.
		buildItems();
		layoutItems();
		// Listeners run synchronously, even in the middle of a drag or animation; SelectCity's
		// listener replaces the city wheel's adapter from here.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	/**
	 * 适配器或设置改变后重建条目
	 */
	private void invalidateWheel() {
		int count = getItemsCount();
		// Keeps currentItem valid after a smaller adapter: currentItem 8 with a new adapter of 3
		// items becomes 2, and an empty adapter gives 0. Listeners are not told about this change.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scroller.forceFinished(true);
		scrollMode = MODE_NONE;
		scrollingOffset = 0;
		buildItems();
		// The row height may change with a new adapter, so the whole view is measured again.
		requestLayout();
		invalidate();
	}

	/**
	 * 取当前条目上下各 visibleItems/2+1 个条目的视图
	 */
	private void buildItems() {
		// Old row views are collected and offered back to the adapter at the same position index.
		List<View> recycled = new ArrayList<View>();
		if (itemsLayout == null) {
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			for (int i = 0; i < itemsLayout.getChildCount(); i++) {
				recycled.add(itemsLayout.getChildAt(i));
			}
			itemsLayout.removeAllViews();
		}
		int count = getItemsCount();
		// Example: visibleItems 7 gives half 4 and firstItem = currentItem - 4, so 9 rows are
		// built; the extra row on each side covers rows that are partly scrolled into view.
		int half = visibleItems / 2 + 1;
		firstItem = currentItem - half;
		for (int i = firstItem, k = 0; i <= currentItem + half; i++, k++) {
			View old = k < recycled.size() ? recycled.get(k) : null;
			View view;
			if (viewAdapter == null) {
				view = new View(getContext());
			} else if (i >= 0 && i < count) {
				view = viewAdapter.getItem(i, old, itemsLayout);
			} else {
				view = viewAdapter.getEmptyItem(old, itemsLayout);
			}
			// addView throws for a view that already has a parent, so a returned view still
			// attached elsewhere is detached first.
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// Only the current row is selected, and none is when the adapter is empty.
			view.setSelected(i == currentItem && count > 0);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 测量条目：各条目同高（取最高者）
	 */
	private void measureItems(int width) {
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			// Reset to WRAP_CONTENT so the fixed height from an earlier pass does not cut off a
			// taller new row.
			child.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			child.measure(widthSpec, unspecified);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// If every row measures 0, as with the plain placeholder views used when there is no
		// adapter, the height falls back to 40dp, but only when no height was set before.
		if (maxHeight > 0) {
			itemHeight = maxHeight;
		} else if (itemHeight == 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			itemsLayout.getChildAt(i).getLayoutParams().height = itemHeight;
		}
		// The layout's measured height is itemHeight times the number of rows.
		itemsLayout.measure(widthSpec, unspecified);
	}

	private void layoutItems() {
		// Before the first layout the width is 0 and nothing is done; onLayout lays the rows out
		// once the width is known.
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width > 0) {
			measureItems(width);
			itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// onMeasure can run before any adapter is set; buildItems then creates placeholder rows.
		if (itemsLayout == null) {
			buildItems();
		}

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			// Without an exact width, the widest row plus padding sets the width.
			itemsLayout.measure(unspecified, unspecified);
			width = Math.max(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
					getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		measureItems(width - getPaddingLeft() - getPaddingRight());

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Example: itemHeight 48px, 7 visible items and no padding give 336px.
			height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(),
					getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Lays the rows out again at the current width on every layout pass.
		layoutItems();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until the rows have been measured.
		if (itemsLayout == null || itemHeight == 0) {
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		// Example: height 336 and itemHeight 48 with no padding give centerTop 144.
		int centerTop = top + (bottom - top - itemHeight) / 2;

		// 当前条目的色带
		canvas.drawRect(left, centerTop, right, centerTop + itemHeight, centerPaint);

		// 条目
		canvas.save();
		// The clip hides the extra rows beyond the visible area.
		canvas.clipRect(left, top, right, bottom);
		// currentItem - firstItem equals half, so that row lands on the band. Example: half 4 and
		// itemHeight 48 translate by centerTop - 192 + scrollingOffset.
		canvas.translate(left, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		// 上下渐隐
		topShadow.setBounds(left, top, right, centerTop);
		topShadow.draw(canvas);
		bottomShadow.setBounds(left, centerTop + itemHeight, right, bottom);
		bottomShadow.draw(canvas);

		// 当前条目的上下分割线
		canvas.drawLine(left, centerTop, right, centerTop, linePaint);
		canvas.drawLine(left, centerTop + itemHeight, right, centerTop + itemHeight, linePaint);
	}

	/**
	 * 按像素滚动，超过半个条目高度时切换当前条目
	 */
	private void doScroll(int delta) {
		// A positive delta moves the content down, toward lower indices.
		scrollingOffset += delta;
		if (itemHeight <= 0) {
			return;
		}
		int count = getItemsCount();
		// Java division truncates toward zero, so the rounding below handles both directions. With
		// itemHeight 48: offset 100 gives steps 2 and rest 4, so pos = currentItem - 2 and the
		// offset becomes 4; offset 30 gives rest 30 > 24, so steps 1 and the offset becomes -18.
		int steps = scrollingOffset / itemHeight;
		int rest = scrollingOffset % itemHeight;
		if (Math.abs(rest) > itemHeight / 2) {
			steps += rest > 0 ? 1 : -1;
		}
		int pos = currentItem - steps;
		pos = Math.max(0, Math.min(pos, count - 1));
		// Only the rows actually moved are subtracted, so at either end the surplus offset stays
		// and is capped below.
		scrollingOffset -= (currentItem - pos) * itemHeight;
		if (pos != currentItem) {
			changeCurrentItem(pos);
		}
		// 两端最多拉出一个条目的距离
		if (currentItem <= 0 && scrollingOffset > itemHeight) {
			scrollingOffset = itemHeight;
		}
		if (currentItem >= count - 1 && scrollingOffset < -itemHeight) {
			scrollingOffset = -itemHeight;
		}
		invalidate();
	}

	private void startFling(int velocityY) {
		scrollMode = MODE_FLING;
		lastScrollY = 0;
		// The y bounds of ±0x7ffffff put no real limit on the fling; the ends are handled in
		// computeScroll.
		scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7ffffff, 0x7ffffff);
		postInvalidateOnAnimation();
	}

	/**
	 * 滚动distance像素后对齐到条目
	 */
	private void startScroll(int distance) {
		scroller.forceFinished(true);
		// A zero distance leaves nothing to animate.
		if (distance == 0) {
			scrollMode = MODE_NONE;
			invalidate();
			return;
		}
		scrollMode = MODE_JUSTIFY;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		postInvalidateOnAnimation();
	}

	private void justify() {
		// Moves the content by -scrollingOffset so the current row comes to rest in the band.
		startScroll(-scrollingOffset);
	}

	@Override
	public void computeScroll() {
		// Called on every draw; without an animation mode there is nothing to advance.
		if (scrollMode == MODE_NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			int count = getItemsCount();
			// A fling is stopped once it pushes past the first or last row, and is then snapped
			// back by justify.
			if (scrollMode == MODE_FLING && ((currentItem <= 0 && scrollingOffset > 0)
					|| (currentItem >= count - 1 && scrollingOffset < 0))) {
				// 滑到了一端
				scroller.forceFinished(true);
			}
			postInvalidateOnAnimation();
		} else if (scrollMode == MODE_FLING) {
			justify();
		} else {
			// Justify has finished; any pixels the scroller's rounding left over are cleared.
			scrollMode = MODE_NONE;
			scrollingOffset = 0;
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are consumed even when ignored, so they do not reach views behind the wheel.
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			scrollMode = MODE_NONE;
			downY = event.getY();
			lastTouchY = downY;
			isDragging = false;
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// The finger must first move more than touchSlop from the down point; after that every
			// move scrolls.
			if (!isDragging && Math.abs(y - downY) > touchSlop) {
				isDragging = true;
			}
			if (isDragging) {
				// The cast truncates, and lastTouchY advances only by the part that was used.
				int dy = (int) (y - lastTouchY);
				lastTouchY += dy;
				doScroll(dy);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					startFling(velocity);
				} else {
					justify();
				}
			} else {
				// 点击：滚动到被点的条目
				int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
				int distance = (int) event.getY() - center;
				int items = (distance + (distance > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
				startScroll(-items * itemHeight - scrollingOffset);
			}
			// The tracker is released after each gesture; the next event obtains a new one.
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			justify();
			recycleVelocityTracker();
			break;
		}
		return true;
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
