/*
 * Classifies URLs, mostly by path, to steer in-app browsing. The checks decide which pages count
 * as login, sign-up or top, and which open natively or in another app. Others decide which pages
 * hide the footer or button, or fix the toolbar. Each check is a standalone regex or prefix test,
 * so several can be true for one URL.
 */
package jp.co.belralor.android.app.kntr.extensions

import java.net.URL
import java.util.regex.Pattern

import jp.co.belralor.android.app.kntr.sharedmodels.DomainList
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint

fun URL.isLogin(): Boolean {
    val pattern = "^/login((/|/index.html|/auth.html|/callback.html)??(\\?.*)??)"
    val regex = pattern.toRegex()
    // matches needs the whole path to fit, so /login and /login/auth.html pass but /login/other
    // does not.
    return this.path.matches(regex)
}

fun URL.isSignUp(): Boolean {
    val pattern = "^/register((/|/top.html|/index.html|confirm.html)??(\\?.*)??)"
    val regex = pattern.toRegex()
    return this.path.matches(regex)
}

fun URL.isSignUpMailAddress(): Boolean {
    val pattern = "^/register((/|/emailregister.html|/emailregisterconfirm.html|/emailregistercomplete.html)??(\\?.*)??)"
    val regex = pattern.toRegex()
    return this.path.matches(regex)
}

fun URL.isPrcl(): Boolean {
    // This is a plain prefix test, so /stclx also counts.
    return this.path.startsWith("/stcl")
}

fun URL.isTown(): Boolean {
    return this.path.startsWith("/town")
}

fun URL.isTkgr(): Boolean {
    return this.path.startsWith("/tkgr")
}

fun URL.isTop(): Boolean {
    return this.path.isBlank() || this.path == "/"
}

fun URL.canMoveOtherPageOnApp(): Boolean {
    var result = true
    val path = this.path
    // Only the pinball game page returns false.
    if (Pattern.compile("^/ball/pinball/(game\\.html)(\\?.*)?$").matcher(path).find()) {
        result = false
    }
    return result
}

fun URL.shouldOpenInKntrNative(): Boolean {
    return this.isLogin() || this.isSignUp()
}

fun URL.shouldOpenInOtherApp(): Boolean {
    // The own host and the fixed map host stay in the app; any other host leaves unless DomainList
    // contains it.
    if (this.isMyHost()) {
        return false
    }
    val host = this.host
    if (host.startsWith("www.mapsite.example")) {
        return false
    }
    return !DomainList.containsDomain(host)
}

fun URL.shouldHideFooter(): Boolean {
    val path = this.path
    if (Pattern.compile("^/ball/pinball/game.html").matcher(path).find()) {
        return true
    }
    return false
}

fun URL.shouldHideKntrButton(): Boolean {
    val path = this.path
    // 戦闘用画面は消す
    if (Pattern.compile("^/tkgr/battle(arena|royale(party)?)(/.*)?$").matcher(path).find()) {
        return true
    }
    // winter2017 のクエスト・レイド用
    if (Pattern.compile("^/winter2017/(quest|raid)(/.*)?$").matcher(path).find()) {
        return true
    }
    // ピンボール用画面は消す
    if (Pattern.compile("^/ball/top/open_event.html(.*)?$").matcher(path).find()) {
        return true
    }
    if (Pattern.compile("^/ball/tutorial(/.*)?$").matcher(path).find()) {
        return true
    }
    if (Pattern.compile("^/ball/pinball(/.*)?$").matcher(path).find()) {
        return true
    }
    return false
}

fun URL.shouldToolbarBeFixed(): Boolean {
    val path = this.path
    if (Pattern.compile("^/winter2017/(quest/quest\\.html|raid/raid\\.html)(\\?.*)?$").matcher(path).find()) {
        return true
    }
    return false
}

fun URL.isErrorPage(): Boolean {
    if (protocol != "file") {
        return false
    }
    if (host != "") {
        return false
    }
    return path.startsWith("/android_asset/error")
}

fun URL.isMyHost(): Boolean {
    // This is an exact comparison, so a subdomain of the endpoint host does not count.
    return host == KntrEndPoint.HOST
}
