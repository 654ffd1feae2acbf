/*
 * Shows a party's ranking as numbered text rows. The view is a RecyclerView built in code, and a
 * fresh RankingViewModel is made on each view creation. The loader picked by the type argument
 * fills its list or error, and the observers turn these into rows or an error message.
 */
package app.party.ranking

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.party.session.TextRows
import app.util.showError
import com.bxsk.android.features.session.party.TopItem
import kotlinx.coroutines.launch
import pub.fury.lib.meta.Failure

/** A party's top list as last loaded, and the failure of the last load. */
class RankingViewModel {
    val list = MutableLiveData<List<TopItem>?>()
    val error = MutableLiveData<Failure?>()
}

/** The `partyRanking` route (`party_id`, `type`: "rank" the charm list, "wealth" the rich list). */
class RankingPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { id = R.id.partyRows; layoutManager = LinearLayoutManager(context); setBackgroundColor(Color.WHITE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rows = TextRows().also { (view as RecyclerView).adapter = it }
        // The view model is not retained, so recreating the view loads the list again.
        val vm = RankingViewModel()
        vm.list.observe(viewLifecycleOwner) { list ->
            rows.show(list.orEmpty().mapIndexed { i, it -> "${i + 1}. ${it.userInfo?.name}  ${it.value}" })
        }
        vm.error.observe(viewLifecycleOwner) { it?.showError() }
        // Bundle.getLong gives 0 when party_id is absent.
        val partyId = requireArguments().getLong("party_id")
        viewLifecycleOwner.lifecycleScope.launch {
            // Any type other than "rank", a missing one included, loads the rich list.
            if (requireArguments().getString("type") == "rank") CharmDataLoader(vm, partyId).load() else RichDataLoader(vm, partyId).load()
        }
    }
}
