/*
 * Acts as an ACRA ReportSender that writes each crash report to a local log file. The file name is
 * built from the device info's ssId, or "unknown" when device info or ssId is null, plus
 * "_crash.log". The content is the report rendered in the configured format. If rendering throws,
 * a message with the stack trace is written in its place.
 */
package sender

import android.content.Context
import android.util.Log

import com.lornenex.app.lib.device.utils.DeviceInfoRepository
import com.lordenor.lib.utils.LogManager
import com.lordenor.lib.utils.LogUtils

import org.acra.config.CoreConfiguration

import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter

import org.acra.data.CrashReportData

import org.acra.sender.ReportSender

class ReportFileSender(val config: CoreConfiguration) : ReportSender {

    override fun send(context: Context, errorContent: CrashReportData) {
        // The file is written before send returns, as the sender's process may end right after.
        writeReportToFile(context, this@ReportFileSender, errorContent)
    }

    companion object {
        private fun writeReportToFile(
            context: Context, instance: ReportFileSender, errorContent: CrashReportData
        ) {
            val deviceInfo = DeviceInfoRepository.getInstance(context).getDeviceInfo()
            val logFile = LogUtils.getLogFile(
                context,
                LogUtils.buildFileName(deviceInfo?.ssId ?: "unknown", "_crash.log")
            )

            val logContent = try {
                // Fields follow config.reportContent order. They are joined by newlines, with
                // nested values joined by newline and tab, and without URL encoding.
                instance.config.reportFormat.toFormattedString(
                    errorContent, instance.config.reportContent, "\n", "\n\t",
                    false
                )
            } catch (e: Exception) {
                "Failed to convert Report to text ," + LogManager.stackTraceOf(e)
            }

            try {
                // FileOutputStream opens without append, so an existing file with the same name is
                // overwritten. use closes the writer even if writing throws.
                BufferedWriter(
                    OutputStreamWriter(
                        FileOutputStream(
                            logFile
                        ),
                        Charsets.UTF_8
                    )
                ).use { writer ->
                    writer.write(logContent)
                    // Ends the file with a line separator after the report.
                    writer.newLine()
                }
            } catch (e: Exception) {
                // Write failures are only logged.
                Log.e("MySender", "Error writing report to file: ${e.message ?: "未知异常"}")
            }
        }
    }
}
