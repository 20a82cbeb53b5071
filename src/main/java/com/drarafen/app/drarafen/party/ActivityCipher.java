/*
 * Shows the account security page: the avatar, name, phone and email from userInfo, verification
 * badges, and entry points for login-password change, pay-password change or setup, password
 * recovery and a gesture password. Profile fields are filled once in onCreate. onResume re-reads
 * the verification and pay-password flags, so changes made on the screens opened from here show
 * when the user returns. All click handlers share one Intent field.
 */
package com.drarafen.app.drarafen.party;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityAlter;
import com.drarafen.app.drarafen.ActivityFind;
import com.drarafen.app.drarafen.ActivityGesturePsw;
import com.drarafen.app.drarafen.ActivityTrade;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.RoundImageView;

import org.xutils.x;

public class ActivityCipher extends ActivityBase {
    @BindView(R.id.cipherFace)
    RoundImageView cipherFace;
    @BindView(R.id.cipherName)
    TextView cipherName;
    @BindView(R.id.cipherMyEmail)
    TextView cipherMyEmail;
    @BindView(R.id.cipherPhone)
    TextView cipherPhone;
    @BindView(R.id.cipherMobile)
    TextView cipherMobile;
    @BindView(R.id.cipherEmail)
    TextView cipherEmail;
    @BindView(R.id.cipherSetPayPsw)
    LinearLayout cipherSetPayPsw;
    /**
     * Every handler reuses this Intent; setClass retargets it, but extras put on it earlier
     * (verifyPhone, AlterPoint) stay on it for later launches.
     */
    private Intent intent = new Intent();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cipher);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // userInfo and iconOption come from ActivityBase; the empty-string defaults make missing
        // profile values show as blank text.
        x.image().bind(cipherFace,userInfo.getString("customer_userface",""),iconOption);
        cipherName.setText(userInfo.getString("customer_username",""));
        cipherPhone.setText(userInfo.getString("customer_phone",""));
        cipherMyEmail.setText(userInfo.getString("customer_email",""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onInitVerify();
    }

    private void onInitVerify() {
        // Badges only ever switch to the verified text and colour; a false flag leaves the
        // layout's defaults. Because this runs on every resume, a flag that turned true on
        // ActivityVerify shows on return.
        if (userInfo.getBoolean("customer_telephone_valid",false)) {
            cipherMobile.setText(R.string.has_identity);
            cipherMobile.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.colorVerify));
        }
        if (userInfo.getBoolean("customer_email_valid",false)) {
            cipherEmail.setText(R.string.has_identity);
            cipherEmail.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.colorVerify));
        }
        // The set-pay-password row is visible while the flag is true or missing, the same
        // condition onCipherTrade treats as having no pay password.
        cipherSetPayPsw.setVisibility(userInfo.getBoolean("customer_pay_password",true) ? View.VISIBLE : View.GONE);
    }

    public void onVerifyPhone(View view) {
        // Tapping an already verified phone does nothing.
        if (!userInfo.getBoolean("customer_telephone_valid",false)) {
            intent.setClass(this, ActivityVerify.class);
            // Phone and email both open ActivityVerify and are told apart only by the verifyPhone
            // extra.
            intent.putExtra("verifyPhone",true);
            startActivity(intent);
        }
    }

    public void onVerifyEmail(View view) {
        if (!userInfo.getBoolean("customer_email_valid",false)) {
            intent.setClass(this, ActivityVerify.class);
            intent.putExtra("verifyPhone",false);
            startActivity(intent);
        }
    }

    public void onCipherSetPayPsw(View view) {
        intent.setClass(this,ActivityTrade.class);
        startActivity(intent);
    }

    public void onCipherLogin(View view) {
        intent.setClass(this,ActivityAlter.class);
        // The login row and the trade row both open ActivityAlter, with AlterPoint "0" here and
        // "1" in onCipherTrade.
        intent.putExtra("AlterPoint","0");
        startActivity(intent);
    }

    public void onCipherTrade(View view) {
        // Without a pay password this only shows a prompt; it does not open ActivityTrade.
        if (userInfo.getBoolean("customer_pay_password",true)) {
            onShowPrompt(R.string.has_no_pay_psw,true);
        } else {
            intent.setClass(this,ActivityAlter.class);
            intent.putExtra("AlterPoint","1");
            startActivity(intent);
        }
    }

    public void onCipherFind(View view) {
        intent.setClass(this,ActivityFind.class);
        startActivity(intent);
    }

    public void onCipherGesture(View view) {
        intent.setClass(this,ActivityGesturePsw.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen directly.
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
