/*
 * Shows the recorder's settings as a list and sends each tapped row to one of four places: its own
 * screen, a confirmation dialog, a text-entry dialog, or a drop-down option popup. The fragment is
 * the view for SettingDevicePresenter. It asks the presenter to load settings in onLazyInitView,
 * receives them through showSettingList, and turns user choices into presenter calls such as
 * setDeviceSetting, setSsid, setDevicePassword or formatSdCard. The popup window, its adapter and
 * the dimming overlay fl_view are built on the first showOptions call and reused afterwards.
 * selectedIndex carries the tapped row position from SettingItemClickListener to
 * OptionClickListener, and showOptions relies on fl_view and the popup sizes set in initToolbar.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnItemActionListener
import app.res.R2
import app.wifisetup.SettingDevicePresenter
import app.wifisetup.SettingView
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.exception.DeviceWifiException
import com.lornenex.app.lib.device.exception.SdCardException
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.dialog.CommonAlertDialog
import com.lordenor.lib.utils.ToastUtil
import com.lordenor.lib.widget.MyDividerItemDecoration
import com.gyf.immersionbar.ImmersionBar
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException

class SettingListFrag : BaseMVPFragment<SettingView, SettingDevicePresenter>(), SettingView {
    private lateinit var recycler_view_setting_list: RecyclerView
    /**
     * Overlay behind the popup: showOptions makes it visible, the popup's dismiss listener hides
     * it again, and tapping it closes the popup.
     */
    private lateinit var fl_view: FrameLayout
    private var adapter:SettingListAdapter ?= null
    /**
     * Position of the last row that opened the option popup; OptionClickListener reads it when an
     * option is picked, so it must be set before the popup appears.
     */
    private var selectedIndex:Int = 0
    /**
     * Built only on the first showOptions call, which is why every use checks isInitialized first.
     */
    private lateinit var mPopupWindow: PopupWindow
    private var popRecyclerView:RecyclerView ?= null
    private var popAdapter:SettingPopListAdapter ?= null
    /**
     * These three pixel values stay 0 until initToolbar reads them from dimension resources.
     */
    private var popXoff:Int = 0
    private var popDefWidth:Int = 0
    private var popDefHeight:Int = 0
    /**
     * Lazy delegates mean each listener is created once and the same instance is handed out on
     * every get call.
     */
    private val itemListenerDelegate: Lazy<SettingItemClickListener> = lazy { createItemListener() }
    private val optionListenerDelegate: Lazy<OptionClickListener> = lazy { createOptionListener() }
    // region SettingDeviceView 实现接口
    override fun onPasswordSet() {
        showRestartWifiDialog()
    }
    /**
     * A null list formats with the default index "1", and a single option formats with that
     * option's index. With two or more options a picker appears, and its choice flows through
     * DiskFormatListener into the same confirmation dialog.
     */
    override fun showSdCardOptions(sdCardInfo: ArrayList<SdCardInfo.ListBean.OptionBean>?) {
        if (sdCardInfo == null) {
            showFormatSdDialog()
        } else if(sdCardInfo.size == 1){
            showFormatSdDialog(sdCardInfo[0].index.toString())
        } else  {
            val dialogFrag = DiskFormatDialogFrag.newInstance(sdCardInfo)
            dialogFrag.listener = DiskFormatListener(dialogFrag, this)
            dialogFrag.show(childFragmentManager, DiskFormatDialogFrag::class.java.name)
        }
    }
    override fun onWiFiRestarted() {

    }
    override fun onFormatSdSuccess() {
        // Reading resources needs the fragment to be attached, so the toast is skipped once it has
        // been removed.
        if(isAdded) {
            ToastUtil.showToastText(resources.getString(R2.StringRes2.alert_format_sd_succeed))
        }
    }
    override fun onSettingItemUpdated(pos: Int) {
        adapter?.notifyItemChanged(pos)
    }
    override fun onSsidSet(success: Boolean) {
        // On success the restart dialog appears, and confirming it calls presenter.restartWiFi.
        if (success) {
            showRestartWifiDialog()
        } else {
            ToastUtil.showToastText(getString(R2.StringRes2.alert_dvr_failure))
        }
    }
    override fun onDeviceSettingResult(success: Boolean) {
        if (success) {
            ToastUtil.showToastText(getString(R2.StringRes2.alert_dvr_succeed))
        } else {
            ToastUtil.showToastText(getString(R2.StringRes2.alert_dvr_failure))
        }
    }
    override fun hideLoading() {
        if(isAdded) {
            ToastUtil.showToastText(resources.getString(R2.StringRes2.alert_dvr_reset_succeed))
        }
    }
    // endregion

    override fun createPresenter(): SettingDevicePresenter {
        return SettingDevicePresenter(_mActivity)
    }
    
    override fun getToolbarTitle(): String? {
        // The toolbar title is the SSID the presenter reports for the current connection.
        return presenter.getConnectedSsid()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_device_setting
    }

    override fun initToolbar() {
        super.initToolbar()

        // Status bar styling is applied only when the app runs under this one application ID.
        if(requireContext().packageName == "com.lornenex.app.dvr.third.audi") {
            //修改状态栏颜色
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(R.id.status_bar)
                .statusBarDarkFont(true)
                .init()
        }

        recycler_view_setting_list = findViewById(R.id.recycler_view_setting_list) as RecyclerView
        fl_view = findViewById(R.id.fl_view) as FrameLayout

        // showOptions uses these values for the popup's horizontal offset, its fixed width and its
        // capped height.
        popXoff = _mActivity.resources.getDimensionPixelOffset(R.dimen.pop_xoff)
        popDefWidth = _mActivity.resources.getDimensionPixelOffset(R.dimen.pop_def_width)
        popDefHeight = _mActivity.resources.getDimensionPixelOffset(R.dimen.pop_def_height)

        // Row taps from the list adapter all go through the shared SettingItemClickListener.
        adapter = SettingListAdapter().also {
            it.itemClickListener = getItemListener()
        }
        recycler_view_setting_list.adapter = adapter
        val divider = ContextCompat.getDrawable(_mActivity, R.drawable.item_setting_divider)
        val vProfitDecoration = MyDividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL, divider)
        recycler_view_setting_list.addItemDecoration(vProfitDecoration)

        // Only dismisses the popup; fl_view is hidden by the popup's own dismiss listener.
        fl_view.setOnClickListener {
            // 关闭PopupWindow
            if (::mPopupWindow.isInitialized && mPopupWindow.isShowing) {
                mPopupWindow.dismiss()
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        // Once the popup exists, back is consumed only when it closes a showing popup, and
        // otherwise false is returned without calling super. The base handling runs only while no
        // popup has ever been built.
        return if(::mPopupWindow.isInitialized) {
            if (mPopupWindow.isShowing) {
                mPopupWindow.dismiss()
                true
            } else {
                false
            }
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Settings are requested when the lazy init runs, and the result arrives through
        // showSettingList.
        presenter.loadSettings()
    }

    override fun showSettingList(list: List<DeviceSettingItemInfo>) {
        // The items are replaced only if the adapter exists, which is after initToolbar; an
        // earlier call is silently ignored.
        adapter?.let {
            it.items = list
        }
    }

    override fun onEmergencyRecChanged(isEmergencyRec: Boolean, clearFileFinished: Boolean) {
        // Only a change into emergency recording triggers the presenter's delayed stop.
        if (isEmergencyRec) {
            presenter.stopRecordingDelayed()
        }
    }

    override fun isInterceptBack(): Boolean {
        return true
    }

    override fun showError(code: Int, msg: String?, err: Throwable?) {
        if (err != null) {
            err.printStackTrace()
        }
        // SocketTimeoutException and SocketException are both IOException subclasses, so the
        // IOException test alone already covers them. Any I/O or DeviceWifiException leaves the
        // screen through backHome.
        if (err is SocketTimeoutException || err is SocketException || err is IOException || err is DeviceWifiException) {
            backHome()
        } else if (err is SdCardException) {
            ToastUtil.showToastText(_mActivity.resources.getString(R2.StringRes2.sd_not_found))
        } else {
            super.showError(code, msg, err)
        }
    }

    //region 创建和点击事件监听
    private fun createItemListener(): SettingItemClickListener {
        return SettingItemClickListener(this)
    }

    private fun getItemListener(): SettingItemClickListener {
        return itemListenerDelegate.value
    }

    private fun createOptionListener(): OptionClickListener {
        return OptionClickListener(this)
    }

    private fun getOptionListener(): OptionClickListener {
        return optionListenerDelegate.value
    }
    //endregion

    //region 展示自定义PopupWindow
    override fun showOptions(optionList: List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean>, targetView: View, maxTextLength: Int) {
        // The first call builds the popup. Later calls close a popup that is already showing
        // before reusing it, so tapping another row moves the popup to the new anchor.
        if(!::mPopupWindow.isInitialized) {
            mPopupWindow = createPopupWindow()
        } else {
            if(mPopupWindow.isShowing) {
                mPopupWindow.dismiss()
            }
        }
        popAdapter?.items = optionList
        val itemCount =  popAdapter!!.itemCount
        // More than five options give the fixed popDefHeight, so the list scrolls; five or fewer
        // wrap their content. For example, 8 options use popDefHeight and 3 options use
        // WRAP_CONTENT.
        val popHeight = if(itemCount > 5) {
            popDefHeight
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        var popWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        // Labels shorter than 12 characters get the fixed popDefWidth; longer ones wrap so the
        // text fits. For example, maxTextLength 11 gives popDefWidth and 12 gives WRAP_CONTENT.
        if(maxTextLength < 12) {
            popWidth = popDefWidth
        }
        mPopupWindow.height = popHeight
        mPopupWindow.width = popWidth
        fl_view.visibility = View.VISIBLE
        mPopupWindow.showAsDropDown(targetView, popXoff, 0, Gravity.END)
        // isAboveAnchor is only known after showAsDropDown has placed the window, so the
        // background is picked afterwards. Different drawables are used for a popup above the row
        // and one below it.
        val background = if(mPopupWindow.isAboveAnchor) {
            ContextCompat.getDrawable(_mActivity, R.drawable.ic_pop)
        } else {
            ContextCompat.getDrawable(_mActivity, R.drawable.ic_pop_bottom)
        }
        popRecyclerView!!.background = background
    }
    //endregion

    //region 创建自定义PopupWindow
    private fun createPopupWindow(): PopupWindow {
        // Inflated with no parent because the view becomes the popup's content view.
        val inflate = LayoutInflater.from(_mActivity).inflate(R.layout.pop_content_recycler_view, null)
        popRecyclerView = inflate.findViewById(R.id.recycler_view_pop_list)
        val decoration = DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(_mActivity, R.drawable.setting_divider)
        decoration.setDrawable(drawable!!)
        popAdapter = SettingPopListAdapter()

        popRecyclerView!!.let { recyclerView ->
            recyclerView.addItemDecoration(decoration)
            recyclerView.adapter = popAdapter
            // The option listener is attached once, here, and survives every later item swap in
            // showOptions.
            popAdapter?.listener = getOptionListener()
            mPopupWindow = PopupWindow(_mActivity, null, R.style.style_pop).also {
                // Every way of closing the popup ends here, whether an overlay tap, back press,
                // option pick or re-show, so the overlay is always hidden with it.
                it.setOnDismissListener {
                    // 隐藏遮罩层
                    fl_view.visibility = View.GONE
                }
            }
            mPopupWindow.contentView = inflate
        }

        // Returns the same instance it just stored in mPopupWindow, so the caller's assignment
        // repeats the field value.
        return mPopupWindow
    }
    //endregion

    //region 设置项点击
    class SettingItemClickListener(frag: SettingListFrag): OnItemActionListener<DeviceSettingItemInfo> {
        private val mFrag = frag

        override fun onItemAction(entity: DeviceSettingItemInfo, pos: Int, view: View) {
            val itemId = entity.itemId
            // Rows whose itemId matches none of the listed commands fall to the else branch and
            // open the option popup.
            when(itemId) {
                DeviceConstants.CMD_SET_PLATE_NUMBER -> {
                    val intent = Intent(mFrag.requireContext(), SettingPlateNumberAct::class.java)
                    mFrag.startActivity(intent)
                }
                DeviceConstants.CMD_SET_SSID -> {
                    // SSID editing is disabled for one specific application ID; the tap does
                    // nothing there.
                    if(mFrag.requireContext().packageName != "com.youqin.dvrpv.renshi") {
                        mFrag.showResetWifiSsidDialog()
                    }
                }
                DeviceConstants.CMD_SET_SSID_PWD -> {
                    mFrag.showResetWifiPwdDialog()
                }
                DeviceConstants.CMD_FORMAT_SD -> {
                    // The status result comes back through showSdCardOptions, or through showError
                    // with an SdCardException.
                    mFrag.presenter.loadSdCardStatus()
                }
                DeviceConstants.CMD_RESET_DVR -> {
                    mFrag.showResetDvrDialog()
                }
                "3012" -> {
                }
                DeviceConstants.CMD_SD_SIZE -> {
                    mFrag.start(DiskInfoFrag())
                }
                else -> {
                    // The row position is stored before asking the presenter, so
                    // OptionClickListener can later report which setting the picked option belongs
                    // to.
                    mFrag.selectedIndex = pos
                    val binder = entity.optionList
                    val itemValue = entity.itemValue
                    // Passes the row's option list, its current value and the tapped view to the
                    // presenter.
                    mFrag.presenter.showWiFiOptions(binder, itemValue, view)
                }
            }
        }
    }
    //endregion

    //region Wi-Fi设置选项点击
    class OptionClickListener(frag: SettingListFrag): OnItemActionListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean> {
        private val mFrag = frag

        override fun onItemAction(entity: WiFiMenuInfo.ItemBean.MenuListBean.OptionBean, pos: Int, view: View) {
            // The setting is sent before the popup closes, using the row index saved when the
            // popup was opened.
            mFrag.presenter.setDeviceSetting(mFrag.selectedIndex, entity)
            if(mFrag::mPopupWindow.isInitialized && mFrag.mPopupWindow.isShowing) {
                mFrag.mPopupWindow.dismiss()
            }
        }
    }
    //endregion

    //region 常用对话框
    private fun showRestartWifiDialog(isOneBtn: Boolean = false) {
        // The default false uses the two-button layout; true uses the one-button layout.
        val layoutRes = if(isOneBtn) {
            R.layout.layout_alert_base_one
        } else {
            R.layout.layout_alert_base
        }
        val dialog = CommonAlertDialog(_mActivity, layoutRes = layoutRes)
        dialog.setTitle(R2.StringRes2.alert_restart_wifi_effect)
        dialog.setMsg(R2.StringRes2.alert_warning_restart_wifi_effect)
        // Not cancelable, so the dialog closes only through its buttons.
        dialog.setCancelable(false)
        dialog.listener = object : CommonAlertDialog.Listener() {
            // Sends the generic button click to onSureClick, so a single-button layout still
            // restarts Wi-Fi.
            override fun onButtonClick(dialog: CommonAlertDialog?) {
                onSureClick(dialog)
            }

            override fun onSureClick(dialog: CommonAlertDialog?) {
                super.onSureClick(dialog)
                presenter.restartWiFi()
            }
        }
        dialog.show()
    }

    /**
     * The default index "1" is used when showSdCardOptions received no option list.
     */
    private fun showFormatSdDialog(index:String = "1") {
        val alertDialog = CommonAlertDialog(_mActivity, R.style.style_load_dialog, R.layout.layout_alert_base)
        alertDialog.setTitle(R2.StringRes2.warning)
        alertDialog.setMsg(R2.StringRes2.alert_warning_format_sd)
        alertDialog.listener = object : CommonAlertDialog.Listener() {
            override fun onCancelClick(dialog: CommonAlertDialog?) {
                super.onCancelClick(dialog)
                dialog!!.dismiss()
            }

            override fun onSureClick(dialog: CommonAlertDialog?) {
                // The dialog is dismissed before formatting starts; nothing is formatted unless
                // the user confirms.
                super.onSureClick(dialog)
                dialog!!.dismiss()
                presenter.formatSdCard(index)
            }
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun showResetDvrDialog() {
        val alertDialog = CommonAlertDialog(_mActivity, R.style.style_load_dialog, R.layout.layout_alert_base)
        alertDialog.setTitle(R2.StringRes2.warning)
        alertDialog.setMsg(R2.StringRes2.alert_warning_reset_dvr)
        alertDialog.listener = object : CommonAlertDialog.Listener() {
            override fun onCancelClick(dialog: CommonAlertDialog?) {
                super.onCancelClick(dialog)
                dialog?.dismiss()
            }

            // The factory reset is requested only after explicit confirmation; cancel just closes
            // the dialog.
            override fun onSureClick(dialog: CommonAlertDialog?) {
                super.onSureClick(dialog)
                dialog?.dismiss()
                presenter.resetFactory()
            }
        }
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun showResetWifiPwdDialog() {
        // The LengthFilter stops typing at 20 characters, and the validator requires 8 to 20.
        // Seven characters show the length toast and keep the dialog open; eight call
        // setDevicePassword and close it.
        showEditDialog(
            R2.StringRes2.alert_reset_wifi_pwd,
            20,
            R2.StringRes2.alert_reset_wifi_pwd_hint,
            "",
            object : InputValidator {
                override fun validate(result: String): Boolean {
                    return if (result.length < 8 || result.length > 20) {
                        if (isAdded) {
                            ToastUtil.showToastText(resources.getString(R2.StringRes2.toast_wifi_pwd_length_error))
                        }
                        false
                    } else {
                        presenter.setDevicePassword(result)
                        true
                    }
                }
            })
    }

    private fun showResetWifiSsidDialog() {
        // Same flow as the password dialog but accepts 4 to 20 characters. For example, "abc" is
        // rejected and "abcd" is sent to presenter.setSsid.
        showEditDialog(
            R2.StringRes2.alert_reset_wifi_ssid,
            20,
            R2.StringRes2.alert_reset_wifi_ssid_hint,
            "",
            object : InputValidator {
                override fun validate(result: String): Boolean {
                    return if (result.length < 4 || result.length > 20) {
                        if (isAdded) {
                            ToastUtil.showToastText(resources.getString(R2.StringRes2.toast_wifi_ssid_length_error))
                        }
                        false
                    } else {
                        presenter.setSsid(result)
                        true
                    }
                }
            })
    }

    /**
     * Builds a custom text-entry dialog. The sure button passes the text to validator, which both
     * checks it and makes the presenter call, and the dialog closes only when validate returns
     * true. The cancel button hides the keyboard and closes without validating.
     */
    private fun showEditDialog(
        titleResId: Int,
        maxLength: Int,
        hintResId: Int,
        initText: String,
        validator: InputValidator
    ) {
        // The input manager is taken from the application context so it does not depend on this
        // fragment's view.
        val imm = _mActivity.application.getSystemService(Context.INPUT_METHOD_SERVICE)
                as InputMethodManager
        val view = LayoutInflater.from(_mActivity).inflate(R.layout.dialog_edit_hint, null)
        val title = view.findViewById<TextView>(R.id.dialog_title)
        val cancel = view.findViewById<TextView>(R.id.alert_cancel)
        val sure = view.findViewById<TextView>(R.id.alert_sure)
        val edit = view.findViewById<EditText>(R.id.dialog_edit)
        val hint = view.findViewById<TextView>(R.id.dialog_hint)
        view.background = ColorDrawable(Color.WHITE)

        val dialog = Dialog(_mActivity, R.style.style_load_dialog)
        dialog.setContentView(view)
        // Hides the soft keyboard however the dialog is dismissed, including after a successful
        // validation.
        dialog.setOnDismissListener { dialogInterface ->
            imm.hideSoftInputFromWindow(dialog.window!!.decorView.windowToken, 0)
        }
        dialog.window!!.setBackgroundDrawableResource(R.drawable.rectangle_alert_bg_white)
        // The dialog is shown first; title, hint, text and listeners are filled in on the
        // already-inflated view afterwards.
        dialog.show()

        title.setText(titleResId)
        hint.setText(hintResId)
        edit.setText(initText)
        // Caps typed input at maxLength characters, so validators never see anything longer from
        // typing.
        edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        edit.setSelection(initText.length)
        sure.setOnClickListener {
            val input = edit.text.toString()
            if (validator.validate(input)) {
                dialog.dismiss()
            }
        }
        cancel.setOnClickListener {
            imm.hideSoftInputFromWindow(dialog.window!!.decorView.windowToken, 0)
            dialog.dismiss()
        }
        edit.setSelection(initText.length)
        sure.setOnClickListener {
            val input = edit.text.toString()
            if (validator.validate(input)) dialog.dismiss()
        }
        cancel.setOnClickListener {
            imm.hideSoftInputFromWindow(dialog.window!!.decorView.windowToken, 0)
            dialog.dismiss()
        }
    }
    //endregion

    //region 输入框
    interface InputValidator {
        /**
         * Return true to let the edit dialog close, or false to keep it open; any side effect such
         * as sending the value belongs inside the implementation.
         */
        fun validate(result: String): Boolean
    }
    //endregion

    //region SD卡格式化监听
    private class DiskFormatListener(
        private val dialogFrag: DiskFormatDialogFrag,
        private val frag: SettingListFrag
    ): DiskFormatDialogFrag.OnOptionSelectedListener {

        /**
         * Closes the picker first, then opens the format confirmation with the chosen index;
         * formatting happens only after that confirmation.
         */
        override fun onOptionSelected(optionInfo: SdCardInfo.ListBean.OptionBean) {
            dialogFrag.dismiss()
            frag.showFormatSdDialog(optionInfo.index.toString())
        }
    }
    //endregion
}
