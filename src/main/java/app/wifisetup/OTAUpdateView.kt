/*
 * View type with no callbacks beyond those of MvpView.
 */
package app.wifisetup

import com.lordenor.lib.mvp.MvpView

interface OTAUpdateView : MvpView
