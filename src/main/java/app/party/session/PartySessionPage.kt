/*
 * Runs a party room screen around one PartySessionVM, built lazily from the party argument and
 * kept for the fragment's life. View creation wires a TextRows list whose taps open the avatar
 * menu and whose scrolling pages in more members. It also sets observers for members, top user and
 * detail, then loads the detail, the first members page and the top user. TextRows is also the
 * adapter of PartyListPage, whose taps open the party route with the chosen PartyInfo.
 */
package app.party.session

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.util.request
import app.util.showError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pub.fury.im.imsdk.session.party.PartyInfo
import pub.fury.lib.meta.ApiResult
import pub.fury.platform.router.ui.RouterActivity
import kotlin.jvm.internal.Ref

/**
 * The `party` route (argument `party`, a [PartyInfo]): the room's detail (closing when it is no
 * longer valid), its top "wealth" user, its members page by page with the avatar menu (report,
 * invite), the ranking pages and the red packet.
 */
class PartySessionPage : Fragment() {
    /**
     * Seeding detail with the argument lets the title show before the refresh, and the cast throws
     * if the argument is not a PartyInfo. The VM outlives the view, so its page count and members
     * carry over when the view is recreated.
     */
    private val vm by lazy { PartySessionVM(partyId()).apply { detail.value = sessionInfo() as PartyInfo } }
    /**
     * The running members-page load. A new one starts only when this is null or finished.
     */
    private var loading: Job? = null

    fun getVM() = vm

    fun sessionInfo() = requireArguments().getSerializable("party")

    fun partyId() = (sessionInfo() as PartyInfo).id

    fun dialogHost() = (requireActivity() as RouterActivity).router

    /**
     * Null before the view exists or after it is gone.
     */
    fun listAdapter() = view?.findViewById<RecyclerView>(R.id.partyRows)?.adapter

    /**
     * Tied to the fragment's lifecycle, not the view's, and runs on the main thread.
     */
    fun launchOnUi(block: suspend CoroutineScope.() -> Unit) = lifecycleScope.launch(Dispatchers.Main, block = block)

    /**
     * Reports a null result to the router for this page.
     */
    fun close() = dialogHost().onAction(this, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.party_session_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getOrNull makes a tap on a position the member list no longer has do nothing.
        val rows = TextRows { i -> vm.members.value?.getOrNull(i)?.let { showAvatarMenu(it.userId) } }
        view.findViewById<RecyclerView>(R.id.partyRows).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = rows
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // RecyclerView calls this on every scroll step and after layout changes.
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = loadMoreNearEnd(rv)
            })
        }
        vm.members.observe(viewLifecycleOwner) { list -> rows.show(list.map { it.name.orEmpty() }) }
        vm.topUser.observe(viewLifecycleOwner) { user ->
            view.findViewById<TextView>(R.id.partyTopUser).text = user?.let { getString(R.string.party_top_user, it.name) }
        }
        view.findViewById<View>(R.id.partyCharmRank).setOnClickListener { openRanking("rank") }
        view.findViewById<View>(R.id.partyRichRank).setOnClickListener { openRanking("wealth") }
        vm.detail.observe(viewLifecycleOwner) { info ->
            view.findViewById<TextView>(R.id.partyTitle).text = info.title
            view.findViewById<TextView>(R.id.partyRedPacket).apply {
                // A redPacketId of 0 hides the button. The listener is set again on each new
                // detail.
                visibility = if (info.redPacketId != 0L) View.VISIBLE else View.GONE
                setOnClickListener { viewLifecycleOwner.lifecycleScope.launch { openRedPacket(this@apply, info.redPacketId) } }
            }
        }
        // The detail refresh finishes first. The members page then runs in a child job stored in
        // loading, so scrolling won't start a duplicate. The top-user fetch runs alongside it,
        // because launch does not wait.
        viewLifecycleOwner.lifecycleScope.launch {
            RefreshSessionDetailJob(this@PartySessionPage)()
            loading = launch { GetLastPageAndNotifyJob(vm)() }
            GetTopUserInfoJob(vm)()
        }
    }

    /** Loads the next page of members once the list shows its end. */
    private fun loadMoreNearEnd(rv: RecyclerView) {
        val nearEnd = Ref.BooleanRef()
        // The checker writes its verdict into nearEnd.
        ScrollPositionChecker(this, nearEnd)(rv)
        if (nearEnd.element && loading?.isActive != true) {
            loading = viewLifecycleOwner.lifecycleScope.launch { GetLastPageAndNotifyJob(vm)() }
        }
    }

    private fun showAvatarMenu(userId: Long) {
        // Item 0 reports the user, and any other item runs the send job. Both run in the
        // fragment's scope.
        AlertDialog.Builder(requireContext()).setItems(R.array.party_avatar_menu) { _, which ->
            lifecycleScope.launch { if (which == 0) AvatarMenuReportJob(this@PartySessionPage, userId)() else AvatarMenuSendJob(this@PartySessionPage, userId)() }
        }.show()
    }

    private fun openRanking(type: String) = dialogHost().navigate("partyRanking", mapOf("party_id" to partyId(), "type" to type))

    private suspend fun openRedPacket(button: TextView, id: Long) {
        // Opening comes first, and its failure is shown and ends the call. The button text changes
        // only when both calls succeed: amount 5 with 3 of 10 opened fills red_packet_got with 5,
        // 3 and 10. A failed detail leaves the text unchanged.
        val opened = request { sid -> PartyApi.getApi().openRedPacket(sid, id) }
        if (opened is ApiResult.Error) return opened.error.showError()
        val detail = request { sid -> PartyApi.getApi().getRedPacketDetail(sid, id) }
        if (opened is ApiResult.Success && detail is ApiResult.Success) {
            button.text = getString(R.string.red_packet_got, opened.data.amount, detail.data.opened.orEmpty().size, detail.data.count)
        }
    }
}

/** A list of one-line rows; a tap gives the row's position. */
class TextRows(private val onClick: (Int) -> Unit = {}) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Replaced whole by show, never edited in place.
    private var rows = emptyList<String>()

    fun show(rows: List<String>) {
        this.rows = rows
        // Rebinds every row, since the new list is not compared with the old one.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 32, 32, 32) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = rows[position]
        // The position is read at tap time, so it follows later changes. It is
        // RecyclerView.NO_POSITION while the holder is not bound.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}

/** The `partyList` route: the party rooms; a tap opens one. */
class PartyListPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { id = R.id.partyRows; layoutManager = LinearLayoutManager(context); setBackgroundColor(Color.WHITE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            when (val parties = request { sid -> PartyApi.getApi().getPartyList(sid) }) {
                is ApiResult.Error -> parties.error.showError()
                is ApiResult.Success -> {
                    // The captured list is the one the rows show, so tap index i picks list[i]. A
                    // null list gives no rows.
                    val list = parties.data.list.orEmpty()
                    (view as RecyclerView).adapter = TextRows { i ->
                        (requireActivity() as RouterActivity).router.navigate("party", mapOf("party" to list[i]))
                    }.apply { show(list.map { "${it.title}（${it.memberCount}人）" }) }
                }
            }
        }
    }
}
