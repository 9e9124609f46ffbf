/*
 * FrameLayout that notifies an OnMoveByTouchListener on each ACTION_MOVE event it dispatches.
 */
package at.zenvebex.wienmobil.mapext;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MoveTouchLayout extends FrameLayout
{
	private OnMoveByTouchListener moveListener;

	public MoveTouchLayout(Context context)
	{
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			if (moveListener != null)
			{
				moveListener.onMoveByTouch();
			}
		}

		// The event is always passed on unchanged, so the children still receive the drag and the
		// map keeps panning.
		return super.dispatchTouchEvent(event);
	}

	public void setOnMoveByTouchListener(OnMoveByTouchListener moveListener)
	{
		this.moveListener = moveListener;
	}
}
