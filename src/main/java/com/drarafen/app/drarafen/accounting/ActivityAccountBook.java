/*
 * Shows an account-book form whose visible section depends on an "isPhoto" intent flag, and lets
 * the user check at most one of the paid and unpaid boxes. onCreate binds views after setting the
 * layout. onInitView then reads the flag and caches two colors that the check handlers use for the
 * box labels. Submitting opens ActivitySuccess with a FromWhere value of 15. The activity
 * registers with ExitApp on create and unregisters on destroy.
 */
package com.drarafen.app.drarafen.accounting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.drarafen.ActivitySuccess;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.SmoothCheckBox;

import org.xutils.x;

public class ActivityAccountBook extends ActivityBase {

    @BindView(R.id.paidCheck)
    SmoothCheckBox paidCheck;
    @BindView(R.id.unpaidCheck)
    SmoothCheckBox unpaidCheck;
    @BindView(R.id.unpaidCheckName)
    TextView unpaidCheckName;
    @BindView(R.id.paidCheckName)
    TextView paidCheckName;
    @BindView(R.id.bookPhoto)
    LinearLayout bookPhoto;
    @BindView(R.id.bookEnter)
    LinearLayout bookEnter;

    /**
     * Filled in onInitView; the check handlers rely on it having run first.
     */
    private int colorText,colorPrimary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountbook);
        ExitApp.getInstance().addActivity(this);
        // Binding must follow setContentView, since it looks views up in the inflated layout.
        ButterKnife.bind(this);
        Manipulate.setColor(this);
        onInitView();
    }

    private void onInitView(){

        // A missing extra defaults to false, which shows bookEnter and hides bookPhoto.
        boolean isPhoto = getIntent().getBooleanExtra("isPhoto",false);
        colorText = ContextCompat.getColor(x.app(),R.color.colorText);
        colorPrimary = ContextCompat.getColor(x.app(),R.color.colorPrimary);

        bookPhoto.setVisibility(isPhoto? View.VISIBLE:View.GONE);
        bookEnter.setVisibility(isPhoto? View.GONE:View.VISIBLE);

    }

    /**
     * Toggles paid and forces unpaid off, so both boxes are never checked together; e.g. unpaid
     * checked, tap paid: paid becomes true, unpaid false, the paid label turns primary and the
     * unpaid label plain.
     */
    public void onPaidCheck(View v) {
        paidCheck.setChecked(!paidCheck.isChecked(), true);
        if(unpaidCheck.isChecked()) {
            unpaidCheck.setChecked(false, true);
        }
        // The label color follows the new state: primary when checked, plain text color when
        // unchecked.
        paidCheckName.setTextColor(paidCheck.isChecked() ? colorPrimary : colorText);
        unpaidCheckName.setTextColor(colorText);
    }

    public void onUnPaidCheck(View v) {
        unpaidCheck.setChecked(!unpaidCheck.isChecked(), true);
        if(paidCheck.isChecked()) {
            paidCheck.setChecked(false, true);
        }
        paidCheckName.setTextColor(colorText);
        unpaidCheckName.setTextColor(unpaidCheck.isChecked() ? colorPrimary : colorText);
    }

    public void onBookSubmit(View v) {
        Intent intent = new Intent(this,ActivitySuccess.class);
        // 15 is the value ActivitySuccess receives under "FromWhere".
        intent.putExtra("FromWhere", 15);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Only the down action of Back is consumed, finishing the activity; everything else,
        // including the Back up event, goes to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the addActivity call in onCreate.
        ExitApp.getInstance().removeActivity(this);
    }
}
