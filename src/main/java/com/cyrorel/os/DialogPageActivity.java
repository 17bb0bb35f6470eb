/*
 * Hosts a stack of DialogPage objects in one transparent FrameLayout and shows only the top page's
 * view. It passes its own resume, pause, stop and destroy on to the top page. It tracks resumed so
 * that pages opened or uncovered later get onResume only while the activity is in front. A page
 * must be a DialogPage with a no-argument constructor, and pages leave through backward(), which
 * pops and destroys them.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.cyrorel.data.DataCache;

import java.util.ArrayList;

/**
 * The activity that shows DialogPages: the first from the "class" and "args" extras, the next ones
 * through forward(); backward() closes the top page and shows the one below, or finishes.
 */
public class DialogPageActivity extends Activity {
  /**
   * The stack, bottom first; the last element is the visible page.
   */
  private final ArrayList<DialogPage> pages = new ArrayList<>();
  private FrameLayout root;
  /**
   * True between onResume and onPause; forward and backward check it so a page is never resumed
   * while the activity is paused.
   */
  private boolean resumed;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come before any content is set, because window features can't be requested after that.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setRequestedOrientation(DataCache.getInstance().screenOrientation);
    root = new FrameLayout(this);
    root.setBackgroundColor(Color.TRANSPARENT);
    setContentView(root);
    String className = getIntent().getStringExtra("class");
    // Without a class extra there is nothing to show, so the activity closes at once.
    if (className == null) {
      finish();
      return;
    }
    try {
      forward(Class.forName(className), getIntent().getBundleExtra("args"));
    } catch (ClassNotFoundException e) {
      // A wrong class name throws instead of leaving an empty screen.
      throw new IllegalArgumentException("no page " + className, e);
    }
  }

  public DialogPage getTopPage() {
    return pages.isEmpty() ? null : pages.get(pages.size() - 1);
  }

  /** Opens the page of the class over the current one. */
  public void forward(Class<?> pageClass, Bundle args) {
    DialogPage page;
    try {
      // Needs an accessible no-argument constructor; a class that is not a DialogPage fails the
      // cast with ClassCastException, which is not wrapped here.
      page = (DialogPage) pageClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("no page " + pageClass, e);
    }
    DialogPage below = getTopPage();
    // The covered page is only paused; it is not stopped or destroyed, and backward() resumes it.
    if (below != null && resumed) {
      below.onPause();
    }
    page.attach(this, args);
    int layoutId = page.createLayoutId();
    if (layoutId != 0) {
      page.setContentView(LayoutInflater.from(this).inflate(layoutId, root, false));
    }
    // Added before onCreate, so getTopPage() already returns the new page during its onCreate.
    pages.add(page);
    show(page);
    // Pages are never handed a saved state.
    page.onCreate(null);
    // During the activity's own onCreate, resumed is still false, so the first page gets onResume
    // once, from the activity's onResume.
    if (resumed) {
      page.onResume();
    }
  }

  /** Closes the top page; the page below shows again, or the activity finishes with the last one. */
  public void backward() {
    DialogPage page = getTopPage();
    // An empty stack just closes the activity.
    if (page == null) {
      finish();
      return;
    }
    // Removed before its hooks run, so the activity's own onDestroy won't destroy this page a
    // second time.
    pages.remove(pages.size() - 1);
    if (resumed) {
      page.onPause();
    }
    page.onStop();
    page.onDestroy();
    DialogPage below = getTopPage();
    // Popping the last page closes the activity.
    if (below == null) {
      finish();
      return;
    }
    show(below);
    if (resumed) {
      below.onResume();
    }
  }

  private void show(DialogPage page) {
    // Only one view is ever attached; the pages below keep their views, which are added again when
    // they are shown.
    root.removeAllViews();
    View view = page.getContentView();
    if (view != null) {
      ViewGroup.LayoutParams params = page.getLayoutParams();
      // Example: the default MATCH_PARENT sizes fill the root, while a page that returns a fixed
      // width and height is centered.
      root.addView(view, new FrameLayout.LayoutParams(params.width, params.height, Gravity.CENTER));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    DialogPage page = getTopPage();
    if (page != null) {
      page.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    DialogPage page = getTopPage();
    if (page != null) {
      page.onPause();
    }
  }

  @Override
  protected void onStop() {
    // Only the top page is stopped; covered pages were already paused and get no onStop here.
    DialogPage page = getTopPage();
    if (page != null) {
      page.onStop();
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // Goes from top to bottom, so each page is destroyed once; the list is cleared afterwards.
    for (int i = pages.size() - 1; i >= 0; i--) {
      pages.get(i).onDestroy();
    }
    pages.clear();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    DialogPage page = getTopPage();
    if (page != null) {
      // The page decides what back does; the base hook does nothing, so a page that doesn't
      // override it can't be left with the back key.
      page.onBackPressed();
    } else {
      finish();
    }
  }
}
