package com.lornenex.pro.dvr.app.widget

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottom sheet for the action dialogs.
 */
class MyBottomSheetDialog(context: Context) : BottomSheetDialog(context)
