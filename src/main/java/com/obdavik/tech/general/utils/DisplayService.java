/*
 * Reads the full physical display size once, in the constructor. From it the class derives side
 * margins and converts dp to pixels. The size fields are set only there, so a later rotation does
 * not change them.
 */
package com.obdavik.tech.general.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayService {
  public final double SCREEN_WIDE_SIDE_MARGIN_RATIO = 0.0;
  public final double SCREEN_SIDE_MARGIN_RATIO = 0.0;

  public DisplayService(Context context) {
    this.m_context = context;
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);

    int realWidth;
    int realHeight;

    // getRealSize exists from platform level 17; older ones use the deprecated size calls.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // use the getRealSize method

      Point realSize = new Point();
      // getRealSize includes areas taken by system bars, unlike the older getWidth and getHeight
      // calls.
      wm.getDefaultDisplay().getRealSize(realSize);
      realWidth = realSize.x;
      realHeight = realSize.y;

    } else {
      // fall back to deprecated methods
      Display display = wm.getDefaultDisplay();
      realWidth = display.getWidth();
      realHeight = display.getHeight();
    }

    this.m_screenWidth = realWidth;
    this.m_screenHeight = realHeight;

  }

  private Context m_context;
  private int m_screenWidth;
  private int m_screenHeight;

  public int getWideSideMargin() {
    // Integer math runs left to right. For a width of 1080, the wide margin is 1080 / 7 = 154,
    // then 154 / 2 = 77, about 1/14 of the width. The regular margin is 1080 / 14 = 77, then 77 /
    // 2 = 38.
    return getWidth() * 1 / 7 * 1 / 2;
  }

  public int getRegularSideMargin() {
    return getWidth() * 1 / 14 * 1 / 2;
  }

  public int getWidth() {
    return m_screenWidth;
  }

  public int getHeight() {
    return m_screenHeight;
  }

  public int dbToPixel(float dp) {
    DisplayMetrics metrics = new DisplayMetrics();
    ((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE))
        .getDefaultDisplay().getMetrics(metrics);
    // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10 dp at density 2.625
    // gives 26.25 + 0.5 = 26.75, which truncates to 26.
    int pixels = (int) (dp * metrics.density + 0.5f);

    return pixels;
  }

}
