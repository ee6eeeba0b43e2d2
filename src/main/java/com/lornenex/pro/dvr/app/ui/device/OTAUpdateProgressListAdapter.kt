/*
 * Shows a vertical list of progress steps, each row with a name, an optional progress bar, a
 * state-coloured name, a state icon and a result text. Callers pass rows to submitItems, which
 * refills the adapter's own list and redraws every row; bind then reads that list by position. Row
 * state picks the text colour and icon, and the icon also depends on where the row sits: first,
 * middle or last. Taps reach mItemClickListener only through the result text, and only once the
 * listener has been assigned.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnItemActionListener
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseViewHolder
import app.player.model.TimelineElement

class OTAUpdateProgressListAdapter :
    RecyclerView.Adapter<OTAUpdateProgressListAdapter.OTAProgressInfoViewHolder>() {

    /**
     * Declared lateinit and never assigned here; the click handler checks isInitialized, so taps
     * before assignment are ignored rather than throwing.
     */
    lateinit var mItemClickListener: OnItemActionListener<TimelineElement>

    /**
     * The adapter's backing list; submitItems changes it in place, but assigning a new list
     * directly skips the redraw that submitItems does.
     */
    var items: MutableList<TimelineElement> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OTAProgressInfoViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ota_progress, parent, false)
        return OTAProgressInfoViewHolder(v)
    }

    /**
     * Replaces the contents rather than the reference, then rebinds every row with
     * notifyDataSetChanged.
     */
    fun submitItems(list: List<TimelineElement>) {
        if (list !== this.items) {
            this.items.clear()
            if (list.isNotEmpty()) {
                this.items.addAll(list)
            }
        } else if (list.isNotEmpty()) {
            // Reached when the caller passed the adapter's own list, so clearing first would also
            // empty the source; the copy keeps the rows.
            val targetList = ArrayList(list)
            this.items.clear()
            this.items.addAll(targetList)
        } else {
            this.items.clear()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: OTAProgressInfoViewHolder, position: Int) {
        holder.bind(position)
    }

    inner class OTAProgressInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {

        val stateIcon: AppCompatImageView = getView(R.id.iv_progress_state)!! as AppCompatImageView
        val nameView: TextView = getView(R.id.tv_progress_name)!! as TextView
        val resultView: TextView = getView(R.id.tv_progress_result)!! as TextView
        val progressBar: ProgressBar = getView(R.id.pg_ota_progress_bar)!! as ProgressBar

        init {
            resultView.setOnClickListener { view ->
                val pos = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or laid out, and
                // indexing items with it would throw.
                if (pos != RecyclerView.NO_POSITION &&
                    this@OTAUpdateProgressListAdapter::mItemClickListener.isInitialized
                ) {
                    mItemClickListener.onItemAction(items[pos], pos, view)
                }
            }
        }

        override fun bind(position: Int) {
            val element = items[position]
            nameView.text = element.itemName

            // view type 1 carries a progress value
            if (element.viewType == 1) {
                if (progressBar.visibility != View.VISIBLE) {
                    progressBar.visibility = View.VISIBLE
                }
                // The real value goes to the secondary bar, and the primary bar fills only at
                // completion: 45 gives secondary 45 and primary 0, while 100 gives both 100.
                progressBar.secondaryProgress = element.itemProgressVal
                if (element.itemProgressVal == 100) {
                    progressBar.progress = 100
                } else {
                    progressBar.progress = 0
                }
            } else {
                // INVISIBLE keeps the bar's space, so rows without a value keep the same layout.
                progressBar.visibility = View.INVISIBLE
            }

            // Reset on every bind because holders are recycled; otherwise a failed row's result
            // text could stay on a reused holder.
            resultView.visibility = View.INVISIBLE
            resultView.text = element.itemFailName

            // -1 failed, 0 waiting, 1 running, anything else succeeded
            when (element.itemState) {
                -1 -> {
                    // Assigning flags replaces every paint flag, which is why anti-aliasing is
                    // turned back on on the next line.
                    resultView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                    resultView.paint.isAntiAlias = true
                    resultView.visibility = View.VISIBLE
                    nameView.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.ota_state_error)
                    )
                    // Failure has a single icon whatever the row's position; the other states use
                    // a _0 icon for the first row and _1 for the rest.
                    stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_fail_0)
                }
                0 -> {
                    nameView.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.ota_state_normal)
                    )
                    if (position == 0) {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_normal_0)
                    } else {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_normal_1)
                    }
                }
                1 -> {
                    nameView.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.main_color)
                    )
                    if (position == 0) {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_running_0)
                    } else {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_running_1)
                    }
                }
                else -> {
                    nameView.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.ota_state_success)
                    )
                    if (position == 0) {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_success_0)
                    } else {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_success_1)
                    }
                }
            }

            // The last row overrides the icon chosen above; in a one-row list, position 0 is also
            // the last, so the _last icon wins.
            if (position == items.size - 1) {
                when (element.itemState) {
                    -1 -> {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_fail_last)
                    }
                    0 -> {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_normal_last)
                    }
                    1 -> {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_running_last)
                    }
                    else -> {
                        stateIcon.setBackgroundResource(R.drawable.shape_ota_progress_success_last)
                    }
                }
            }
        }
    }
}
