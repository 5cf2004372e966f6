/*
 * Adds and removes BrowseActivity's tutorial view on the window content; showTutorial checks the
 * view model first and sets the open flag that finishTutorial clears.
 */
package jp.co.belralor.android.app.kntr.domains.web.tutorial.handlers

import android.view.ViewGroup

import jp.co.belralor.android.app.kntr.domains.web.browse.BrowseActivity

fun BrowseActivity.displayTutorial() {
    // Guards against adding the same view twice.
    if (tutorialViewWrapper.parent == null) {
        findViewById<ViewGroup>(android.R.id.content).addView(tutorialViewWrapper)
    }
}

fun BrowseActivity.finishTutorial() {
    tutorialViewModel.isTutorialOpen = false
    val parent : ViewGroup = tutorialViewWrapper.parent as ViewGroup
    parent.removeView(tutorialViewWrapper)
}




fun BrowseActivity.showTutorial() {
    if(!tutorialViewModel.shouldDisplayTutorial()) return
    displayTutorial()
    tutorialViewModel.isTutorialOpen = true
}
