package com.lordenor.lib.widget

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose header rows stay pinned to the top while their group scrolls.
 */
abstract class PinnedHeaderAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * True for the rows that pin.
     */
    abstract fun isPinnedPosition(position: Int): Boolean
}
