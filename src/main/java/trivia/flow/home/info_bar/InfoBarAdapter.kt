/*
 * Feeds InfoUiItem pages to a RecyclerView through ListAdapter. Each item's InfoItemType ordinal
 * is its view type; onCreateViewHolder maps it back to one of four layouts, inflates it into a
 * full-size page, and keeps only that layout's button, image and text views in an InfoVH. bind
 * fills whichever of those views exist and wires the button. Contest pages call the constructor
 * callbacks with the contest key, while text and image pages go through openTarget.
 */
package trivia.flow.home.info_bar

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import coil.load
import trivia.feature.home.domain.model.InfoItemType
import trivia.flow.core.screen.BaseScreenHost
import trivia.flow.home.databinding.InfobarImageonlyViewBinding
import trivia.flow.home.databinding.InfobarPlaynowViewBinding
import trivia.flow.home.databinding.InfobarSingleplayerViewBinding
import trivia.flow.home.databinding.InfobarTextonlyViewBinding
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.setVisible
import trivia.ui_adapter.core.show
import trivia.ui_adapter.home.model.InfoUiItem

/**
 * The pages of the home info bar: a hint or fact as text or image, or an instant contest (play
 * now, single player) that opens from its button. A text or image page with a click target opens
 * the target's screen, or its web address.
 */
class InfoBarAdapter(
    private val openPlaynowContest: (String) -> Unit,
    private val openSinglePlayerContest: (String) -> Unit
) : ListAdapter<InfoUiItem, InfoBarAdapter.InfoVH>(itemCallback) {

    companion object {
        private val itemCallback = object : DiffUtil.ItemCallback<InfoUiItem>() {
            // Pages count as the same entry when type and content match. Any other difference that
            // equals detects counts as a content change and rebinds that page.
            override fun areItemsTheSame(oldItem: InfoUiItem, newItem: InfoUiItem) =
                oldItem.type == newItem.type && oldItem.content == newItem.content
            override fun areContentsTheSame(oldItem: InfoUiItem, newItem: InfoUiItem) = oldItem == newItem
        }
    }

    /**
     * The new list is diffed against the current one with itemCallback, so unchanged pages are not
     * rebound.
     */
    fun setItems(items: List<InfoUiItem>) = submitList(items)

    /**
     * The ordinal is turned back into the enum in onCreateViewHolder, so both sides depend on the
     * same enum order.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoVH {
        // The inflated layout is attached to this page, which fills the parent in both directions.
        val page = FrameLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        val inflater = LayoutInflater.from(parent.context)
        // This when covers every InfoItemType, so adding a type will not compile until it has a
        // layout here.
        return when (InfoItemType.values()[viewType]) {
            // Text pages have no image view and the other pages have no text view; bind skips
            // whichever is null.
            InfoItemType.TEXT_ONLY -> InfobarTextonlyViewBinding.inflate(inflater, page).let { InfoVH(page, it.buttonImageOnly, null, it.textOnly) }
            InfoItemType.IMAGE_ONLY -> InfobarImageonlyViewBinding.inflate(inflater, page).let { InfoVH(page, it.buttonImageOnly, it.imageOnly, null) }
            InfoItemType.PLAY_NOW -> InfobarPlaynowViewBinding.inflate(inflater, page).let { InfoVH(page, it.buttonImageOnly, it.imageOnly, null) }
            InfoItemType.SINGLE_PLAYER -> InfobarSingleplayerViewBinding.inflate(inflater, page).let { InfoVH(page, it.buttonImageOnly, it.imageOnly, null) }
        }
    }

    override fun onBindViewHolder(holder: InfoVH, position: Int) = holder.bind(getItem(position))

    /**
     * An inner class, so bind can reach the adapter's contest callbacks.
     */
    inner class InfoVH(
        view: View,
        private val button: android.widget.Button,
        private val image: android.widget.ImageView?,
        private val text: android.widget.TextView?
    ) : RecyclerView.ViewHolder(view) {

        fun bind(item: InfoUiItem) {
            // content is the text on text pages and the image url on the others; only the view
            // that exists receives it.
            text?.text = item.content
            image?.load(item.content)
            // Set on every bind because a recycled holder still shows the previous page's label.
            button.text = item.clickTargetText.orEmpty()
            when (item.type) {
                InfoItemType.PLAY_NOW -> {
                    button.show()
                    // Without a contest key the button is shown, but tapping it does nothing.
                    button.setOnClickListener { item.instantContestKey?.let(openPlaynowContest) }
                }
                InfoItemType.SINGLE_PLAYER -> {
                    button.show()
                    button.setOnClickListener { item.instantContestKey?.let(openSinglePlayerContest) }
                }
                InfoItemType.TEXT_ONLY, InfoItemType.IMAGE_ONLY -> {
                    // Visibility is set on every bind, so a reused holder does not keep the last
                    // page's button.
                    button.setVisible(item.clickTarget != null)
                    button.setOnClickListener { openTarget(item) }
                }
            }
        }

        private fun openTarget(item: InfoUiItem) {
            val context = itemView.context
            val internal = item.clickTarget?.internal
            val external = item.clickTarget?.external
            // An internal target wins over an external one. A host that is not a BaseScreenHost
            // ignores the tap. A target with neither a screen nor a non-blank address hides the
            // button when tapped.
            when {
                internal != null -> (context as? BaseScreenHost)?.openScreen(internal.screenTag, internal.containerTag)
                !external.isNullOrBlank() -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(external)))
                else -> button.hide()
            }
        }
    }
}
