/*
 * Names the kinds of message bar, each carrying the ARGB background color that MyTopSnackBar
 * applies.
 */
package com.drarafen.app.views.topsnackbar;

/**
 * 顶部提示的种类及背景色
 */
public enum Prompt {
    SUCCESS(0xFF4CAF50),
    WARNING(0xFFFF9800);

    private final int backgroundColor;

    Prompt(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }
}
