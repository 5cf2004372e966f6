/*
 * Builds the sign-up screen's login-button listener, which starts LoginActivity and then closes
 * the sign-up screen.
 */
package jp.co.belralor.android.app.kntr.domains.users.signup.handlers

import android.content.Intent
import android.view.View

import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity
import jp.co.belralor.android.app.kntr.domains.users.signup.SignUpActivity

///[ログイン]ボタン押下イベントハンドラー
fun SignUpActivity.getLoginButtonOnClickListener() = object : View.OnClickListener {
    override fun onClick(view: View) {
        //ログイン画面起動
        Intent(applicationContext, LoginActivity::class.java).apply {
            // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the
            // activities above it are cleared rather than a second copy being stacked.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }.apply {
            startActivity(this)
        }
        finish()
    }
}
