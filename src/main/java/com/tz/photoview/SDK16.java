/*
 * Runs a runnable on the next animation frame; needs API 16.
 */
package com.tz.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

  public static void postOnAnimation(View view, Runnable runnable) {
      view.postOnAnimation(runnable);
  }
}
