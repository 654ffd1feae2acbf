/*
 * Pages through one match list of users and shows them in a LinearLayout with a "more" button.
 * MatchUsersViewModel takes a loader function, tracks the page number, the end flag and the
 * location it sends, and appends each page to users. MatchListPage observes users, rebuilds every
 * row and lets subclasses bind each row's actions through bindRow. The first load waits for a
 * location from LocationUtils and then fetches page 1; later loads come from the "more" button.
 */
package app.match

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.R
import app.util.request
import app.util.showError
import common.ui.base.action.ChatActionHandler
import kotlinx.coroutines.launch
import pub.fury.im.features.user.CityUserInfo
import pub.fury.im.features.user.UsersPage
import pub.fury.im.util.location.LocationUtils
import pub.fury.lib.meta.ApiResult
import retrofit2.Call
import app.network.ApiResponse

/** The users of one match list, page by page, with how far each is from [location]. */
open class MatchUsersViewModel(private val load: suspend (sid: String, page: Int, lat: String, lng: String) -> Call<out ApiResponse<out UsersPage>>) {
    val users = MutableLiveData<List<CityUserInfo>>(emptyList())
    var location: Location? = null
    var isEnd = false
    /**
     * The last page that loaded successfully, or 0 before any load.
     */
    private var page = 0

    /** Loads the first page again ([refresh]) or the next one. */
    suspend fun fetch(refresh: Boolean) {
        // After pages 1 and 2 have loaded, page is 2 and a non-refresh fetch asks for page 3. A
        // refresh always asks for page 1.
        val next = if (refresh) 1 else page + 1
        // Without a location, both coordinates are sent as empty strings.
        val lat = location?.latitude?.toString().orEmpty()
        val lng = location?.longitude?.toString().orEmpty()
        @Suppress("UNCHECKED_CAST")
        when (val r = request { sid -> load(sid, next, lat, lng) as Call<ApiResponse<UsersPage>> }) {
            is ApiResult.Success -> {
                // page advances only on success, so after a failed fetch the next one asks for the
                // same page number.
                page = next
                isEnd = r.data.isEnd
                // A refresh replaces the list, and any other fetch appends the new page. A null
                // page list adds nothing.
                users.value = (if (refresh) emptyList() else users.value.orEmpty()) + r.data.list.orEmpty()
            }
            is ApiResult.Error -> r.error.showError()
        }
    }

    fun markLiked(id: Long) {
        // Marks every entry with that user id as liked. The list is replaced, not changed in
        // place, so observers redraw.
        users.value = users.value.orEmpty().map { if (it.userInfo.id == id) it.copy(liked = true) else it }
    }
}

/** A list of users from the match page: one row a user, a button for the next page. */
abstract class MatchListPage<VM : MatchUsersViewModel> : Fragment() {
    abstract val viewModel: VM

    val navigator: ChatActionHandler get() = chatActionHandler()

    abstract fun bindRow(row: View, item: CityUserInfo, position: Int)

    open fun loadNext() {
        // This is tied to the fragment's lifecycle, not the view's.
        lifecycleScope.launch { viewModel.fetch(false) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.page_match_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.matchList)
        val more = view.findViewById<View>(R.id.matchListMore)
        more.setOnClickListener { loadNext() }
        viewModel.users.observe(viewLifecycleOwner) { users ->
            list.removeAllViews()
            users.forEachIndexed { i, item ->
                val row = layoutInflater.inflate(R.layout.item_match_user, list, false)
                row.findViewById<TextView>(R.id.matchUserName).text = item.userInfo.name
                // A null distance shows blank; a distance of 3 shows "3km".
                row.findViewById<TextView>(R.id.matchUserDistance).text = item.distance?.let { "${it}km" } ?: ""
                bindRow(row, item, i)
                list.addView(row)
            }
            // The "more" button hides once the last successful page reported isEnd.
            more.visibility = if (viewModel.isEnd) View.GONE else View.VISIBLE
        }
        // Fetches only when the list is empty, so a recreated view keeps what was loaded. The
        // first fetch waits for the location callback.
        if (viewModel.users.value.isNullOrEmpty()) LocationUtils.getLocation(requireContext(), "match") { location ->
            viewModel.location = location
            lifecycleScope.launch { viewModel.fetch(true) }
        }
    }

    /** Runs [block] on a row's click, in the page's lifetime. */
    fun View.onClickLaunch(block: suspend () -> Unit) {
        // Makes the view visible before attaching the click, so calling this also shows a button
        // that starts hidden.
        visibility = View.VISIBLE
        setOnClickListener { lifecycleScope.launch { block() } }
    }
}
