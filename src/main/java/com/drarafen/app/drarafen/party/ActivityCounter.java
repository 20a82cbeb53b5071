/*
 * Runs an on-screen keypad calculator that estimates income for an amount the user types. The
 * launching Intent supplies the allowed range, a rate, a recycleDate and a minimum-amount hint.
 * onNumberClick builds the entry string numEnter one key at a time, and onCalculate checks it
 * against the range before calculateIncome turns it into a formatted estimate. Each key press
 * clears the shown result, so an old estimate never sits beside a changed amount.
 */
package com.drarafen.app.drarafen.party;

import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import java.text.DecimalFormat;

public class ActivityCounter extends ActivityBase {
    @BindView(R.id.counterEnter)
    TextView counterEnter;
    @BindView(R.id.counterResult)
    TextView counterResult;
    @BindView(R.id.counterStart)
    TextView counterStart;
    @BindView(R.id.counterRemain)
    TextView counterRemain;
    @BindView(R.id.counterDelete)
    FrameLayout counterDelete;
    /**
     * Raw typed text with at most one decimal point and no length limit; when it is empty, the
     * display shows "0".
     */
    private String numEnter = "";
    private Vibrator vibrator;
    private String calculateHint,recycleDate,minHint;
    /**
     * All three default to 0 when the extras are missing; with maximum 0, onCalculate rejects any
     * amount above 0.
     */
    private double minimum,maximum,rate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The enter animation pair is applied during onCreate; finish() applies the matching exit
        // pair, so leaving plays animation_top_down.
        overridePendingTransition(R.anim.animation_bottom_up,R.anim.animation_nothing);

        calculateHint = getResources().getString(R.string.detail_hint_calculator_result);
        minimum = getIntent().getDoubleExtra("minimum",0);
        maximum = getIntent().getDoubleExtra("maximum",0);
        // format is a formatter from ActivityBase; both labels pass through
        // Manipulate.onFormatFare and end with the currency string.
        String start = getResources().getString(R.string.start_invest)+" "+Manipulate.onFormatFare(format.format(minimum))+" "+getResources().getString(R.string.detail_hint_calculator_rmb);
        String remain = getResources().getString(R.string.invest_remain)+Manipulate.onFormatFare(format.format(maximum))+" "+getResources().getString(R.string.detail_hint_calculator_rmb);
        counterStart.setText(start);
        counterRemain.setText(remain);

        rate = getIntent().getDoubleExtra("Rate",0);
        recycleDate = getIntent().getStringExtra("recycleDate");
        minHint = getIntent().getStringExtra("minHint");

        // A long press clears the whole entry; returning true consumes the event, so the ordinary
        // click on counterDelete, which removes one character in onNumberClick, does not also run.
        counterDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                numEnter = "";
                counterEnter.setText(numEnter);
                if (TextUtils.isEmpty(numEnter)) {
                    counterEnter.setText("0");
                    counterEnter.setTextSize(60);
                }
                return true;
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.animation_nothing,R.anim.animation_top_down);
    }

    public void onNumberClick(View view) {
        switch(view.getId()) {
            case R.id.counterOne:
                numEnter = numEnter + "1";
                break;
            case R.id.counterTwo:
                numEnter = numEnter + "2";
                break;
            case R.id.counterThree:
                numEnter = numEnter + "3";
                break;
            case R.id.counterFour:
                numEnter = numEnter + "4";
                break;
            case R.id.counterFive:
                numEnter = numEnter + "5";
                break;
            case R.id.counterSix:
                numEnter = numEnter + "6";
                break;
            case R.id.counterSeven:
                numEnter = numEnter + "7";
                break;
            case R.id.counterEight:
                numEnter = numEnter + "8";
                break;
            case R.id.counterNight:
                numEnter = numEnter + "9";
                break;
            case R.id.counterZero:
                numEnter = numEnter + "0";
                break;
            case R.id.counterPoint:
                if (!numEnter.contains(".")) { //判断是否有过输入小数点
                    numEnter = numEnter + ".";
                }
                break;
            case R.id.counterDelete:
                // Delete on an empty entry does nothing.
                if (numEnter.length()>0) {
                    numEnter = numEnter.substring(0,numEnter.length()-1);
                }
                break;
            case R.id.counterClear:
                numEnter = "";
                break;
        }
        counterEnter.setText(numEnter);
        // Text size is 60 when the entry is empty and 45 once it passes 9 characters; deleting
        // back to 9 or fewer keeps 45, and only emptying the entry restores 60.
        if (TextUtils.isEmpty(numEnter)) {
            counterEnter.setText("0");
            counterEnter.setTextSize(60);
        }
        if (numEnter.length()>9) {
            counterEnter.setTextSize(45);
        }
        counterResult.setText(null);
        // The pattern alternates 10 ms waits and 10 ms pulses, and -1 plays it once without
        // repeating.
        vibrator.vibrate(new long[]{10,10,10,10},-1);
    }

    public void onCalculate(View view) {
        vibrator.vibrate(new long[]{10,10,10,10},-1);
        try {
            if (TextUtils.isEmpty(numEnter)) {
                onShowPrompt(R.string.calculate_hint,true);
            } else if (Double.parseDouble(numEnter)<minimum) {
                Toast.makeText(this,minHint,Toast.LENGTH_SHORT).show();
                counterResult.setText(null);
            } else if (Double.parseDouble(numEnter)>maximum) {
                Toast.makeText(this, R.string.counter_max, Toast.LENGTH_SHORT).show();
                // Over the maximum, the entry is cleared and counterEnter is set to an empty
                // string here rather than "0".
                numEnter = "";
                counterEnter.setText(numEnter);
                counterResult.setText(null);
            } else {
                counterResult.setText(calculateIncome(numEnter));
            }
        } catch (NumberFormatException e) { //只输入了小数点，按未输入金额处理
            onShowPrompt(R.string.calculate_hint,true);
        }
    }

    private String calculateIncome(String enter) {
        String hint;
        try {
            double ent = Double.parseDouble(enter);
            // Annual percentage rate is scaled to one day and multiplied by what getMonthSpace
            // returns for recycleDate; e.g. rate 12, amount 10000 and a return of 30 give
            // 12*10000/100/365*30 ≈ 98.63, shown as "98.63".
            double result = rate*ent/100/365*getMonthSpace(recycleDate);
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            hint = calculateHint+Manipulate.onFormatFare(decimalFormat.format(result))+getResources().getString(R.string.detail_hint_calculator_rmb);
        } catch (Exception e) {
            hint = getResources().getString(R.string.detail_hint_calculator_error);
        }
        return hint;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish(), so the exit animation override runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the ExitApp registration made in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }



}
