/*
 * Runtime exception that keeps the list of Uris it was built with.
 */
package com.lornenex.app.lib.device.exception

import android.net.Uri

class FileDelException(uriList: List<Uri>) : RuntimeException() {
    var dataList: List<Uri>? = uriList
        private set
}
