/*
 * Makes ordinary views usable with a D-pad or gamepad. styleFocusable gives a view a rounded
 * background that changes color and gains a cyan outline while focused, and turns a key-up of
 * center, enter or button A into a click. linkHeader styles three header buttons and chains
 * left/right focus between them, and linkHeaderToRow points them down to a row whose children it
 * links sideways and back up. Call linkHeader, or styleFocusable on the header views, before
 * linkHeaderToRow, because the latter reads the header ids without assigning them.
 */
package com.bravaren.uni.retro;

import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

public final class RetroTvFocus {
    private RetroTvFocus() {}

    public static void styleFocusable(View view, final int normalColor, final int focusColor) {
        if (view == null) return;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        // Focus links refer to view ids, so a view without one would not be reachable as a
        // next-focus target.
        if (view.getId() == View.NO_ID) view.setId(View.generateViewId());
        applyBg(view, normalColor, false);
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                applyBg(v, hasFocus ? focusColor : normalColor, hasFocus);
            }
        });
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up triggers the click, so one press gives one click. The key-down
                // returns false and is left to other handlers.
                if (event.getAction() != KeyEvent.ACTION_UP) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    v.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a new drawable on each focus change, with a 10dp corner radius. When focused, it adds
     * a stroke of 2dp, never thinner than 2 pixels.
     */
    private static void applyBg(View v, int color, boolean focused) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(10 * v.getResources().getDisplayMetrics().density);
        if (focused) bg.setStroke(Math.max(2, (int) (2 * v.getResources().getDisplayMetrics().density)), 0xFF22D3EE);
        v.setBackground(bg);
    }

    public static void linkHeader(View load, View drive, View config) {
        if (load == null || drive == null || config == null) return;
        styleFocusable(load, 0xFF0E7490, 0xFF155E75);
        styleFocusable(drive, 0xFF334155, 0xFF0E7490);
        styleFocusable(config, 0xFF16A34A, 0xFF15803D);
        load.setNextFocusRightId(drive.getId());
        // The load button's left and the config button's right point at themselves, so focus stops
        // at the ends of the header instead of leaving it.
        load.setNextFocusLeftId(load.getId());
        drive.setNextFocusLeftId(load.getId());
        drive.setNextFocusRightId(config.getId());
        config.setNextFocusLeftId(drive.getId());
        config.setNextFocusRightId(config.getId());
    }

    /**
     * Down from each header button goes to the row's first child, and up from every child goes to
     * the drive button. Neighbouring children are linked both ways, so for children A, B and C
     * focus moves A↔B and B↔C, and the two ends keep their default links.
     */
    public static void linkHeaderToRow(View load, View drive, View config, ViewGroup firstRow) {
        if (firstRow == null || firstRow.getChildCount() <= 0) return;
        View first = firstRow.getChildAt(0);
        if (first.getId() == View.NO_ID) first.setId(View.generateViewId());
        if (load != null) load.setNextFocusDownId(first.getId());
        if (drive != null) {
            drive.setNextFocusDownId(first.getId());
            first.setNextFocusUpId(drive.getId());
        }
        if (config != null) config.setNextFocusDownId(first.getId());
        for (int i = 0; i < firstRow.getChildCount(); i++) {
            View c = firstRow.getChildAt(i);
            if (c.getId() == View.NO_ID) c.setId(View.generateViewId());
            if (drive != null) c.setNextFocusUpId(drive.getId());
            if (i > 0) {
                View p = firstRow.getChildAt(i - 1);
                if (p.getId() == View.NO_ID) p.setId(View.generateViewId());
                c.setNextFocusLeftId(p.getId());
                p.setNextFocusRightId(c.getId());
            }
        }
    }

    public static void focusConfig(final View v) {
        if (v == null) return;
        // Posting defers requestFocus until the view's queued work has run, for example when this
        // is called before the view is laid out.
        v.post(new Runnable() { @Override public void run() { v.requestFocus(); } });
    }
}
