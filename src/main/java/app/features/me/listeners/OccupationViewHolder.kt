package app.features.me.listeners

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One row of the occupation list: the row is its text. */
class OccupationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField
    val textView: TextView = view as TextView
}
