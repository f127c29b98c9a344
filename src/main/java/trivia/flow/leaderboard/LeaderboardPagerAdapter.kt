/*
 * Supplies three leaderboard tabs to a ViewPager and keeps a handle on each page it creates.
 * bindPage and setLoading forward to those pages and do nothing for a page not yet instantiated.
 */
package trivia.flow.leaderboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import trivia.library.localization.R
import trivia.ui_adapter.leaderboard.model.ProfileUIModel

internal class LeaderboardPagerAdapter(
    private val context: Context,
    private val refresh: (Int) -> Unit,
) : PagerAdapter() {

    /**
     * There are always three slots, which fixes getCount at 3; a slot stays null until the pager
     * instantiates that position.
     */
    private val pages = mutableListOf<LeaderboardPage?>(null, null, null)

    fun bindPage(position: Int, data: List<ProfileUIModel>, me: ProfileUIModel?) {
        pages[position]?.bindData(data, me)
    }

    fun setLoading(show: Boolean = true) {
        pages[0]?.setLoading(show)
        pages[1]?.setLoading(show)
        pages[2]?.setLoading(show)
    }

    /**
     * Each page view is its own key object, as instantiateItem returns it.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = (view == obj as View)

    override fun getCount(): Int = pages.size

    /**
     * Any position other than 0 or 1 gets the all-time title.
     */
    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> context.getString(R.string.leaderboard_daily)
        1 -> context.getString(R.string.leaderboard_this_week)
        else -> context.getString(R.string.leaderboard_all_time)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return LeaderboardPage(context, refresh, position).also {
            // -1 by -1 is MATCH_PARENT for width and height, so the page fills the pager.
            container.addView(it, -1, -1)
            pages[position] = it
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
