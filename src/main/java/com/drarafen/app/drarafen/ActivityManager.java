/*
 * A security-settings menu whose rows open the screens for changing the login or trade password,
 * setting or recovering the trade password, and setting a gesture password. The
 * customer_pay_password flag in userInfo decides whether the set-password row is shown and whether
 * changing the trade password is allowed. When the flag is true or missing, the row is shown and
 * the change is refused.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

public class ActivityManager extends ActivityBase {

    @BindView(R.id.setPayPsw)
    FrameLayout setPayPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);
        Manipulate.setColor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume, so the row updates when the user comes back from another screen, for
        // example after setting a password.
        setPayPsw.setVisibility(userInfo.getBoolean("customer_pay_password", true) ? View.VISIBLE : View.GONE);
    }

    public void onManagerIntent(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.managerLogin: // 修改登录密码
                intent.setClass(this, ActivityAlter.class);
                // AlterPoint "0" opens ActivityAlter for the login password and "1" for the trade
                // password.
                intent.putExtra("AlterPoint", "0");
                startActivity(intent);
                break;
            case R.id.managerTrade: { // 修改交易密码
                // The same flag that shows the set row blocks this change with the has_no_pay_psw
                // toast.
                if (userInfo.getBoolean("customer_pay_password", true)) {
                    Manipulate.onToastShow(this, R.string.has_no_pay_psw);
                } else {
                    intent.setClass(this, ActivityAlter.class);
                    intent.putExtra("AlterPoint", "1");
                    startActivity(intent);
                }
            }
            break;
            case R.id.managerSet: // 设置交易密码
                intent.setClass(this, ActivityTrade.class);
                startActivity(intent);
                break;
            case R.id.managerFind: // 找回交易密码
                intent.setClass(this, ActivityFind.class);
                startActivity(intent);
                break;
            case R.id.managerGesture: // 设置手势密码
                intent.setClass(this, ActivityGesturePsw.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
