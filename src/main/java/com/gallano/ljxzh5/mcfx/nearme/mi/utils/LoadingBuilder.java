package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingBuilder {

    /**
     * The loading dialog showing message; the caller shows and dismisses it.
     */
    public static Dialog createDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
