// Stand-in for Rambler's swipe layout (ru.rambler.android:swipe-layout), which no registry serves here.
// The child without a side gravity fills the layout; a child with layout_gravity left (or start) waits
// beyond the left edge and one with right (or end) beyond the right edge. A horizontal drag moves them all
// by the offset: dragging right reveals the left child. Fully revealed, a side is clamped; let go past its
// half, it sticks there, else the layout slides back.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout
{
	public interface OnSwipeListener
	{
		void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight);

		void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight);

		void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);

		void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight);
	}

	private OnSwipeListener m_OnSwipeListener;
	private boolean m_LeftSwipeEnabled = true;
	private boolean m_RightSwipeEnabled = true;
	private int m_Offset;
	private float m_DownX;
	private int m_DownOffset;
	private boolean m_Dragging;
	private boolean m_ClampReported;
	private final int m_TouchSlop;

	/**
	 * Only FrameLayout reads attrs here, so the library's own swipe attributes, such as its clamp
	 * and sticky settings, have no effect: a side always clamps at its own width and sticks once
	 * released past half of it.
	 */
	public SwipeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener)
	{
		m_OnSwipeListener = onSwipeListener;
	}

	/** Whether a drag to the left, which reveals the right child, is allowed. */
	public void setLeftSwipeEnabled(boolean enabled)
	{
		m_LeftSwipeEnabled = enabled;
	}

	/** Whether a drag to the right, which reveals the left child, is allowed. */
	public void setRightSwipeEnabled(boolean enabled)
	{
		m_RightSwipeEnabled = enabled;
	}

	public int getOffset()
	{
		return m_Offset;
	}

	public void setOffset(int offset)
	{
		m_Offset = Math.max(-SideWidth(Gravity.RIGHT), Math.min(SideWidth(Gravity.LEFT), offset));
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).setTranslationX(m_Offset);
		}
	}

	public void reset()
	{
		m_ClampReported = false;
		setOffset(0);
	}

	public void animateReset()
	{
		m_ClampReported = false;
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).animate().translationX(0).setDuration(200).start();
		}
		m_Offset = 0;
	}

	private static int Side(View child)
	{
		int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, LAYOUT_DIRECTION_LTR)
				& Gravity.HORIZONTAL_GRAVITY_MASK;
		return gravity == Gravity.LEFT || gravity == Gravity.RIGHT ? gravity : Gravity.CENTER_HORIZONTAL;
	}

	private int SideWidth(int side)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			if (Side(getChildAt(i)) == side)
			{
				return getChildAt(i).getMeasuredWidth();
			}
		}
		return 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			int side = Side(child);
			int childLeft = side == Gravity.LEFT ? -width : side == Gravity.RIGHT ? right - left : 0;
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			child.setTranslationX(m_Offset);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			m_DownX = event.getX();
			m_DownOffset = m_Offset;
			m_Dragging = false;
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - m_DownX) > m_TouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float dx = event.getX() - m_DownX;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				m_DownX = event.getX();
				m_DownOffset = m_Offset;
				m_Dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
			{
				boolean moveToRight = dx > 0;
				if (!m_Dragging && Math.abs(dx) > m_TouchSlop)
				{
					m_Dragging = true;
					getParent().requestDisallowInterceptTouchEvent(true);
					if (m_OnSwipeListener != null)
					{
						m_OnSwipeListener.onBeginSwipe(this, moveToRight);
					}
				}
				if (m_Dragging)
				{
					int offset = (int) (m_DownOffset + dx);
					if ((offset > 0 && !m_RightSwipeEnabled) || (offset < 0 && !m_LeftSwipeEnabled))
					{
						offset = 0;
					}
					setOffset(offset);
					int sideWidth = SideWidth(moveToRight ? Gravity.LEFT : Gravity.RIGHT);
					if (!m_ClampReported && sideWidth > 0 && Math.abs(m_Offset) >= sideWidth)
					{
						m_ClampReported = true;
						if (m_OnSwipeListener != null)
						{
							m_OnSwipeListener.onSwipeClampReached(this, moveToRight);
						}
					}
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if (!m_Dragging)
				{
					if (event.getActionMasked() == MotionEvent.ACTION_UP)
					{
						performClick();
					}
					return true;
				}
				m_Dragging = false;
				boolean moveToRight = m_Offset > 0;
				int sideWidth = SideWidth(moveToRight ? Gravity.LEFT : Gravity.RIGHT);
				if (m_Offset != 0 && sideWidth > 0 && Math.abs(m_Offset) * 2 >= sideWidth)
				{
					setOffset(moveToRight ? sideWidth : -sideWidth);
					if (m_OnSwipeListener != null)
					{
						if (moveToRight)
						{
							m_OnSwipeListener.onLeftStickyEdge(this, true);
						}
						else
						{
							m_OnSwipeListener.onRightStickyEdge(this, false);
						}
					}
				}
				else
				{
					animateReset();
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
