/*
 * Builds the sign-up button's click listener. It starts EntryActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and then finishes the login activity, which removes the login screen from the back stack.
 */
package jp.co.belralor.android.app.kntr.domains.users.login.handlers

import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.domains.users.entry.EntryActivity
import jp.co.belralor.android.app.kntr.domains.users.login.LoginActivity

/**
 * 新規登録ボタンのタップハンドラを返す
 */
internal fun LoginActivity.getSignUpButtonOnClickListener(): View.OnClickListener {
  return object : View.OnClickListener {
    /**
     * Unlike the web-page handlers, this listener asks for no result, because the activity
     * finishes right after starting EntryActivity.
     */
    override fun onClick(view: View?) {
      // EntryActivity を起動し、自分自身は破棄する。
      val intent: Intent = Intent(applicationContext, EntryActivity::class.java)
      // FLAG_ACTIVITY_CLEAR_TOP は、既に EntryActivity が起動されている場合、それより上に積まれた Activity を終了させる。
      // つまり、EntryActivity が連続で続かないようにする。
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      // EntryActivity を起動
      startActivity(intent)
      // 自分自身は破棄する。
      finish()
    }
  }
}
