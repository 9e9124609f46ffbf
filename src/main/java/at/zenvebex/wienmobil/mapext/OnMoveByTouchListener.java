/*
 * Callback that MoveTouchLayout calls for each move touch event passing through it.
 */
package at.zenvebex.wienmobil.mapext;

public interface OnMoveByTouchListener
{
	void onMoveByTouch();
}
