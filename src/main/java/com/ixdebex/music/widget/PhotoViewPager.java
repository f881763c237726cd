/*
 * A NestedViewPager whose touch interception swallows pointer-index errors from the parent class
 * and then declines to intercept.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hjq.widget.layout.NestedViewPager;

public final class PhotoViewPager extends NestedViewPager {

  public PhotoViewPager(Context context) {
    super(context);
  }

  public PhotoViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    try {
      return super.onInterceptTouchEvent(event);
    } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
      // 解决报错：pointerIndex out of range，java.lang.IllegalArgumentException: pointerIndex out of range
      return false;
    }
  }
}
