/*
 * Sets up a list page once its layout is inflated. onViewCreated installs the optional header and
 * footer on refreshLayout, points refresh and load-more at this page, and then attaches the Epoxy
 * controller to recyclerView. The controller is built on first read and dropped in onDestroyView,
 * so each new view gets a fresh one. Subclasses supply the layout and the controller, and override
 * onRefresh and onLoadMore, which do nothing here.
 */
package core.ui.page.refresh

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import common.ui.base.action.ChatActionHandler
import pub.fury.platform.router.ui.RouterActivity

/**
 * A page showing a list under pull-to-refresh and load-more: its layout holds a SmartRefreshLayout
 * `refreshLayout` around an EpoxyRecyclerView `recyclerView`, and an `emptyView`.
 */
abstract class RefreshListPage : Fragment(), OnRefreshLoadMoreListener {
    abstract val layoutId: Int

    private var _controller: EpoxyController? = null
    /**
     * Reading this before the fragment is attached throws, as requireContext does; reading it
     * after onDestroyView builds a new controller.
     */
    val controller: EpoxyController get() = _controller ?: createController(requireContext()).also { _controller = it }

    val navigator: ChatActionHandler get() = (requireActivity() as RouterActivity).router

    abstract fun createController(context: Context): EpoxyController

    open fun createRefreshHeader(): RefreshHeader? = null

    open fun createRefreshFooter(): RefreshFooter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each config block runs only if the view holds that id; a layout without it skips the
        // block silently.
        configRefreshLayout {
            createRefreshHeader()?.let { setRefreshHeader(it) }
            createRefreshFooter()?.let { setRefreshFooter(it) }
            setOnRefreshLoadMoreListener(this@RefreshListPage)
        }
        configRecyclerView {
            setController(controller)
            // Rows that come in above the first while the list shows its top (the banners, after the
            // first feeds) show at the top, rather than above the row the list is anchored on.
            controller.adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0 && !canScrollVertically(-1)) scrollToPosition(0)
                }
            })
        }
    }

    override fun onDestroyView() {
        // Clearing this lets the next onViewCreated build a new controller rather than reuse the
        // one bound to the old RecyclerView.
        _controller = null
        super.onDestroyView()
    }

    fun configRefreshLayout(block: SmartRefreshLayout.() -> Unit) {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.block()
    }

    fun configRecyclerView(block: EpoxyRecyclerView.() -> Unit) {
        view?.findViewById<EpoxyRecyclerView>(R.id.recyclerView)?.block()
    }

    fun showEmpty() {
        // showEmpty and showContent toggle only these two views, and the refresh layout stays
        // visible. Both do nothing while the fragment has no view.
        view?.findViewById<View>(R.id.emptyView)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.recyclerView)?.visibility = View.GONE
    }

    fun showContent() {
        view?.findViewById<View>(R.id.emptyView)?.visibility = View.GONE
        view?.findViewById<View>(R.id.recyclerView)?.visibility = View.VISIBLE
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {}

    override fun onLoadMore(refreshLayout: RefreshLayout) {}
}
