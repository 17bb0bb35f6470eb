package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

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
    dialog.setContentView(id(context, "my_alert_dialog", "layout"));
    TextView titleText = dialog.findViewById(id(context, "alert_dialog_text_title", "id"));
    if (title == null) {
      titleText.setVisibility(View.GONE);
    } else {
      titleText.setText(title);
    }
    ((TextView) dialog.findViewById(id(context, "alert_dialog_text_message", "id"))).setText(message);
    TextView positive = dialog.findViewById(id(context, "alert_dialog_button_positive", "id"));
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

  /** Looked up in the context given, which BillingService has not yet handed to MyEngine. */
  private static int id(Context context, String name, String type) {
    return ResUtil.getResId(context, Res.PREFIX + name, type);
  }
}
