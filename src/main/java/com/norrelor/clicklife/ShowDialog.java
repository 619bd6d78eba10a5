/*
 * Wraps one ProgressDialog built for the given context. It is non-cancellable, so the back key and
 * outside taps cannot close it and only hide() does.
 */
package com.norrelor.clicklife;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" dialog shown while a request is under way. hide() dismisses it, so it may be
 * called after the screen has finished.
 */
public class ShowDialog {

    private ProgressDialog progressDialog;

    public ShowDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Lütfen bekleyiniz...");
        progressDialog.setCancelable(false);
    }

    public void show() {
        progressDialog.show();
    }

    public void hide() {
        progressDialog.dismiss();
    }
}
