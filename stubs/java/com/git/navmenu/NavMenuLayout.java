/*
 * Replacement for the NavMenuLayout bottom tab bar (com.git.navmenu), whose origin no registry
 * serves: a row of icon+text tabs with a red dot and a message badge per tab.
 */
package com.git.navmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class NavMenuLayout extends LinearLayout {
    private int[] iconRes;
    private int[] iconResSelected;
    private String[] textRes;
    private int textColor = Color.BLACK;
    private int textColorSelected = Color.BLUE;
    private int selected = -1;
    private OnItemSelectedListener listener;
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> texts = new ArrayList<>();
    private final List<View> redPoints = new ArrayList<>();
    private final List<TextView> msgs = new ArrayList<>();

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public NavMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public NavMenuLayout setIconRes(int[] iconRes) {
        this.iconRes = iconRes;
        build();
        return this;
    }

    public NavMenuLayout setIconResSelected(int[] iconResSelected) {
        this.iconResSelected = iconResSelected;
        refresh();
        return this;
    }

    public NavMenuLayout setTextRes(String[] textRes) {
        this.textRes = textRes;
        build();
        return this;
    }

    /** colorRes: 颜色资源 id */
    public NavMenuLayout setTextColor(int colorRes) {
        this.textColor = ContextCompat.getColor(getContext(), colorRes);
        refresh();
        return this;
    }

    public NavMenuLayout setTextColorSelected(int colorRes) {
        this.textColorSelected = ContextCompat.getColor(getContext(), colorRes);
        refresh();
        return this;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        selected = position;
        refresh();
    }

    /** Badges of a tab that isn't built yet (the tabs come with the icons and texts) are ignored. */
    public void showRedPoint(int position) {
        if (position < redPoints.size()) {
            redPoints.get(position).setVisibility(VISIBLE);
        }
    }

    public void hideRedPoint(int position) {
        if (position < redPoints.size()) {
            redPoints.get(position).setVisibility(GONE);
        }
    }

    public void setMsg(int position, String text) {
        if (position < msgs.size()) {
            msgs.get(position).setText(text);
            msgs.get(position).setVisibility(VISIBLE);
        }
    }

    public void hideMsg(int position) {
        if (position < msgs.size()) {
            msgs.get(position).setVisibility(GONE);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void build() {
        int n = Math.max(iconRes == null ? 0 : iconRes.length, textRes == null ? 0 : textRes.length);
        removeAllViews();
        icons.clear();
        texts.clear();
        redPoints.clear();
        msgs.clear();
        for (int i = 0; i < n; i++) {
            final int position = i;
            FrameLayout item = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            column.addView(icon, new LayoutParams(dp(24), dp(24)));
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            text.setGravity(Gravity.CENTER);
            column.addView(text);
            item.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            GradientDrawable red = new GradientDrawable();
            red.setShape(GradientDrawable.OVAL);
            red.setColor(Color.RED);
            View redPoint = new View(getContext());
            redPoint.setBackground(red);
            redPoint.setVisibility(GONE);
            FrameLayout.LayoutParams rp = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            rp.leftMargin = dp(14);
            item.addView(redPoint, rp);

            TextView msg = new TextView(getContext());
            msg.setTextColor(Color.WHITE);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setBackground(red);
            msg.setGravity(Gravity.CENTER);
            msg.setMinWidth(dp(16));
            msg.setMinHeight(dp(16));
            msg.setVisibility(GONE);
            FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            mp.leftMargin = dp(14);
            item.addView(msg, mp);

            item.setOnClickListener(v -> {
                setSelected(position);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            icons.add(icon);
            texts.add(text);
            redPoints.add(redPoint);
            msgs.add(msg);
        }
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < icons.size(); i++) {
            boolean on = i == selected;
            int[] res = on && iconResSelected != null ? iconResSelected : iconRes;
            if (res != null && i < res.length) {
                icons.get(i).setImageResource(res[i]);
            }
            if (textRes != null && i < textRes.length) {
                texts.get(i).setText(textRes[i]);
            }
            texts.get(i).setTextColor(on ? textColorSelected : textColor);
        }
    }
}
