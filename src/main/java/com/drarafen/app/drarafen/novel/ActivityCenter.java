/*
 * Shows the user's identity profile, read from the userInfo preferences: verification status,
 * name, ID code, phone, email and the front and back document photos. onResume calls onInitView
 * each time, so changes made on other screens show up on return. onSetProcess turns
 * customer_idcode_valid into a status text, panel visibility and a theme colour, and onInitView
 * then applies that colour to the status bar and header. Clicks open phone or email verification
 * (only when unverified), a photo preview, or ActivityAuthentication.
 */
package com.drarafen.app.drarafen.novel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivityPreview;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.drarafen.party.ActivityVerify;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;

import org.xutils.x;

public class ActivityCenter extends ActivityBase {

    @BindView(R.id.centerCan)
    RelativeLayout centerCan;
    @BindView(R.id.centerTop)
    FrameLayout centerTop;
    @BindView(R.id.centerStatus)
    TextView centerStatus;
    @BindView(R.id.centerName)
    TextView centerName;
    @BindView(R.id.centerIDCode)
    TextView centerIDCode;
    @BindView(R.id.centerPhone)
    TextView centerPhone;
    @BindView(R.id.centerEmail)
    TextView centerEmail;
    @BindView(R.id.centerFront)
    ImageView centerFront;
    @BindView(R.id.centerBehind)
    ImageView centerBehind;
    @BindView(R.id.centerIdentity)
    FrameLayout centerIdentity;
    @BindView(R.id.centerReason)
    TextView centerReason;
    @BindView(R.id.centerPicCan)
    LinearLayout centerPicCan;

    /**
     * Set only by onSetProcess. For a status outside 0 to 3 no case matches, and the previous
     * value is kept (0, a transparent colour, on the first pass).
     */
    private int colorTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        ExitApp.getInstance().addActivity(this);
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume picks up verification done in ActivityVerify or
        // ActivityAuthentication.
        onInitView();

    }

    private void onInitView() {

        // Must run before the colour calls below, because it is what sets colorTheme.
        onSetProcess();
        Manipulate.setCustomColor(this, colorTheme);
        centerCan.setBackgroundColor(colorTheme);
        centerTop.setBackgroundColor(colorTheme);

        // The stored phone is shown only when its valid flag is true; otherwise the no_identity
        // text is shown even if a number is stored.
        if (userInfo.getBoolean("customer_telephone_valid", false)) {
            centerPhone.setText(userInfo.getString("customer_telephone", "未认证"));
        } else {
            centerPhone.setText(R.string.no_identity);
        }

        if (userInfo.getBoolean("customer_email_valid", false)) {
            centerEmail.setText(userInfo.getString("customer_email", "未认证"));
        } else {
            centerEmail.setText(R.string.no_identity);
        }

        // The stored string "false" means there is no ID code. A missing key is not caught by this
        // check, so the default text is displayed as is.
        if (userInfo.getString("customer_idcode", "未认证").equals("false")) {
            centerIDCode.setText(R.string.no_identity);
        } else {
            centerIDCode.setText(userInfo.getString("customer_idcode", "未认证"));
        }

        // A missing or empty name shows no_identity.
        if (TextUtils.isEmpty(userInfo.getString("customer_name", ""))) {
            centerName.setText(R.string.no_identity);
        } else {
            centerName.setText(userInfo.getString("customer_name", "未认证"));
        }

        // A missing photo URL is passed to the loader as an empty string.
        x.image().bind(centerFront, userInfo.getString("customer_front", ""), normalOption);
        x.image().bind(centerBehind, userInfo.getString("customer_behind", ""), normalOption);

    }

    /**
     * Verified phones do nothing on click; verifyPhone true tells ActivityVerify to handle the
     * phone rather than the email.
     */
    public void onCenterPhone(View view) {

        if (!userInfo.getBoolean("customer_telephone_valid", false)) {
            intent.setClass(this, ActivityVerify.class);
            intent.putExtra("verifyPhone", true);
            startActivity(intent);
        }

    }

    public void onCenterEmail(View view) {

        if (!userInfo.getBoolean("customer_email_valid", false)) {
            intent.setClass(this, ActivityVerify.class);
            intent.putExtra("verifyPhone", false);
            startActivity(intent);
        }

    }

    public void onCheckFront(View view) {

        // Replaces the shared intent field with a new one, so any later setClass call reuses this
        // intent and its preview extras.
        intent = new Intent(this, ActivityPreview.class);
        // The same stored URL goes in as both photoUrl and photo_path; isChecking true and
        // isNewPhoto false mark it as viewing an existing photo.
        intent.putExtra("photoUrl", userInfo.getString("customer_front", ""));
        intent.putExtra("isChecking", true);
        intent.putExtra("isNewPhoto", false);
        intent.putExtra("photo_path", userInfo.getString("customer_front", ""));
        startActivity(intent);

    }

    public void onCheckBehind(View view) {

        intent = new Intent(this, ActivityPreview.class);
        intent.putExtra("photoUrl", userInfo.getString("customer_behind", ""));
        intent.putExtra("isChecking", true);
        intent.putExtra("isNewPhoto", false);
        intent.putExtra("photo_path", userInfo.getString("customer_behind", ""));
        startActivity(intent);

    }

    public void onCenterIdentity(View view) {

        // Opens the authentication screen whatever the status is; only the visibility of
        // centerIdentity limits when this is offered.
        intent.setClass(this, ActivityAuthentication.class);
        startActivity(intent);

    }

    private void onSetProcess() {
        // Both views are reset first because this runs on every resume, and the previous status
        // may have changed them.
        centerPicCan.setVisibility(View.VISIBLE);
        centerReason.setVisibility(View.GONE);
        // Status values: 0 means no identity (photos hidden, entry shown), 1 means pending and 2
        // means certified (entry hidden), and 3 means failed (entry shown with the reason from
        // customer_process_result).
        switch (userInfo.getInt("customer_idcode_valid", 0)) {
            case 0:
                centerPicCan.setVisibility(View.GONE);
                centerIdentity.setVisibility(View.VISIBLE);
                colorTheme = ContextCompat.getColor(x.app(), R.color.colorPrimary);
                centerStatus.setText(R.string.no_identity);
                break;
            case 1:
                centerIdentity.setVisibility(View.GONE);
                colorTheme = ContextCompat.getColor(x.app(), R.color.colorAssets);
                centerStatus.setText(R.string.pending_audit);
                break;
            case 2:
                centerIdentity.setVisibility(View.GONE);
                colorTheme = ContextCompat.getColor(x.app(), R.color.colorCertified);
                centerStatus.setText(R.string.has_identity);
                break;
            case 3:
                centerIdentity.setVisibility(View.VISIBLE);
                colorTheme = ContextCompat.getColor(x.app(), R.color.colorCertifiedFail);
                centerStatus.setText(R.string.not_pass);
                centerReason.setVisibility(View.VISIBLE);
                centerReason.setText(userInfo.getString("customer_process_result", ""));
                break;
        }
    }

    /* 重写 点击返回按钮的处理方法*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only ACTION_DOWN of the back key is consumed, finishing the activity; everything else
        // goes to the superclass.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    //点击返回按钮
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        return true;
                    default:
                        result = super.onKeyDown(keyCode, event);
                        break;
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
