/*
 * Tells ACRA to send crash reports through ReportFileSender; AutoService registers this factory so
 * ACRA can discover it.
 */
package com.lornenex.pro.dvr.app.ui.acra

import android.content.Context
import com.google.auto.service.AutoService
import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory
import sender.ReportFileSender

@AutoService(ReportSenderFactory::class)
class MySenderFactory : ReportSenderFactory {
    override fun create(context: Context, config: CoreConfiguration): ReportSender {
        return ReportFileSender(config)
    }
}
