package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyrorel.util.Res;

/**
 * The SDK's alert (layout cyrorel_my_alert_dialog): a message and an OK button that closes it.
 */
public class MyAlertDialog {

  public static Dialog show(Context context, String message) {
    return show(context, null, message, null);
  }

  /** Shows the message; the positive button closes the dialog and then runs onPositive. */
  public static Dialog show(Context context, String title, String message, final Runnable onPositive) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(Res.getLayoutId("my_alert_dialog"));
    TextView titleText = (TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_title"));
    if (title == null) {
      titleText.setVisibility(View.GONE);
    } else {
      titleText.setText(title);
    }
    ((TextView) dialog.findViewById(Res.getViewId("alert_dialog_text_message"))).setText(message);
    TextView positive = (TextView) dialog.findViewById(Res.getViewId("alert_dialog_button_positive"));
    positive.setText(android.R.string.ok);
    positive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        if (onPositive != null) {
          onPositive.run();
        }
      }
    });
    dialog.show();
    return dialog;
  }
}
