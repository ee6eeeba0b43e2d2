package app.connect

import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.NetManagerUtils
import io.reactivex.rxjava3.core.Observable

class NetworkHelperImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), NetworkHelper {

    /**
     * Network requests held for an earlier hotspot are released before joining the saved one.
     */
    override fun connectNetwork(connectInfo: DeviceConnectInfo): Observable<Boolean> {
        return NetManagerUtils.getInstance(mContext).releaseCallbacks()
    }
}
