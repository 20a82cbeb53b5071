// Stand-in for the GridPasswordView library (not served by any registry): a 6-digit password field drawn as
// six cells; the digits live in an inner numberPassword EditText laid over the cells with invisible text.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridPasswordView extends FrameLayout {
    private static final int LENGTH = 6;
    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    /**
     * The XML attributes reach only FrameLayout, so in this stub the length is fixed at six and
     * the colours and text size are hard-coded, whereas the library reads settings such as
     * password length and text colour from its own attributes.
     */
    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout grid = new LinearLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(1, Color.LTGRAY);
        grid.setBackground(border);
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            cells[i].setTextSize(20);
            GradientDrawable cell = new GradientDrawable();
            cell.setStroke(1, Color.LTGRAY);
            cells[i].setBackground(cell);
            grid.addView(cells[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 输入框：只收6位数字，文字透明，由格子显示圆点
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{DigitsKeyListener.getInstance(), new InputFilter.LengthFilter(LENGTH)});
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setBackground(null);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                for (int i = 0; i < LENGTH; i++) cells[i].setText(i < psw.length() ? "●" : "");
                if (listener == null) return;
                listener.onTextChanged(psw);
                if (psw.length() == LENGTH) listener.onInputFinish(psw);
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void setPassword(String password) {
        input.setText(password);
    }

    public void clearPassword() {
        input.setText(null);
    }

    // 不可获取焦点时（自带数字键盘）输入框也不弹系统键盘
    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        input.setFocusable(focusable);
        input.setFocusableInTouchMode(focusable);
    }

    public interface OnPasswordChangedListener {
        // 每次密码变化
        void onTextChanged(String psw);

        // 输满6位
        void onInputFinish(String psw);
    }
}
