package com.lornenex.pro.dvr.app.base

import androidx.fragment.app.DialogFragment

/**
 * Base of the dialog fragments; Fragmentation has no dialog base class, so this is AndroidX's.
 */
abstract class BaseSupportDialogFrag : DialogFragment()
