/*
 * Reports soft keyboard show and hide for an activity by checking, on every global layout pass of
 * its content view, how much of the root view the visible window frame leaves uncovered. The
 * constructor registers the layout listener at once, so detection runs whether or not a listener
 * is set; only a change from the last known state reaches the listener.
 */
package com.example.dipperapplication.MyInterface;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出/收起：可见区域比根布局矮 1/4 以上视为键盘弹出
 */
public class KeyboardStateObserver {
    private final View mChildOfContent;
    private boolean keyboardShown;
    private OnKeyboardVisibilityListener listener;

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Falls back to the content frame itself when it has no child yet, so a layout listener is
        // always attached.
        mChildOfContent = content.getChildAt(0) != null ? content.getChildAt(0) : content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int rootHeight = mChildOfContent.getRootView().getHeight();
        // Example: root height 2000 and visible frame 1400 leave 600 hidden, which is more than
        // 500 (a quarter), so the keyboard counts as shown.
        boolean shown = rootHeight - r.height() > rootHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                if (shown) {
                    listener.onKeyboardShow();
                } else {
                    listener.onKeyboardHide();
                }
            }
        }
    }
}
