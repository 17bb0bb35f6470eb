package com.cyrorel.utils;

import android.content.Context;

import com.cyrorel.os.MyEngine;

/**
 * Resource lookup by name in the app's package (the engine's context). getString of a name that
 * does not exist throws Resources.NotFoundException, which callers use to fall back.
 */
public class ResUtil {

  public static int getResId(String name, String type) {
    return getResId(MyEngine.getEngine().getContext(), name, type);
  }

  public static int getResId(Context context, String name, String type) {
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }

  public static int getStringId(String name) {
    return getResId(name, "string");
  }

  public static String getString(String name) {
    return MyEngine.getEngine().getContext().getResources().getString(getStringId(name));
  }

  public static int getViewId(String name) {
    return getResId(name, "id");
  }

  public static int getLayoutId(String name) {
    return getResId(name, "layout");
  }

  public static int getDrawableId(String name) {
    return getResId(name, "drawable");
  }

  public static int getColorId(String name) {
    return getResId(name, "color");
  }
}
