/*
 * Reads and writes files by bare name in the app's private files directory, as bitmaps, text or
 * raw bytes. It also extracts a zip archive stored there into the same directory and then deletes
 * the archive.
 */
package jp.co.belralor.android.app.kntr.sharedmodels

import android.content.Context
import android.graphics.BitmapFactory
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.zip.ZipInputStream
import jp.co.belralor.android.app.kntr.App
import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog
import kotlin.text.Charsets

object InternalStorage {

    /**
     * Returns null when the files directory is unavailable; the stream is closed after decoding.
     */
    fun getBitmap(name: String) = App.context.filesDir?.let{
        FileInputStream("$it/$name").use(BitmapFactory::decodeStream)
    }

    fun getFile(name: String) = App.context.filesDir?.let {
        File("$it/$name")
    }

    /**
     * Throws if the file is missing. The buffer is sized from available(), and the bytes are
     * decoded as UTF-8.
     */
    fun getString(name: String): String? {
        var res: String
        val fIn = FileInputStream("${App.context.filesDir}/$name")
        try {
            val bin = ByteArray(fIn.available())
            fIn.read(bin)
            res = String(bin, charset = Charsets.UTF_8)
        } finally {
            fIn.close()
        }
        return res
    }

    /**
     * Returns false when the path cannot be resolved.
     */
    fun fileExists(name: String): Boolean =
            App.context.getFileStreamPath(name)?.exists()?: false

    @Throws(IOException::class)
    fun putFile(name: String, bytes: ByteArray) {
        KntrLog.d("saving $name...")
        var fOut: FileOutputStream? = null
        try {
            // MODE_PRIVATE replaces any existing file with that name.
            fOut = App.context.openFileOutput(name, Context.MODE_PRIVATE)
            fOut?.write(bytes)
        } finally {
            fOut?.close()
        }

    }

    fun putString(name: String, body: String) {
        val fOut = App.context.openFileOutput(name, Context.MODE_PRIVATE)
        try {
            fOut?.write(body.toByteArray(Charset.defaultCharset()))
        } finally {
            fOut?.close()
        }
    }

    fun removeFile(name: String) {
        App.context.deleteFile(name)
    }

    fun unzipFile(name: String) {
        try {
            App.context.filesDir?.let {
                val zIn = ZipInputStream(BufferedInputStream(FileInputStream("$it/$name")))

                val buf = ByteArray(1024)
                do {
                    var fOut: FileOutputStream? = null
                    val entry = zIn.nextEntry
                    if (entry != null) {
                        // Each entry is written flat under its own name; openFileOutput rejects
                        // names that contain a path separator.
                        fOut = App.context.openFileOutput(entry.name, Context.MODE_PRIVATE)
                        do {
                            val len = zIn.read(buf)
                            // read returns -1 at the end of the current entry, not at the end of
                            // the whole archive.
                            if (len == -1) break
                            fOut?.write(buf, 0, len)
                        } while (true)
                        fOut?.close()
                        zIn.closeEntry()
                    } else {
                        break
                    }
                } while (true)
                zIn.close()
                // This is reached only if every entry extracted without an IOException, so a
                // failed extraction leaves the archive in place.
                removeFile(name)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
