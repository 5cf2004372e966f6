/*
 * Scale animations for a view. expand grows it from normal size to 10% larger over 150 ms with an
 * overshoot. deflate returns it to normal size over 500 ms with an elastic curve, starting from
 * whatever scale the view has at that moment.
 */
package jp.co.belralor.android.app.kntr.extensions

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Build
import android.view.View
import android.view.animation.OvershootInterpolator
import jp.co.belralor.android.app.kntr.sharedmodels.ElasticInterpolator

fun View.deflate() {
  val animator = ObjectAnimator.ofPropertyValuesHolder(
    this,
    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f),
    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f)
  )
  animator.interpolator = ElasticInterpolator()
  animator.duration = 500
  // On API 18 and later, auto-cancel stops any running animator on the same view and properties,
  // so an expand and a deflate started close together do not both drive the scale.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
    animator.setAutoCancel(true)
  }
  animator.start()
}

fun View.expand() {
  val animator = ObjectAnimator.ofPropertyValuesHolder(
    this,
    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f),
    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.1f)
  )
  animator.interpolator = OvershootInterpolator()
  animator.duration = 150
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
    animator.setAutoCancel(true)
  }
  animator.start()
}
