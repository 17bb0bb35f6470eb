package com.cyrorel.util;

import com.cyrorel.utils.ResUtil;

/**
 * The account SDK's own resources: every name is looked up with the "cyrorel_" prefix.
 */
public class Res {
  public static final String PREFIX = "cyrorel_";

  public static int getLayoutId(String name) {
    return ResUtil.getLayoutId(PREFIX + name);
  }

  public static int getViewId(String name) {
    return ResUtil.getViewId(PREFIX + name);
  }

  public static int getColorId(String name) {
    return ResUtil.getColorId(PREFIX + name);
  }

  public static String getString(String name) {
    return ResUtil.getString(PREFIX + name);
  }
}
