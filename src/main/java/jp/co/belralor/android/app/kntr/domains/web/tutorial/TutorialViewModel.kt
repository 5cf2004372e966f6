/*
 * Decides whether to show the tutorial from a page counter saved in PreferenceStorage; the open
 * flag is kept only in memory.
 */
package jp.co.belralor.android.app.kntr.domains.web.tutorial

import jp.co.belralor.android.app.kntr.sharedmodels.PreferenceStorage

class TutorialViewModel {

    val PAGE_COUNTER = 0

    var isTutorialOpen = false

    val KEY_COUNTER = "tutorialPageCounter"

    /**
     * The saved value is read once, at construction, and the setter writes each change back to
     * storage.
     */
    var tutorialPageCounter: Int = PreferenceStorage.getInt(KEY_COUNTER, 0)
        set(value) {
            PreferenceStorage.setInt(KEY_COUNTER, value)
            field = value
        }

    fun shouldDisplayTutorial(): Boolean {
        // True only while the counter is at most 0, so 0 shows the tutorial and 1 hides it.
        return tutorialPageCounter <= PAGE_COUNTER
    }
}
