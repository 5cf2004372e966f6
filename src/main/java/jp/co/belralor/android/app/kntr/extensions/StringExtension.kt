/*
 * String helpers for random tokens, URL encoding, date parsing and number or URL conversion. The
 * Safely variants fall back to 0 or null instead of throwing.
 */
package jp.co.belralor.android.app.kntr.extensions

import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date

import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

fun String.Companion.generateRandomString(length: Int): String {
    val random = SecureRandom()
    val sb = StringBuilder(length)
    for (i in 1..length) {
        // Draws each character uniformly from 62 letters and digits with SecureRandom.
        sb.append("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"[random.nextInt(62)])
    }
    return sb.toString()
}

/**
 * Null encodes as "".
 */
fun String?.urlencode(): String {
    return URLEncoder.encode(this ?: "", "UTF-8")
}

fun String?.toDate(): Date {
    // kk reads hours 1 to 24; unparsable text throws ParseException.
    return SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(this)
}

fun String?.toIntSafely(): Int {
    return try {
        // Null or invalid text gives 0; for example, "12a" or the out-of-range "99999999999" both
        // give 0.
        this?.toInt() ?: 0
    } catch (e: NumberFormatException) {
        0
    }
}

fun String?.toShortSafely(): Short {
    return try {
        // Values beyond the Short range, such as "40000", also give 0.
        this?.toShort() ?: 0
    } catch (e: NumberFormatException) {
        0
    }
}

fun String?.toUrlSafely(): URL? {
    return try {
        URL(this)
    } catch (e: MalformedURLException) {
        KntrLog.printStackTrace(e)
        null
    }
}
