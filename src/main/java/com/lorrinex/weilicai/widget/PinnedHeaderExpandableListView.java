/*
 * Expandable list that draws an extra header view over its rows, showing the group of the first
 * visible row. Each layout pass and each scroll call refreshHeader. refreshHeader has the
 * OnHeaderUpdateListener fill the header, measures it to the list's inner width and positions it,
 * pushing it up when the next group's row reaches it. dispatchDraw paints the header after the
 * children. dispatchTouchEvent keeps gestures that start on the header away from the rows and
 * turns a tap into a group click. The header is not a child of the list, so it is measured, laid
 * out and drawn by hand.
 */
package com.lorrinex.weilicai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的 ExpandableListView：列表顶部始终画出第一个可见分组的标题，
 * 下一个分组的标题滚到顶部时把它推上去。标题 View 由 {@link OnHeaderUpdateListener} 提供并填充。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/**
	 * 提供吸顶标题
	 */
	public interface OnHeaderUpdateListener {
		/** 创建标题 View（须已设置 LayoutParams） */
		View getPinnedHeader();

		/** 用第一个可见分组的数据填充标题 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	/** 第一个可见行属于某个分组时才画标题 */
	private boolean mHeaderVisible;
	private OnHeaderUpdateListener mHeaderUpdateListener;
	private OnGroupClickListener mGroupClickListener;
	private boolean mIsHeaderGroupClickable = true;
	/** 本次按下落在标题上，后续事件都交给标题处理 */
	private boolean mTouchOnHeader;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is its own scroll listener; another setOnScrollListener call would replace it
		// and stop header updates.
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		// getPinnedHeader is called once per listener. The header stays hidden until the next
		// layout computes its position.
		mHeaderView = listener == null ? null : listener.getPinnedHeader();
		mHeaderVisible = false;
		requestLayout();
		invalidate();
	}

	/**
	 * @param isHeaderGroupClickable 点击吸顶标题是否等同点击该分组（回调 listener，未被消费时展开/收起）；
	 *                               为 false 时标题只拦截点击
	 */
	public void setOnGroupClickListener(OnGroupClickListener listener,
			boolean isHeaderGroupClickable) {
		mGroupClickListener = listener;
		mIsHeaderGroupClickable = isHeaderGroupClickable;
		// The listener is also kept here because clickHeaderGroup calls it directly for header
		// taps.
		super.setOnGroupClickListener(listener);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		refreshHeader();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && mHeaderVisible) {
			canvas.save();
			// The header has no parent, so the canvas is moved to its laid-out position and
			// clipped to its size before it is drawn.
			canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
			canvas.clipRect(0, 0, mHeaderView.getWidth(), mHeaderView.getHeight());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderView != null && mHeaderVisible) {
			int y = (int) ev.getY();
			// Only the vertical position is tested, because the header spans the list's padded
			// width.
			boolean inHeader = y >= mHeaderView.getTop() && y <= mHeaderView.getBottom();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// This is decided once per gesture at DOWN. While it is true, every later event is
				// consumed here and does not reach the rows.
				mTouchOnHeader = inHeader;
				break;
			case MotionEvent.ACTION_UP:
				if (mTouchOnHeader) {
					mTouchOnHeader = false;
					// A tap counts only if the finger lifts inside the header; sliding out and
					// lifting ends the gesture without a click.
					if (inHeader && mIsHeaderGroupClickable) {
						clickHeaderGroup();
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (mTouchOnHeader) {
					mTouchOnHeader = false;
					return true;
				}
				break;
			}
			if (mTouchOnHeader) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 点击吸顶标题：先交给分组点击监听，未消费时展开或收起该分组
	 */
	private void clickHeaderGroup() {
		// This uses the same lookup as refreshHeader, so the clicked group is the one the header
		// shows. A negative value means the first visible row belongs to no group.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group < 0) {
			return;
		}
		if (mGroupClickListener != null && mGroupClickListener.onGroupClick(this,
				mHeaderView, group, getExpandableListAdapter().getGroupId(group))) {
			return;
		}
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			// After collapsing, the group's row is selected so the list moves back to it.
			setSelectedGroup(group);
		} else {
			expandGroup(group);
		}
	}

	/**
	 * 按当前滚动位置填充、测量并摆放吸顶标题
	 */
	private void refreshHeader() {
		// A non-null mHeaderView means a listener is set, so updatePinnedHeader below has a
		// receiver.
		if (mHeaderView == null || getExpandableListAdapter() == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int firstGroup = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
		// The header is hidden when the list shows no rows or the first row belongs to no group.
		mHeaderVisible = firstGroup >= 0 && getChildCount() > 0;
		if (!mHeaderVisible) {
			invalidate();
			return;
		}
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstGroup);

		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The width is exact and the height unspecified, so the header takes its own height; a
		// 1080 px list with 24 px side padding measures it 1032 px wide.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mHeaderView.getMeasuredHeight();

		// 第二个可见行是下一个分组的标题且已顶到吸顶标题时，吸顶标题随之上移
		int top = getPaddingTop();
		int nextGroup = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
		if (nextGroup == firstGroup + 1 && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			if (nextTop < top + height) {
				// With top padding 0, a header 60 px tall and the next group's row at top 40, top
				// = -20, so 20 px of the header slides above the list's edge.
				top = nextTop - height;
			}
		}
		mHeaderView.layout(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
		// Invalidating lets dispatchDraw repaint the header at its new place.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This runs on every scroll step, so updatePinnedHeader is called just as often.
		refreshHeader();
	}
}
