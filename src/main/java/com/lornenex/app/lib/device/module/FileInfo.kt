package com.lornenex.app.lib.device.module

/**
 * Key that groups files by group name, media type and folder.
 */
data class FileInfo(val groupName: String?, val mediaType: Int, val folderName: String?)
