/*
 * Gives the boundary-map tests a common starting point and a way to wait for background work, and
 * records the view model's callbacks as strings. reset runs in each test's setUp. waitFor drives
 * the Robolectric main looper until a condition on those records or on view-model state holds.
 * Recorder is handed in as all three callback roles, so one ordered list shows progress, area and
 * render callbacks together.
 */
package jp.co.belralor.android.app.kntr.domains.boundarymap

import android.os.Looper
import androidx.preference.PreferenceManager
import io.realm.Realm
import java.util.Collections
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.Area
import jp.co.belralor.android.app.kntr.domains.boundarymap.models.data.PolygonLine
import jp.co.belralor.android.app.kntr.sharedmodels.User
import org.robolectric.Shadows.shadowOf

/**
 * Test helpers. App.context stays the first test's application for the whole run (a lazy), so each
 * test points Realm at its files again and starts from no files, no settings and no player.
 */
object BoundaryMapTesting {
    /**
     * Called from setUp before each view model is built, so no Realm file, preference or login
     * carries over from an earlier test.
     */
    fun reset() {
        Realm.init(App.context)
        // listFiles returns null when the directory cannot be listed, and the ?. then skips the
        // deletion; otherwise every entry, Realm files included, is removed with its contents.
        App.context.filesDir.listFiles()?.forEach { it.deleteRecursively() }
        // commit writes synchronously, so the cleared settings are in place before the test goes
        // on.
        PreferenceManager.getDefaultSharedPreferences(App.context).edit().clear().commit()
        User.logout()
    }

    /** Runs the main looper until the condition holds (the work runs on Rx threads). */
    fun waitFor(what: String, condition: () -> Boolean) {
        // The deadline is 20 seconds of wall-clock time; with 20 ms sleeps that is roughly a
        // thousand polls before the AssertionError.
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            // Idling runs results that the background threads posted to the main looper, and only
            // that lets the condition change.
            shadowOf(Looper.getMainLooper()).idle()
            // The deadline is checked after idling but before the next check of the condition.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}

/** The view model's callbacks, recorded as words. */
class Recorder : BoundaryMapViewModel.ProgressCallback, BoundaryMapViewModel.AreaTaskCallback,
    BoundaryMapViewModel.MapRenderTaskCallback {
    /**
     * Synchronized because callbacks can be added from background threads while the test reads the
     * list.
     */
    val calls: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Locks the list itself, the same lock synchronizedList uses internally, so counting cannot
     * interleave with an add.
     */
    fun count(call: String) = synchronized(calls) { calls.count { it == call } }
    private fun r(call: String) { calls.add(call) }

    /**
     * Progress and alert callbacks do nothing, so tests can see only the calls recorded below.
     */
    override fun showProgress(message: String, onCancel: () -> Unit) = Unit
    override fun showProgressWithCounter(message: String, onCancel: () -> Unit) = Unit
    override fun setProgressPercent(counter: Int, maxCount: Int) = Unit
    override fun showNoLockingProgress(message: String) = Unit
    override fun updateMessage(message: String) = Unit
    override fun updateProgressPercent(percent: Int) = Unit
    override fun finishProgress() = Unit
    override fun finishNoLockingProgress() = Unit
    override fun showAlert(message: String) = Unit
    override fun initialize() = r("initialize")
    override fun onNoTicket() = r("noTicket")
    override fun requestDownloadSoraData() = r("requestDownload")
    override fun onUpdateSelectedArea() = r("selected")
    override fun onGetCenterAreaInfo() = r("centre")
    override fun onClear() = r("clear")
    /**
     * Records carry their value: an area named 江戸 is stored as "label 江戸", and a gotten fill as
     * "fill true".
     */
    override fun addLabel(area: Area) = r("label " + area.areaName)
    override fun addBorder(borderLine: PolygonLine) = r("border")
    override fun addFill(fillLine: PolygonLine, isGotten: Boolean) = r("fill $isGotten")
    override fun addEventPinLayer(lat: Double, lng: Double, categoryName: String, name: String) = r("pin $name")
    override fun onStartRenderLabel() = r("labels")
    override fun onStartRenderPolygon() = r("polygons")
    override fun onStartRenderEventPin() = r("pins")
}
