package com.lornenex.pro.dvr.app.base

import me.yokeyword.fragmentation.SupportActivity

/**
 * Base of the app's plain activities. Fragmentation's SupportActivity gives loadRootFragment,
 * findFragment and onBackPressedSupport; the device-message manager learns of each activity
 * through the lifecycle callbacks MyApplication registers.
 */
abstract class BaseActivity : SupportActivity()
