/*
 * Builds a plain white RecyclerView that lists the occupations from the occupation_array string
 * resource. When a row is tapped, the page hands that occupation's name back through the host
 * RouterActivity's router.onAction.
 */
package app.features.me.listeners

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import pub.fury.im.features.user.OccupationTypeModel
import pub.fury.platform.router.ui.RouterActivity

/** The `occupationTwinListSelect` route: the occupation list; the one tapped goes back by its name. */
class OccupationSelectPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            id = R.id.occupationList
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(context)
            adapter = OccupationAdapter().apply {
                occupations = resources.getStringArray(R.array.occupation_array).map { OccupationTypeModel(it) }
                // This requires the host activity to be a RouterActivity, because the cast is made
                // when a row is tapped.
                itemClickListener = { (requireActivity() as RouterActivity).router.onAction(this@OccupationSelectPage, it.name) }
            }
        }
}
