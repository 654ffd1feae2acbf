package app.download

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a tab bar: a title string and a page for each position; it knows the page shown. */
abstract class TabPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var primaryFragment: Fragment? = null

    abstract fun getTitleIds(): Array<Int>

    abstract fun createFragment(position: Int): Fragment

    override fun getCount(): Int = getTitleIds().size

    override fun getItem(position: Int): Fragment = createFragment(position)

    override fun getPageTitle(position: Int): CharSequence = context.getString(getTitleIds()[position])

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        primaryFragment = item as? Fragment
    }
}
