package app.player.model

/**
 * 时间轴内容
 */
data class TimelineElement(
    var itemId: Int,
    var itemName: String = "",
    var itemState: Int,
    var itemFailName: String = "",
    var itemProgressVal: Int = 0,
    var viewType: Int
)
