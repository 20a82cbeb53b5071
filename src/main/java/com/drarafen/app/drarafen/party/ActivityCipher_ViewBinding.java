/*
 * Connects ActivityCipher's seven @BindView fields to their views by id when ButterKnife.bind
 * runs, and clears them again in unbind. One is a RoundImageView, one a LinearLayout, and the rest
 * are TextViews.
 */
package com.drarafen.app.drarafen.party;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarafen.app.drarafen.R;
import com.drarafen.app.views.RoundImageView;

public class ActivityCipher_ViewBinding<T extends ActivityCipher> implements Unbinder {
  protected T target;

  @UiThread
  public ActivityCipher_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs a view with that id and a compatible type in activity_cipher; otherwise
    // ButterKnife throws during binding, so a renamed or removed id stops the screen from
    // starting.
    target.cipherFace = Utils.findRequiredViewAsType(source, R.id.cipherFace, "field 'cipherFace'", RoundImageView.class);
    target.cipherName = Utils.findRequiredViewAsType(source, R.id.cipherName, "field 'cipherName'", TextView.class);
    target.cipherMyEmail = Utils.findRequiredViewAsType(source, R.id.cipherMyEmail, "field 'cipherMyEmail'", TextView.class);
    target.cipherPhone = Utils.findRequiredViewAsType(source, R.id.cipherPhone, "field 'cipherPhone'", TextView.class);
    target.cipherMobile = Utils.findRequiredViewAsType(source, R.id.cipherMobile, "field 'cipherMobile'", TextView.class);
    target.cipherEmail = Utils.findRequiredViewAsType(source, R.id.cipherEmail, "field 'cipherEmail'", TextView.class);
    target.cipherSetPayPsw = Utils.findRequiredViewAsType(source, R.id.cipherSetPayPsw, "field 'cipherSetPayPsw'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws. Nulling all seven
    // fields lets the activity drop its references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cipherFace = null;
    target.cipherName = null;
    target.cipherMyEmail = null;
    target.cipherPhone = null;
    target.cipherMobile = null;
    target.cipherEmail = null;
    target.cipherSetPayPsw = null;

    this.target = null;
  }
}
