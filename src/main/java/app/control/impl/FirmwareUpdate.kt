/*
 * Emits the steps as TimelineElements, and an Int result when one step's state or progress
 * changes.
 */
package app.control.impl

import app.player.model.TimelineElement
import io.reactivex.rxjava3.core.Observable

/**
 * 固件更新步骤
 */
interface FirmwareUpdate {
    fun observeSteps(): Observable<List<TimelineElement>>

    fun observeStepUpdate(position: Int, state: Int, progress: Int): Observable<Int>
}
