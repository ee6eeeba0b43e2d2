/*
 * Turns the configuration's attachment URI strings into Uri objects, logging and dropping any
 * entry whose parsing throws, so one bad string does not lose the others.
 */
package attachment

import android.content.Context
import android.net.Uri

import config.ReportConfiguration
import logging.CrashReporting.log
import logging.CrashReporting.logTag

class DefaultAttachmentProvider : AttachmentUriProvider {
    override fun getAttachmentUris(context: Context, configuration: ReportConfiguration): List<Uri> {
        return configuration.attachmentUris().mapNotNull {
            try {
                Uri.parse(it)
            } catch (e: Exception) {
                log.e(logTag, "Failed to parse Uri $it", e)
                // Returning null makes mapNotNull leave this entry out.
                null
            }
        }
    }
}
