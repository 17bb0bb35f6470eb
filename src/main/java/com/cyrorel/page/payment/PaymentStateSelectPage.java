/*
 * Lists BillingFunction's payment ids in a grid, each with the drawable and string named pay_ plus
 * the id, and ends on a choice or on back. Grid positions map straight onto platformIds, so the
 * order that getPaymentIds returns decides what each cell means.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.cyrorel.BillingFunction;
import com.cyrorel.BillingLogic;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment ways of the version (BillingFunction), each with its picture and name
 * (cyrorel_pay_ID). The game gets the chosen platform id under "action.select.payment", or code 0
 * when the player leaves.
 */
public class PaymentStateSelectPage extends AbstractDialogPage implements AdapterView.OnItemClickListener {
  private int[] platformIds;

  @Override
  public int createLayoutId() {
    return Res.getLayoutId("payment_state_activity");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept in a field so that a clicked position can be turned back into an id.
    platformIds = BillingFunction.getPaymentIds();
    List<Map<String, Object>> items = new ArrayList<>();
    for (int platformId : platformIds) {
      Map<String, Object> item = new HashMap<>();
      // Example: id 3 looks up the drawable Res.PREFIX + "pay_3" and the string "pay_3".
      item.put("image", ResUtil.getDrawableId(Res.PREFIX + "pay_" + platformId));
      item.put("text", Res.getString("pay_" + platformId));
      items.add(item);
    }
    GridView gridView = (GridView) findViewById(Res.getViewId("payment_state_grid_view"));
    // SimpleAdapter binds the "image" key to the image view and the "text" key to the text view,
    // pairing the two arrays by position.
    gridView.setAdapter(new SimpleAdapter(getContext(), items, Res.getLayoutId("payment_state_item"),
        new String[]{"image", "text"}, new int[]{Res.getViewId("state_payment_image"), Res.getViewId("state_payment_text")}));
    gridView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The activity is finished before the callback, so the game's handler runs while the page is
    // already closing.
    getActivity().finish();
    // Example: a tap on the second cell with ids {1, 5} reports "5" with code 1.
    DataCache.getInstance().importParams.billingCallback.onCallback(1, BillingLogic.ACTION_SELECT_PAYMENT,
        new String[]{String.valueOf(platformIds[position])});
  }

  @Override
  public void onBackPressed() {
    // Pops the page, then reports code 0 with the cancel text.
    getPageManager().backward();
    DataCache.getInstance().importParams.billingCallback.onCallback(0, BillingLogic.ACTION_SELECT_PAYMENT,
        new String[]{Res.getString("payment_cancel")});
  }
}
