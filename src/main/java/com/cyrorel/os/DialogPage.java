/*
 * Base class of one screen. DialogPageActivity creates it by reflection, calls attach, inflates
 * createLayoutId() into it and then drives the lifecycle hooks. Subclasses override the layout,
 * size and hooks; the empty hooks here make every override optional. The page keeps its activity,
 * its arguments and its root view, and findViewById looks only inside that root.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * One screen of the SDK, shown inside a DialogPageActivity: its layout, its size, and the
 * activity's lifecycle handed on to it. The page manager (its activity) opens the next page and
 * goes back.
 */
public class DialogPage {
  private DialogPageActivity activity;
  private Bundle pageArgs;
  private View contentView;

  void attach(DialogPageActivity activity, Bundle args) {
    this.activity = activity;
    // Never null afterwards, so pages can read and write their arguments without a check.
    this.pageArgs = args == null ? new Bundle() : args;
  }

  void setContentView(View contentView) {
    this.contentView = contentView;
  }

  /** The layout of the page; 0 for none. */
  public int createLayoutId() {
    return 0;
  }

  public ViewGroup.LayoutParams getLayoutParams() {
    // The default fills the activity; the activity centers the view using this width and height.
    return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  public void onPause() {
  }

  public void onStop() {
  }

  public void onDestroy() {
  }

  /** Back on the page; a page that may be left goes back through its page manager. */
  public void onBackPressed() {
  }

  public Activity getActivity() {
    return activity;
  }

  public Context getContext() {
    return activity;
  }

  public View getContentView() {
    return contentView;
  }

  public View findViewById(int id) {
    // Null until a layout is inflated, so a page with layout 0 gets null for every id.
    return contentView == null ? null : contentView.findViewById(id);
  }

  public Bundle getPageArgs() {
    return pageArgs;
  }

  public DialogPageActivity getPageManager() {
    return activity;
  }
}
