/*
 * Pull-to-refresh header that inflates a layout holding one image and spins that image while a
 * refresh runs. The pull framework calls startRotation when refreshing begins and stopRotation or
 * onComplete when it ends. Pull progress, release and header-or-footer placement are accepted but
 * ignored. One animator is created lazily and reused across refreshes.
 */
package com.ralvovio.demo.widget.plus;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvovio.common.widget.plus.PullRefreshHeader;
import com.ralvovio.demo.R;

public class PlusRefreshHeaderView extends FrameLayout implements PullRefreshHeader {

  ImageView image;

  public PlusRefreshHeaderView(@NonNull Context context) {
    this(context, null);
  }

  public PlusRefreshHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlusRefreshHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflates with this view as the root, so the layout's children attach directly and
    // findViewById can find the image.
    inflate(context, R.layout.plus_pull_refresh, this);
    image = findViewById(R.id.image);
  }

  @Override
  public void onPull(float fraction) {


  }

  ObjectAnimator rotateAnimator;

  @Override
  public void stopRotation() {
    if (rotateAnimator != null) {
      rotateAnimator.end();
    }
  }

  @Override
  public void startRotation() {
    // Reset first so that each refresh starts its spin from 0 degrees.
    image.setRotation(0);
    if (rotateAnimator == null) {
      // One full turn per 1000 ms at constant speed, restarting from 0 indefinitely until end is
      // called.
      rotateAnimator = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f);
      rotateAnimator.setDuration(1000);
      rotateAnimator.setInterpolator(new LinearInterpolator());
      rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
      rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
    }
    rotateAnimator.start();
  }

  @Override
  public void onComplete() {
    // Reset to 0 first; end then moves the animator to its end value of 360 degrees, which looks
    // the same as 0.
    image.setRotation(0);
    if (rotateAnimator != null) {
      rotateAnimator.end();
    }
  }

  @Override
  public void onRelease() {

  }

  @Override
  public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The height is measured AT_MOST Integer.MAX_VALUE >> 2 (536,870,911 px), which fits in the 30
    // bits MeasureSpec keeps for size. The header therefore takes its content's natural height
    // whatever limit the parent passes.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
