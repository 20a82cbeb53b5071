/*
 * A bottom dialog with its own numeric keypad for entering a six-digit trade password. Digit keys
 * append to numEnter up to six characters, delete removes the last one, and every click copies
 * numEnter into the GridPasswordView. Reaching six digits reports the password and closes the
 * dialog. Any other close reports that nothing was entered, unless the forgot link caused it, in
 * which case ActivityFind is opened instead. onShowView resets this state, so one instance can be
 * shown again and again. A listener must be set before any key is pressed or the dialog is
 * dismissed.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.drarafen.app.drarafen.ActivityFind;
import com.drarafen.app.drarafen.R;
import com.jungly.gridpasswordview.GridPasswordView;

import java.lang.ref.WeakReference;

import org.xutils.common.util.DensityUtil;

/**
 * 交易密码键盘
 */

public class TradePassView implements View.OnClickListener, DialogInterface.OnDismissListener {

    /*
     *交易密码输入
     */
    private GridPasswordView tradePass;
    /*
     *交易密码样式对话框
     */
    private AlertDialog showTradePass;
    /*
     *展示的view
     */
    private View view;
    /*
     *对话框窗口
     */
    private Window window;

    //密码输入监听
    public OnFinishEnterListener onFinishEnterListener;
    // 密码位数
    private String numEnter = "";

    //判断忘记密码
    private boolean isForgetDismiss = false;
    //activity
    private WeakReference<Context> reference;

    /**
     * The dialog and view are built once here; the content is applied on each onShowView.
     */
    public TradePassView(Context context) {
        //初始化
        this.reference = new WeakReference<>(context);
        //初始化dialog
        showTradePass = new AlertDialog.Builder(context, R.style.DarkDialog).create();
        // Not cancelable, so the back key and outside touches do nothing; only the close key, the
        // forget link, or a completed entry can dismiss it.
        showTradePass.setCancelable(false);
        // Every dismissal, whatever its cause, passes through onDismiss.
        showTradePass.setOnDismissListener(this);
        window = showTradePass.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        // The view is inflated without a parent and reused across shows.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_tradepass, null);
        onInitView(view);

    }

    public void onShowView() {
        // 清空密码
        numEnter = "";
        // The flag is reset here because a previous forgot-password close leaves it true.
        isForgetDismiss = false;
        tradePass.clearPassword();
        // Window width and content are applied after show(), so they replace what AlertDialog sets
        // up when shown.
        showTradePass.show();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width lets the keypad span the bottom of the screen.
        params.width = DensityUtil.getScreenWidth();
        window.setAttributes(params);
        window.setContentView(view);
    }

    private void onInitView(View view) {
        tradePass = (GridPasswordView) view.findViewById(R.id.tradePass);
        // The grid takes no focus, so input comes only from the keypad buttons below.
        tradePass.setFocusable(false);
        view.findViewById(R.id.tradeClose).setOnClickListener(this);
        view.findViewById(R.id.InOne).setOnClickListener(this);
        view.findViewById(R.id.InTwo).setOnClickListener(this);
        view.findViewById(R.id.InThree).setOnClickListener(this);
        view.findViewById(R.id.InFour).setOnClickListener(this);
        view.findViewById(R.id.InFive).setOnClickListener(this);
        view.findViewById(R.id.InSix).setOnClickListener(this);
        view.findViewById(R.id.InSeven).setOnClickListener(this);
        view.findViewById(R.id.InEight).setOnClickListener(this);
        view.findViewById(R.id.InNight).setOnClickListener(this);
        view.findViewById(R.id.InZero).setOnClickListener(this);
        view.findViewById(R.id.InDelete).setOnClickListener(this);
        view.findViewById(R.id.tradeForget).setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A close with "123" entered triggers onNothingEnter. A close after six digits does not,
        // because the length is then 6, and a close through the forget link does not because the
        // flag is set.
        if (!isForgetDismiss && numEnter.length() != 6) onFinishEnterListener.onNothingEnter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tradeClose:
                showTradePass.dismiss();
                break;
            case R.id.tradeForget:
                // The flag must be set before dismiss(), because onDismiss reads it.
                isForgetDismiss = true;
                reference.get().startActivity(new Intent(reference.get(), ActivityFind.class));
                showTradePass.dismiss();
                break;
            case R.id.InOne:
                // Every digit key applies the same cap, so numEnter never exceeds six characters.
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "1";
                }
                break;
            case R.id.InTwo:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "2";
                }
                break;
            case R.id.InThree:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "3";
                }
                break;
            case R.id.InFour:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "4";
                }
                break;
            case R.id.InFive:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "5";
                }
                break;
            case R.id.InSix:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "6";
                }
                break;
            case R.id.InSeven:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "7";
                }
                break;
            case R.id.InEight:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "8";
                }
                break;
            case R.id.InNight:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "9";
                }
                break;
            case R.id.InZero:
                if (numEnter.length() < 6) {
                    numEnter = numEnter + "0";
                }
                break;
            case R.id.InDelete:
                // Delete on an empty entry changes nothing.
                if (numEnter.length() > 0) {
                    numEnter = numEnter.substring(0, numEnter.length() - 1);
                }
                break;
            default:
                break;
        }
        //设置密码
        tradePass.setPassword(numEnter);
        //完成输入6个密码，隐藏当前输入，回调输入密码
        if (numEnter.length() == 6) {
            onFinishEnterListener.onEnterFinish(numEnter);
            showTradePass.dismiss();
        }
    }

    /*
    *密码输入回调
    */
    public interface OnFinishEnterListener {
        void onEnterFinish(String tradePass);

        void onNothingEnter();
    }

    public void setOnFinishEnterListener(OnFinishEnterListener onFinishEnterListener) {
        this.onFinishEnterListener = onFinishEnterListener;
    }
}
