/*
 * Holds the signed-in user's native token in memory, in a cookie and encrypted in shared
 * preferences. login, signUp and autoGenerate all store through setNativeToken, and a null token
 * counts as empty, which logs out. isLoggedIn and userToken read through a getter that falls back
 * to the decrypted stored value when the memory copy is empty.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import jp.co.belralor.android.app.kntr.traditional.lib.KntrUtil

object User {
    /**
     * Cookieストレージ用認証キー
     */
    val CK_KEY_NATIVE_TOKEN = "Token-Native"

    /**
     * SharedPreferenceストレージ用認証キー
     */
    val SP_KEY_NATIVE_TOKEN = "KEY_STARMP_LOGIN_TOKEN"

    private val SP_KEY_AUTO_GENERATED = "auto_generated"

    /**
     * ネイティブトークン
     * キャッシュ ≻ ストレージ
     */
    private var nativeToken = ""
        get() {
            // After a restart the memory copy is empty, so the stored value is decrypted and
            // returned here, but it is not written back to field.
            if (field.isEmpty()) {
                val storage = PreferenceStorage.getString(SP_KEY_NATIVE_TOKEN)
                if (storage.isNotEmpty()) {
                    return KntrUtil.decrypt(storage)
                }
            }
            return field
        }

    /**
     * APIアクセス用ネイティブトークン
     */
    @JvmStatic
    val userToken: String
        get() {
            return nativeToken
        }

    /**
     * ネイティブトークンをCookieとストレージへ保存する
     */
    private fun setNativeToken(token: String) {
        // An empty token clears every cookie, not only the token cookie, and stores an empty
        // string so the getter's fallback finds nothing.
        if (token.isEmpty()) {
            // 明示的に初期化する
            CookieStorage.removeAll()
            PreferenceStorage.setString(SP_KEY_NATIVE_TOKEN, token)
        } else {
            CookieStorage.set(CK_KEY_NATIVE_TOKEN, token)
            PreferenceStorage.setString(SP_KEY_NATIVE_TOKEN, KntrUtil.encrypt(token))
        }
        nativeToken = token
    }

    @JvmStatic
    fun login(nativeToken: String?) {
        val token = nativeToken ?: ""
        setNativeToken(token)
    }

    @JvmStatic
    fun logout() {
        setNativeToken("")
    }

    @JvmStatic
    val isLoggedIn: Boolean
        get() {
            return nativeToken.isNotEmpty()
        }

    /**
     * 自動発行されたトークンを保存する
     */
    @JvmStatic
    fun autoGenerate(nativeToken: String?) {
        setNativeToken(nativeToken ?: "")
        // The flag is set to true even when the given token is null and the user ends up logged
        // out.
        PreferenceStorage.setBoolean(SP_KEY_AUTO_GENERATED, true)
    }

    @JvmStatic
    fun signUp(nativeToken: String?) {
        val token = nativeToken ?: ""
        setNativeToken(token)
    }
}
