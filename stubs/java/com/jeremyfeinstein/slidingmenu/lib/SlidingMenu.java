// Stand-in for SlidingMenu (jfeinstein): a view over the activity's content that shows or hides the menu layout;
// with touch mode margin, a drag that starts at the menu's edge of the screen opens it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnClosedListener {
        void onClosed();
    }

    private int mode = LEFT;
    private int behindOffset;
    private View menu;
    private OnClosedListener closedListener;
    private boolean touchModeMargin;
    /** Where a touch at the menu's edge of the screen went down, or -1. */
    private float edgeDownX = -1;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        // A tap on the uncovered strip beside the menu closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showContent();
            }
        });
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeMargin = touchMode == TOUCHMODE_MARGIN;
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getContext().getResources().getDimensionPixelSize(resId);
        placeMenu();
    }

    public void setFadeDegree(float degree) {
    }

    public void setFadeEnabled(boolean enabled) {
    }

    /** Lays the menu over the activity's content (both slide styles alike). */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The window hands each touch to its callback first: a drag from the edge opens the menu, the
        // rest goes on to the activity.
        final Window.Callback activityCallback = activity.getWindow().getCallback();
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("dispatchTouchEvent") && dragFromEdge((MotionEvent) args[0])) {
                            return true;
                        }
                        try {
                            return method.invoke(activityCallback, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
    }

    /** True when the touch opens the menu: it went down within 48 dp of the menu's edge and moved inwards. */
    private boolean dragFromEdge(MotionEvent event) {
        if (!touchModeMargin || isMenuShowing()) {
            return false;
        }
        float x = event.getRawX();
        int width = getResources().getDisplayMetrics().widthPixels;
        float margin = 48 * getResources().getDisplayMetrics().density;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            edgeDownX = (mode == RIGHT ? x >= width - margin : x <= margin) ? x : -1;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDownX >= 0
                && (mode == RIGHT ? edgeDownX - x : x - edgeDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            edgeDownX = -1;
            showMenu();
            return true;
        }
        return false;
    }

    public void setMenu(int layoutResId) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
        menu.setClickable(true);
        addView(menu);
        placeMenu();
    }

    private void placeMenu() {
        if (menu == null) {
            return;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            params.leftMargin = behindOffset;
        } else {
            params.rightMargin = behindOffset;
        }
        menu.setLayoutParams(params);
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        if (isMenuShowing()) {
            setVisibility(GONE);
            if (closedListener != null) {
                closedListener.onClosed();
            }
        }
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }
}
