/*
 * Item with a fixed id and name and a mutable selection flag.
 */
package app.player.model

data class PlayerChooseInfo(
    val itemId: Int,
    val itemName: String,
    var isSelected: Boolean
)
