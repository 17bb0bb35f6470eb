/*
 * Shows the service address from resources and opens a mail app when it is tapped. Both the close
 * button and back pop the page through the page manager.
 */
package com.cyrorel.page.abroad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.util.Res;

/**
 * Customer service: the service e-mail address (setting cyrorel_config_service); a tap writes to
 * it with the device's mail app.
 */
public class ServicePage extends AbstractDialogPage {

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("service_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ((TextView) findViewById(Res.getViewId("title_text"))).setText(Res.getString("service_title"));
    findViewById(Res.getViewId("title_button_close")).setVisibility(View.VISIBLE);
    findViewById(Res.getViewId("title_button_close")).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getPageManager().backward();
      }
    });
    // Read once, so the same value fills the text and the mailto address.
    final String email = Res.getString("config_service");
    TextView textEmail = (TextView) findViewById(Res.getViewId("service_text_email"));
    // String.format puts the address into the placeholder of the resource string.
    textEmail.setText(String.format(Res.getString("service_text_email"), email));
    textEmail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // ACTION_SENDTO with a mailto: URI limits the choice to apps that handle mail.
          getActivity().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
        } catch (ActivityNotFoundException e) {
          // When no app handles mailto, the page stays and shows a toast instead of crashing.
          Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    getPageManager().backward();
  }
}
