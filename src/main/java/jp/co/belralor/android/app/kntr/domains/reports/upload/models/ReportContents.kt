/*
 * Mutable holder for one report's comment and optional photo file or stream.
 */
package jp.co.belralor.android.app.kntr.domains.reports.upload.models

import java.io.File
import java.io.InputStream

class ReportContents {
    var comment: String = ""
    var photoFile: File? = null
    var photoStream: InputStream? = null
}
