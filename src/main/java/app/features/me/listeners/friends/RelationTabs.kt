/*
 * Defines the Retrofit endpoint that lists the signed-in user's relations of one type, and a
 * ListView tab fragment for each type. A tab fetches when its view is created and whenever refresh
 * is called. It fills a simple adapter with nicknames and opens the tapped user's page through the
 * host's router.
 */
package app.features.me.listeners.friends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.chat.page.TabRefreshable
import app.network.ApiProvider
import app.network.ApiResponse
import app.util.request
import app.util.showError
import kotlinx.coroutines.launch
import pub.fury.im.features.user.UserInfo
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The signed-in user's relations: [FRIENDS] (mutual likes), [LIKE_ME] (who likes me), [I_LIKE] (whom I like). */
interface RelationApi {
    /**
     * Sent as a form-encoded POST carrying the session id and the relation type, one of the
     * companion constants below.
     */
    @FormUrlEncoded
    @POST("sns/titan/relation")
    fun relation(@Field("sid") sid: String, @Field("type") type: String): Call<ApiResponse<List<UserInfo>>>

    companion object {
        const val FRIENDS = "friends"
        const val LIKE_ME = "like_me"
        const val I_LIKE = "i_like"

        suspend fun getApi(): RelationApi = ApiProvider.DEFAULT.service(RelationApi::class.java)
    }
}

/** One relation tab: the users of relation [type] by nickname; a tap opens the user's page. */
abstract class RelationTabFragment(private val type: String) : Fragment(), TabRefreshable {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = refresh()

    /** Fetches the list again; before the view exists, onViewCreated fetches it. */
    override fun refresh() {
        // Returns without fetching when the view does not exist yet or is not a ListView, so a
        // call before onViewCreated does nothing.
        val list = view as? ListView ?: return
        // The request is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            when (val users = request { sid -> RelationApi.getApi().relation(sid, type) }) {
                is ApiResult.Error -> users.error.showError()
                is ApiResult.Success -> {
                    // A null nickname shows as an empty row. Each success replaces the adapter
                    // instead of updating the old one.
                    list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, users.data.map { it.name.orEmpty() })
                    // The click handler indexes the same users.data the adapter was built from, so
                    // a row's position maps straight to its user.
                    list.setOnItemClickListener { _, _, position, _ ->
                        (requireActivity() as RouterActivity).router.navigate("user", mapOf("userInfo" to users.data[position]))
                    }
                }
            }
        }
    }
}

class FriendsTabFragment : RelationTabFragment(RelationApi.FRIENDS)

class LikeMeTabFragment : RelationTabFragment(RelationApi.LIKE_ME)

class ILikeTabFragment : RelationTabFragment(RelationApi.I_LIKE)
