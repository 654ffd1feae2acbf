package app.download

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The pages of a ViewPager2 tab set: one fragment and one title a position. */
abstract class FragmentTabsAdapter(manager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(manager, lifecycle) {
    abstract fun getItem(position: Int): Fragment

    abstract fun getTitleResIds(): Array<Int>

    override fun createFragment(position: Int): Fragment = getItem(position)

    override fun getItemCount(): Int = getTitleResIds().size
}
