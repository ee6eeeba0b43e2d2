/*
 * Passes each FileInfo through unchanged, for use as an RxJava map function.
 */
package com.lornenex.app.lib.device.impl

import com.lornenex.app.lib.device.bean.FileInfo
import io.reactivex.rxjava3.functions.Function

object FileInfoIdentityMapper : Function<FileInfo, FileInfo> {
    override fun apply(t: FileInfo) = t

}
