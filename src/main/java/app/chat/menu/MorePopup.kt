package app.chat.menu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.util.dp

/** The drop-down of a page's "more" button: one row for each item (its index and title), a tap gives the index. */
class MorePopup {
    fun create(context: Context, focusable: Boolean, items: List<Pair<Int, Int>>, onClick: (Int) -> Unit): PopupWindow {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusable)
        items.forEach { (index, title) ->
            list.addView(TextView(context).apply {
                setText(title)
                setPadding(dp(16), dp(10), dp(16), dp(10))
                setOnClickListener { onClick(index) }
            })
        }
        popup.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        popup.isOutsideTouchable = true
        return popup
    }
}
