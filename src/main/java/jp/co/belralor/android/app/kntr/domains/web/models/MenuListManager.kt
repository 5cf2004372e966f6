/*
 * Serves menu ids, labels, links and icon bitmaps from a stored JSON list and unzipped icon files
 * when that stored copy is healthy, and from bundled resource arrays otherwise. Every public
 * getter calls isInternalMenuListHealthy first, so each call re-reads and re-parses the stored
 * JSON. prepareMenuList fetches a newer list and icon archive in the background and sets
 * isPreparing while it writes, so the getters fall back to resources until it finishes. The
 * resource arrays pair by position: index i of the ids array matches index i of the labels, links
 * and icons arrays.
 */
package jp.co.belralor.android.app.kntr.domains.web.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.R
import jp.co.belralor.android.app.kntr.extensions.getDrawableId
import jp.co.belralor.android.app.kntr.extensions.toDate
import jp.co.belralor.android.app.kntr.sharedmodels.InternalStorage
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Date

/**
 * expected json file format
 * {
 *     "updatedAt": "...",
 *     "items":[
 *         {....},
 *         {....}
 *     ]
 * }
 */
object MenuListManager {
    private const val fileName = "menu_list_android.json"
    private const val zipName = "menu_files_android.zip"

    /**
     * Set once a newer list passes the filter and cleared on error or completion; while true,
     * health checks fail, so readers never use files that are being rewritten.
     */
    private var isPreparing = false

    private fun allIconsExist(): Boolean {
        // Checks every icon of every stored item, not only the active ones; an empty items list
        // counts as all present.
        return getJsonList().items.flatMap { it.icons.asList() }.all { InternalStorage.fileExists(it.fileName) }
    }

    private fun getIndex(id: Int) : Int {
        val items = App.context.resources.getIntArray(R.array.menu_list_kntr_ids)
        // Returns -1 when the id is not in the bundled ids array.
        return items.indexOf(id)
    }

    private fun getItem(id: Int) : MenuListResponse.Item {
        // Searches all stored items, including ones outside their start/end window, and throws
        // when none matches.
        return getJsonList().items.find { it.id == id } ?: throw Exception("Menu item not found. id = $id")
    }

    internal fun getJsonList(): MenuListResponse {
        val json = InternalStorage.getString(fileName)
        // Parses the file again on every call; nothing is cached.
        return Gson().fromJson(json, MenuListResponse::class.java)
    }

    internal fun isInternalMenuListHealthy() : Boolean {
        return when {
            // Preparing is checked first, so a list being rewritten is never read even if its file
            // already exists.
            isPreparing -> {
                KntrLog.d("Internal menu is now preparing itself.")
                false
            }
            !InternalStorage.fileExists(fileName) -> {
                KntrLog.d("$fileName does not exist.")
                false
            }
            !allIconsExist() -> {
                KntrLog.d("Not all icons exist.")
                false
            }
            else -> {
                KntrLog.d("Internal menu list is healthy!")
                true
            }
        }
    }

    fun getIcons(id: Int) : ArrayList<Bitmap?> {
        val iconList = ArrayList<Bitmap?>()
        if (isInternalMenuListHealthy()) {
            getItem(id).icons.forEach {
                // The non-null assertion throws if a stored icon file exists but cannot be decoded
                // as a bitmap.
                iconList.add(InternalStorage.getBitmap(it.fileName)!!)
            }
        }else{
            KntrLog.d("getIcons : internal menu list was NOT healthy")
            val res = App.context.resources
            val ids = res.getIntArray(R.array.menu_list_kntr_ids)
            val icons = res.obtainTypedArray(R.array.menu_list_kntr_icons)
            val index = ids.indexOf(id)
            // Each entry of the icons array is itself an array of drawable names, so one id can
            // produce several bitmaps.
            icons.getTextArray(index).forEach { regularIconDrawable ->
                iconList.add(BitmapFactory.decodeResource(res,
                    res.getDrawableId(regularIconDrawable.toString())
                ))
            }
            // Releases the TypedArray; it must not be read after this call.
            icons.recycle()
        }
        return iconList
    }

    fun getId(link: String): Int {
        return if (isInternalMenuListHealthy()) {
            val idList = getMenuList()
            // Only items active now are searched, so the link of an expired item gives -1; each
            // getItem re-parses the JSON, once per id.
            idList.forEach {
                val item = getItem(it)
                if (link == item.link) {
                    return item.id
                }
            }
            -1
        }else {
            val links = getLinks()
            val index = links.indexOf(link)
            val ids = App.context.resources.getIntArray(R.array.menu_list_kntr_ids)
            // Covers both a link that is not found and a links array longer than the ids array.
            if (index < 0 || ids.size <= index) return -1
            ids[index]
        }
    }

    fun getLabelText(id: Int): String {
        return if (isInternalMenuListHealthy()) {
            getItem(id).label
        }else {
            val index = getIndex(id)
            val labels = App.context.resources.getStringArray(R.array.menu_list_kntr_labels)
            // Catches an ids array that is longer than the labels array.
            if (labels.size <= index)
                throw Exception("Invalid menu item. id=$id, index=$index, labels.size=${labels.size}")
            labels[index]
        }
    }

    fun getLink(id: Int): String {
        return if (isInternalMenuListHealthy()) {
            getItem(id).link
        }else {
            val res = App.context.resources
            val ids = res.getIntArray(R.array.menu_list_kntr_ids)
            val links = res.getStringArray(R.array.menu_list_kntr_links)
            // An unknown id returns an empty string, whereas getLabelText throws in the same case.
            if (ids.indexOf(id) == -1) ""
            else links[ids.indexOf(id)]
        }
    }

    fun getLinks(): ArrayList<String> {
        val linkList = ArrayList<String>()
        if (isInternalMenuListHealthy()) {
            getMenuList().forEach {
                // Links come out in active-id order; each getLink repeats the health check and the
                // parse.
                linkList.add(getLink(it))
            }
        } else {
            val items = App.context.resources.getStringArray(R.array.menu_list_kntr_links)
            items.forEach { linkList.add(it) }
        }
        return linkList
    }

    fun getMenuList(): ArrayList<Int> {
        val idList = ArrayList<Int>()
        if (isInternalMenuListHealthy()) {
            val now = Date()
            for (item in getJsonList().items) {
                // Both bounds are strict. Example: with startAt 10:00 and endAt 12:00, now 11:00
                // is included, but now 10:00 or 12:00 is excluded.
                if(item.startAt.toDate().before(now) && item.endAt.toDate().after(now))
                    idList.add(item.id)
            }
        } else {
            idList.addAll(App.context.resources.getIntArray(R.array.menu_list_kntr_ids).toList())
        }
        return idList
    }

    fun isIdValid(id: Int) : Boolean {
        // Ids of zero or below are rejected without reading any menu data.
        if (id <= 0) return false
        return getMenuList().contains(id)
    }

    /**
     * fetches newest menu informations, which are json file,
     * and archived icons, and stores them in internal storage.
     *
     * after finishing preparation,
     * onComplete receives the current menu list.
     */
    fun prepareMenuList(onComplete: (ArrayList<Int>) -> Unit) {
        /**
         * only if the stored list is not healthy or older than the fetched one,
         *  save latest json string to internal storage,
         *  then download the icon archive and unzip it into app's internal storage.
         */
        KntrLog.d("getMenuList start")
        // Stays false when the filter drops the response, so onComplete is skipped when the stored
        // list is already current.
        var shouldUpdate = false

        BrowseApiManager.getMenuListObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .filter { response ->
                KntrLog.d(Gson().toJson(response))
                if (isInternalMenuListHealthy()) {
                    // Only a strictly newer updatedAt passes; equal timestamps skip both
                    // downloads.
                    response.updatedAt.toDate().after(getJsonList().updatedAt.toDate())
                } else { true }
            }
            .doOnNext { isPreparing = true }
            .doOnNext { shouldUpdate = true }
            .observeOn(Schedulers.io())
            .doOnNext { response -> InternalStorage.putString(fileName, Gson().toJson(response)) }
            .flatMap { BrowseApiManager.getMenuIconZipObservable() }
            .doOnNext { response ->
                InternalStorage.putFile(zipName, response.bytes())
                // The JSON was saved before the archive was fetched, so if this step fails, the
                // new JSON stays stored and health then depends on whether the icons it lists
                // exist.
                InternalStorage.unzipFile(zipName)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {}, // every emitted element is ignored
                { isPreparing = false },
                {
                    // Runs on the main thread after all io-thread writes are done.
                    isPreparing = false
                    // onComplete is never called on error or when no update happened.
                    if (shouldUpdate) onComplete(getMenuList())
                }
            )
    }
}
