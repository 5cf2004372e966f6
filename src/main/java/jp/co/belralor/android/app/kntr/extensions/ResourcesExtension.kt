/*
 * Resource lookups that use the API 23 overloads where available and fall back to the deprecated
 * ones otherwise, plus a name-to-id lookup and bitmap decoding.
 */
package jp.co.belralor.android.app.kntr.extensions

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build

import jp.co.belralor.android.app.kntr.BuildConfig

fun Resources.getDrawableId(name: String): Int {
    // Searches this app's package only; an unknown name yields 0.
    return getIdentifier(name, "drawable", BuildConfig.APPLICATION_ID)
}

@SuppressLint("ObsoleteSdkInt", "NewApi")
@Suppress("DEPRECATION")
fun Resources.getDrawableById(id: Int): Drawable {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // A null theme means theme attributes are not resolved.
        getDrawable(id, null)
    } else {
        getDrawable(id)
    }
}

fun Resources.getBitmapById(id: Int): Bitmap {
    return BitmapFactory.decodeResource(this, id)
}

@SuppressLint(value = ["ObsoleteSdkInt", "NewApi"])
@Suppress("DEPRECATION")
fun Resources.getColorById(id: Int): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getColor(id, null)
    } else {
        getColor(id)
    }
}
