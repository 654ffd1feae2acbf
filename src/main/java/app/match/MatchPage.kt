/*
 * Wires the match screen when its view is created: header cards sharing one MatchController, a
 * match button that gets the location and then requests a match, a scene log followed by the
 * broadcast list, and an ad that follows CheckInRepository's item. The two private helpers draw
 * the match results and the broadcasts, and their taps run in the view's lifecycle scope, so they
 * are cancelled with the view.
 */
package app.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.R
import app.download.CheckInRepository
import app.util.request
import app.util.showError
import app.util.showToast
import com.bumptech.glide.Glide
import com.bxsk.android.features.match.HeaderItemModel
import com.bxsk.android.features.match.MatchDanmu
import com.bxsk.android.widget.DraggableImageView
import kotlinx.coroutines.launch
import pub.fury.im.features.user.CityUserInfo
import pub.fury.im.util.location.LocationUtils
import pub.fury.lib.meta.ApiResult

/** Matching: the cards to the like, recommend and same-city lists, a voice match, the match broadcast and the ad. */
class MatchPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.page_match, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // chatActionHandler casts the activity to RouterActivity, so the page must be hosted by
        // one. The controller is built once per view and shared by every card.
        val controller = MatchController(chatActionHandler(), activity)
        val cards = view.findViewById<LinearLayout>(R.id.matchHeaderCards)
        // Cards are added in HEADERS order, one TextView each.
        HEADERS.forEach { model ->
            cards.addView(TextView(context).apply {
                text = model.title
                setPadding(24, 24, 24, 24)
                setOnClickListener(MatchCardClickListener(this, true, this, 500, model, controller))
            })
        }
        // Counts match requests. It lives in this call's closures, so it restarts at 0 whenever
        // the view is recreated.
        var times = 0
        view.findViewById<View>(R.id.matchButton).setOnClickListener {
            LocationUtils.getLocation(requireContext(), "match") { location ->
                viewLifecycleOwner.lifecycleScope.launch {
                    // A null location sends both coordinates as empty strings.
                    val lat = location?.latitude?.toString().orEmpty()
                    val lng = location?.longitude?.toString().orEmpty()
                    // ++times runs before the call, so the first tap sends 1 and the second sends
                    // 2. The sid is passed twice.
                    when (val r = request { sid -> MatchApi.getApi().fetchMatch(sid, lat, lng, ++times, sid) }) {
                        is ApiResult.Success -> showMatched(r.data.user)
                        is ApiResult.Error -> r.error.showError()
                    }
                }
            }
        }
        // The scene log is awaited and its result ignored before the broadcasts are fetched. An
        // error from the fetch leaves the broadcast box as it was.
        viewLifecycleOwner.lifecycleScope.launch {
            request { sid -> MatchApi.getApi().reportSceneLog(sid, "enter", "match") }
            val broadcasts = request { sid -> MatchApi.getApi().fetchBroadcast(sid) }
            if (broadcasts is ApiResult.Success) showBroadcasts(view.findViewById(R.id.matchBroadcasts), broadcasts.data.list.orEmpty())
        }
        val ad = view.findViewById<DraggableImageView>(R.id.matchAd)
        // Each new item hides or shows the ad. On a non-null item the image is reloaded and the
        // click listener replaced.
        CheckInRepository.liveData.observe(viewLifecycleOwner) { item ->
            ad.visibility = if (item == null) View.GONE else View.VISIBLE
            if (item == null) return@observe
            Glide.with(ad).load(item.imageUrl).into(ad)
            ad.setOnClickListener(DelayedClickListener(ad, true, ad, 500, ViewCreatedCallback(this), item))
        }
    }

    private fun showMatched(user: CityUserInfo?) {
        // The view can be gone by the time the match answer arrives, and then nothing is shown.
        val box = view?.findViewById<View>(R.id.matchedUser) ?: return
        box.visibility = if (user == null) View.GONE else View.VISIBLE
        // A null user hides the box and only shows a toast.
        if (user == null) return showToast("暂时没有匹配到人")
        box.findViewById<TextView>(R.id.matchedUserName).text = "${user.userInfo.name} ${user.distance ?: ""}km"
        box.findViewById<View>(R.id.matchedSayHi).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch { UserDetailCoroutine(UserDetailHolder(this@MatchPage), user.userInfo)() }
        }
    }

    private fun showBroadcasts(box: LinearLayout, lines: List<MatchDanmu>) {
        // Clearing first makes each call replace the lines rather than append to them.
        box.removeAllViews()
        lines.forEach { line ->
            box.addView(TextView(context).apply {
                text = line.text
                setOnClickListener {
                    viewLifecycleOwner.lifecycleScope.launch { onBroadcastTapAction(this@MatchPage, line.userId.toString(), chatActionHandler()) }
                }
            })
        }
    }

    /** The page, as its ad's click reaches it. */
    class ViewCreatedCallback(val page: MatchPage)

    companion object {
        val HEADERS = listOf(
            HeaderItemModel("喜欢我的", "matchLike"),
            HeaderItemModel("推荐", "matchRecommend"),
            HeaderItemModel("同城", "matchCity")
        )
    }
}
