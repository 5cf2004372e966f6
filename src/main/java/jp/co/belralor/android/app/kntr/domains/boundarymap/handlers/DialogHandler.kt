/*
 * Extension functions on BoundaryMapActivity that drive its progress dialogs, alerts and in-layout
 * message window, and that close the activity with a result URL. getProgressListener adapts the
 * view model's ProgressCallback onto these helpers and moves each view change onto the UI thread.
 * makeProgressDialog keeps the dialog it shows in the activity's progress field.
 * finishProgressDialog, setProgressPercent and updateMessage later read that field, so they do
 * nothing while it is null. showNoTicketAlert reads two nullable state flags to pick one of three
 * dialogs, and goPage hands a chosen path back to the caller and finishes.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap.handlers

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapActivity
import jp.co.belralor.android.app.kntr.domains.boundarymap.BoundaryMapViewModel
import jp.co.belralor.android.app.kntr.sharedmodels.Env
import jp.co.belralor.android.app.kntr.sharedmodels.KntrEndPoint
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog

/**
 * Runs on the UI thread and accepts a null or already hidden dialog, so it can be called
 * repeatedly.
 */
fun BoundaryMapActivity.finishProgressDialog() = runOnUiThread {
    progress?.also {
        if (it.isShowing) {
            it.dismiss()
        }
    }
}

/**
 * Non-locking progress shows and hides the layout's message window instead of the non-cancelable
 * dialog.
 */
fun BoundaryMapActivity.getProgressListener(): BoundaryMapViewModel.ProgressCallback =
    object : BoundaryMapViewModel.ProgressCallback {
        override fun finishNoLockingProgress() {
            runOnUiThread {
                binding.boundaryMessageWindow.visibility = View.GONE
            }
        }

        override fun finishProgress() {
            this@getProgressListener.finishProgressDialog()
        }

        // Example: current 40 and max 100 shows 40 of 100; nothing happens while no dialog has
        // been made.
        override fun setProgressPercent(current: Int, max: Int) = runOnUiThread {
            progress?.let {
                it.max = max
                it.progress = current
            }
        }

        override fun showAlert(message: String) {
            this@getProgressListener.showAlertDialog(message)
        }

        override fun showNoLockingProgress(message: String) {
            runOnUiThread {
                binding.boundaryMessageWindow.visibility = View.VISIBLE
                binding.boundaryMessageText.text = message
                binding.boundaryMessageText.bringToFront()
            }
        }

        // Both steps go through runOnUiThread, so the old dialog's dismissal is queued ahead of
        // building the new one, and progress ends up pointing only at the newest dialog.
        override fun showProgress(message: String, onCancel: () -> Unit) {
            finishProgress()
            runOnUiThread {
                this@getProgressListener.makeProgressDialog(message, onCancel, false)
            }
        }

        // Same as showProgress but uses the horizontal bar that setProgressPercent fills.
        override fun showProgressWithCounter(message: String, onCancel: () -> Unit) {
            finishProgress()
            runOnUiThread {
                this@getProgressListener.makeProgressDialog(message, onCancel, true)
            }
        }

        override fun updateMessage(message: String) = runOnUiThread {
            progress?.also {
                it.setMessage(message)
            }
        }

        // Treats the value as a share of 100; for example, 25 becomes progress 25 with max 100.
        override fun updateProgressPercent(percentage: Int) {
            setProgressPercent(percentage, 100)
        }
    }

/**
 * setCancelable(false) keeps back presses from closing the dialog, so it ends through its optional
 * negative button or through finishProgressDialog.
 */
fun BoundaryMapActivity.makeProgressDialog(
    message: String,
    fn: (() -> Unit)?,
    isShowingProgress: Boolean
) {
    val dialog = ProgressDialog(this)
    dialog.setCancelable(false)
    val progressStyle = if (isShowingProgress) {
        ProgressDialog.STYLE_HORIZONTAL
    } else {
        ProgressDialog.STYLE_SPINNER
    }
    dialog.setProgressStyle(progressStyle)
    // With a null callback no button is added, and the user has no way to close the dialog.
    if (fn != null) {
        // Runs the caller's cancel action first, then dismisses whatever dialog progress holds.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "キャンセル", { _, _ ->
            fn()
            finishProgressDialog()
        })
    }
    dialog.setMessage(message)
    if (!dialog.isShowing) {
        dialog.show()
    }
    // Assigned last; every later progress update acts on this reference.
    progress = dialog
}

/**
 * Posted to the UI thread so background callbacks such as showAlert can use it; the dialog closes
 * only through its button.
 */
fun BoundaryMapActivity.showAlertDialog(message: String) {
    runOnUiThread {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK", null)
            .setCancelable(false)
            .show()
    }
}

fun BoundaryMapActivity.goPage(pagePath: String) {
    val redirectUrl = "https://" + KntrEndPoint.HOST + "/" + pagePath
    KntrLog.d("BoundaryMap/goPage:" + redirectUrl)
    with(Intent()) {
        putExtra("redirect_url", redirectUrl)
        setResult(Activity.RESULT_OK, this)
    }
    finish()
}

fun BoundaryMapActivity.showNoTicketAlert() {
    // If either flag is null, the else branch shows a plain message. A false takaUser takes
    // priority over a false has6000Ticket, and when both are true no dialog appears.
    if (viewModel.state.takaUser.get() != null && viewModel.state.has6000Ticket.get() != null) {
        if (viewModel.state.takaUser.get() == false) {
            AlertDialog.Builder(this)
                .setMessage("鷹狩りを始めていないので6000エリアマップを利用できません。")
                .setNegativeButton("キャンセル", null)
                .setPositiveButton("鷹狩りを始める") { _, _ ->
                    goPage("tkgr/")
                }.show()
        } else if (viewModel.state.has6000Ticket.get() == false) {
            // Item indexes feed the when below: 0 opens an information page chosen by
            // Env.isStaging, 1 opens ticket6000area/index.html, and 2 only closes the list.
            val items = arrayOf("説明を見る", "購入画面にすすむ", "キャンセル")
            AlertDialog.Builder(this)
                .setTitle("6000空マップを見るにはチケットが必要です。")
                .setItems(items) { _, itemIndex ->
                    when (itemIndex) {
                        0 -> {
                            when {
                                Env.isStaging -> {
                                    goPage("information/emergency.html?id=2241")
                                }
                                else            -> {
                                    goPage("information/emergency.html?id=2395")
                                }
                            }
                        }
                        1 -> {
                            goPage("ticket6000area/index.html")
                        }
                    }
                }.show()
        }
    } else {
        AlertDialog.Builder(this)
            .setMessage("チケットの状態を確認中です。お待ち下さい。")
            .setNegativeButton("OK", null).show()
    }
}
