package app.storage

import android.os.StatFs

object StorageUtils {
    /**
     * Free bytes available to the app on the volume of stat.
     */
    @JvmStatic
    fun getAvailableSize(stat: StatFs): Long = stat.availableBlocksLong * stat.blockSizeLong
}
