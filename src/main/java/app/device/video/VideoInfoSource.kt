/*
 * Contract that looks up VideoInfo for a file on the device, emitted through an Observable.
 */
package app.device.video

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.VideoInfo
import io.reactivex.rxjava3.core.Observable

interface VideoInfoSource {
    fun fetchVideoInfo(deviceFileInfo: DeviceFileInfo): Observable<VideoInfo>
}
