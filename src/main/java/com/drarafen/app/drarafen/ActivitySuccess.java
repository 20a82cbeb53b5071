/*
 * Shows a one-line success message chosen by the integer "FromWhere" extra and, when the user
 * confirms, closes the screens of the flow that led here before finishing itself. initView reads
 * the extra into the FromWhere field and picks the text. onSuccessOk later reads the same field to
 * decide which activities to close through the ExitApp registry and, for some codes, what extra
 * work to do. The back key is routed to onSuccessOk, so both ways out run the same cleanup. The
 * activity joins the ExitApp registry in onCreate and leaves it in onDestroy.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

public class ActivitySuccess extends ActivityBase {
    /**
     * Bound by ButterKnife in onCreate; it is also passed as the view argument when the back key
     * calls onSuccessOk.
     */
    @BindView(R.id.successHint) TextView successHint;

    /**
     * Set once in initView and read again in onSuccessOk, so both switches must list the same
     * codes; an unknown code keeps the layout's default text and, on confirm, closes only this
     * screen.
     */
    private int FromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        ExitApp.getInstance().addActivity(this);
        //设置状态栏颜色为主色调
        Manipulate.setColor(this);
        // Binding must follow setContentView, because it looks views up in the inflated layout,
        // and precede initView, which writes to successHint.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        // A missing extra defaults to 1, so a caller that omits it gets the trade-password text
        // here and the case 1 preference write on confirm.
        FromWhere=getIntent().getIntExtra("FromWhere",1);
        switch (FromWhere){
            case 1://交易密码设置成功
                successHint.setText(R.string.success_set_pay_psw);
                break;
            case 2://交易密码修改成功
                successHint.setText(R.string.success_alter_pay_psw);
                break;
            case 3://交易密码找回成功
                successHint.setText(R.string.success_find_pay_psw);
                break;
            case 4://登录密码修改成功
                successHint.setText(R.string.success_alter_login_psw);
                break;
            case 5://登录密码找回成功
                successHint.setText(R.string.success_find_login_psw);
                break;
            case 6://注册成功
                successHint.setText(R.string.success_sign_in);
                break;
            case 7://提交身份认证成功
                successHint.setText(R.string.success_identity);
                break;
            case 8://提交投保认证成功
                successHint.setText(R.string.success_invest);
                break;
            case 9://银行卡添加成功
                successHint.setText(R.string.success_card);
                break;
            case 10://提现成功
                successHint.setText(R.string.withdraw_success);
                break;
            case 11://账户解锁申请成功
                successHint.setText(R.string.account_verify_success);
                break;
            case 12://修改成功
                successHint.setText(R.string.update_success);
                break;
            case 13://发布成功
                successHint.setText(R.string.release_ok);
                break;
            case 14://转让并退出成功
                successHint.setText(R.string.assignment_and_exit_success);
                break;
            case 15://账目重算成功
                // Unlike the other cases, this text is a literal string rather than a string
                // resource.
                successHint.setText("后台正在处理\n大概需要3小时左右");
                break;
            case 16://代表提现成功
                successHint.setText(R.string.aim_withdraw_success);
                break;
            case 17://提交反馈成功
                successHint.setText(R.string.feedback_question_success);
                break;
            default:break;
        }
    }

    /**
     * The View parameter lets this serve as a click handler; its value is never read. Each case
     * closes, through ExitApp, the activities of the flow named by FromWhere, some given as class
     * names and some as fully qualified strings. Codes 11, 13, 14 and 17 close nothing but this
     * screen.
     */
    public void onSuccessOk(View view){
        switch (FromWhere){
            case 1://交易密码设置成功
                ExitApp.getInstance().finishActivity(ActivityTrade.class.getName());
                //设置已开通交易密码
                SharedPreferences.Editor editor = userInfo.edit();
                editor.putBoolean("customer_pay_password",false);
                editor.commit();
                break;
            case 2://交易密码修改成功
                ExitApp.getInstance().finishActivity(ActivityAlter.class.getName());
                break;
            case 3://交易密码找回成功
                ExitApp.getInstance().finishActivity(ActivityFind.class.getName());
                break;
            case 4://登录密码修改成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.party.ActivityCipher");
                ExitApp.getInstance().finishActivity(ActivityAlter.class.getName());
                //跳转至登录界面
                Intent intent = new Intent(this,ActivityLogin.class);
                intent.putExtra("login","3");
                startActivity(intent);
                //通知主界面切换页面
                Intent pageIntent = new Intent();
                pageIntent.setAction("com.drarafen.app.page.action");
                pageIntent.putExtra("page","0");
                sendBroadcast(pageIntent);
                break;
            case 5://登录密码找回成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.party.ActivityForget");
                break;
            case 6://注册成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.novel.ActivitySignUser");
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.novel.ActivitySignMerchant");
                break;
            case 7://提交身份认证成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.novel.ActivityAuthentication");
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.novel.ActivityPerfect");
                break;
            case 8://提交投保认证成功
                ExitApp.getInstance().finishActivity(ActivityInvest.class.getName());
                break;
            case 9://银行卡添加成功
                ExitApp.getInstance().finishActivity(ActivityAddcard.class.getName());
                break;
            case 10://提现成功
                ExitApp.getInstance().finishActivity(ActivityWithdraw.class.getName());
                break;
            case 11://账户解锁申请成功
                break;
            case 12://修改成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.party.ActivityVerify");
                break;
            case 13://发布成功
                break;
            case 14://转让并退出成功
                break;
            case 15://账目重算成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.accounting.ActivityAccountBook");
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.accounting.ActivityMonth");
                break;
            case 16://代表提现成功
                ExitApp.getInstance().finishActivity("com.drarafen.app.drarafen.party.ActivityAimWithdraw");
                break;
            case 17://提交反馈成功
                break;
            default:break;
        }
        // Runs after every case, the default included, so confirming always removes this screen.
        finish();
    }

    //点击手机返回键等同于点击确定
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key with ACTION_DOWN is consumed and returns true; other keys and actions go
        // to the base handler.
        boolean flag = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            onSuccessOk(successHint);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the ExitApp registry from holding this activity after it is destroyed.
        ExitApp.getInstance().removeActivity(this);
    }
}
