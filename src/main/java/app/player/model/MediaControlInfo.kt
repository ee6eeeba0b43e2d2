/*
 * Mutable tab id and name pair that can be Java-serialized.
 */
package app.player.model

import java.io.Serializable

data class MediaControlInfo(var tabId: Int, var tabName: String) :
    Serializable
