package com.cyrorel.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.cyrorel.util.Res;

/**
 * The SDK's dialogs.
 */
public class DialogUtil {

  /** A progress dialog (layout cyrorel_progress) that the back key does not close. */
  public static Dialog createLoadDialog(Context context) {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(Res.getLayoutId("progress"));
    dialog.setCancelable(false);
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    return dialog;
  }
}
