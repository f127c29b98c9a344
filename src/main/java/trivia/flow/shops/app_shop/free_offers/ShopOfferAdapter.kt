/*
 * Shows a list of shop offers in a RecyclerView and binds each offer's logo, texts, install action
 * and wildcard counts into its row. The adapter picks one of two row layouts per item from the
 * model's isLastElement flag. onCreateViewHolder builds the matching holder, and onBindViewHolder
 * passes the model to it. Both holders hand their work to the shared bindModel in
 * BaseItemViewHolder, because both layouts embed the same offer binding. The four colors are
 * resolved once at construction and passed down on every bind.
 */
package trivia.flow.shops.app_shop.free_offers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import java.util.Locale
import kotlin.properties.Delegates
import trivia.flow.shops.databinding.WildcardOfferBottomViewBinding
import trivia.flow.shops.databinding.WildcardOfferMiddleViewBinding
import trivia.flow.shops.databinding.WildcardOfferViewBinding
import trivia.library.assets.R
import trivia.ui_adapter.core.getColorFromResource
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadImageSized
import trivia.ui_adapter.core.show
import trivia.ui_adapter.shop.model.ShopOfferPresentModel

/**
 * installListener receives the bound model's url when that row's install label is tapped.
 */
class ShopOfferAdapter(
    private val installListener:(url: String) -> Unit,
    context: Context,
    private val glideRequests: RequestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Colors are read from the context once at construction, so the context is not kept as a
     * field.
     */
    private val colorExtraHealth: Int =
        context.getColorFromResource(R.color.shop_offer_extra_health)
    private val colorDoubleAnswer: Int =
        context.getColorFromResource(R.color.shop_offer_double_answer)
    private val colorEliminateChoice: Int =
        context.getColorFromResource(R.color.shop_offer_eliminate_choice)
    private val colorMixed: Int = context.getColorFromResource(R.color.shop_offer_mixed)

    /**
     * Any assignment, even of an equal list, calls notifyDataSetChanged and rebinds every visible
     * row, because no diffing is done.
     */
    var items: List<ShopOfferPresentModel> by Delegates.observable(
        emptyList()
    ) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The view type is an enum ordinal, and onCreateViewHolder compares against the same ordinals.
     * It follows the model's flag, not the position, so any number of items can get the bottom
     * layout.
     */
    override fun getItemViewType(position: Int) = items[position].run {
        if (isLastElement) ShopOfferViewType.LAST.ordinal
        else ShopOfferViewType.MIDDLE.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class always matches the view type created in onCreateViewHolder, so the else
        // branch is not reached for holders from this adapter.
        when (holder) {
            is OfferMiddleViewHolder -> holder.bind(
                items[position],
                installListener,
                colorExtraHealth,
                colorDoubleAnswer,
                colorEliminateChoice,
                colorMixed,
                glideRequests
            )
            is OfferLastViewHolder -> holder.bind(
                items[position],
                installListener,
                colorExtraHealth,
                colorDoubleAnswer,
                colorEliminateChoice,
                colorMixed,
                glideRequests
            )
            else -> {
                throw RuntimeException("Unknown stage")
            }
        }
    }

    /**
     * Any viewType other than the MIDDLE or LAST ordinal throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == ShopOfferViewType.MIDDLE.ordinal) {
            OfferMiddleViewHolder(
                WildcardOfferMiddleViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else if (viewType == ShopOfferViewType.LAST.ordinal) {
            OfferLastViewHolder(
                WildcardOfferBottomViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            throw RuntimeException("Unknown stage")
        }

    /**
     * Both row layouts expose a wildcardOfferBinding of the same type, so the binding logic lives
     * here once; root becomes the ViewHolder's itemView.
     */
    open class BaseItemViewHolder(
        private val root: View,
        private val itemBinding: WildcardOfferViewBinding
    ) : RecyclerView.ViewHolder(root) {
        fun bindModel(
            model: ShopOfferPresentModel,
            installListener: (url: String) -> Unit,
            colorExtraHealth: Int,
            colorDoubleAnswer: Int,
            colorEliminateChoice: Int,
            colorMixed: Int,
            glideRequests: RequestManager
        ) {
            itemBinding.imageLogo.loadImageSized(glideRequests, model.image)

            itemBinding.textName.text = model.name
            itemBinding.textDescription.text = model.description
            // The click listener is replaced on each bind, so a recycled row reports the url of
            // the model it currently shows.
            itemBinding.labelInstall.setOnClickListener { installListener.invoke(model.url) }
            // The status text is set for every model, and each branch below sets its color.
            itemBinding.textStatus.text = model.offerCountText

            // A single-wildcard offer has exactly one positive count and the other two at zero.
            // For example, extraHealth 3 with the others at 0 shows only the health icon with "3",
            // and both texts use the health color. Each branch hides the other two icons because a
            // recycled row may still show them.
            if (model.extraHealthCount > 0 && model.doubleAnswerCount == 0L && model.eliminateChoiceCount == 0L) {
                itemBinding.imageExtraHealth.show()
                itemBinding.imageDoubleAnswer.hide()
                itemBinding.imageEliminateAnswer.hide()
                // The count is formatted as a decimal number in the default locale.
                itemBinding.imageExtraHealth.text =
                    String.format(Locale.getDefault(), "%d", model.extraHealthCount)
                itemBinding.textOffer.text = model.wildcardText
                itemBinding.textOffer.setTextColor(colorExtraHealth)
                itemBinding.textStatus.setTextColor(colorExtraHealth)
            } else if (model.doubleAnswerCount > 0 && model.extraHealthCount == 0L && model.eliminateChoiceCount == 0L) {
                itemBinding.imageDoubleAnswer.show()
                itemBinding.imageExtraHealth.hide()
                itemBinding.imageEliminateAnswer.hide()
                itemBinding.imageDoubleAnswer.text =
                    String.format(Locale.getDefault(), "%d", model.doubleAnswerCount)
                itemBinding.textOffer.text = model.wildcardText
                itemBinding.textOffer.setTextColor(colorDoubleAnswer)
                itemBinding.textStatus.setTextColor(colorDoubleAnswer)
            } else if (model.eliminateChoiceCount > 0 && model.doubleAnswerCount == 0L && model.extraHealthCount == 0L) {
                itemBinding.imageEliminateAnswer.show()
                itemBinding.imageDoubleAnswer.hide()
                itemBinding.imageExtraHealth.hide()
                itemBinding.imageEliminateAnswer.text =
                    String.format(Locale.getDefault(), "%d", model.eliminateChoiceCount)
                itemBinding.textOffer.text = model.wildcardText
                itemBinding.textOffer.setTextColor(colorEliminateChoice)
                itemBinding.textStatus.setTextColor(colorEliminateChoice)
            } else {
                // Mixed offer: show every wildcard count
                itemBinding.imageEliminateAnswer.show()
                itemBinding.imageDoubleAnswer.show()
                itemBinding.imageExtraHealth.show()
                itemBinding.imageExtraHealth.text =
                    String.format(Locale.getDefault(), "%d", model.extraHealthCount)
                itemBinding.imageDoubleAnswer.text =
                    String.format(Locale.getDefault(), "%d", model.doubleAnswerCount)
                itemBinding.imageEliminateAnswer.text =
                    String.format(Locale.getDefault(), "%d", model.eliminateChoiceCount)
                // The offer text is cleared so that a wildcard label from an earlier
                // single-wildcard model does not stay on a recycled row.
                itemBinding.textOffer.text = ""
                itemBinding.textOffer.setTextColor(colorMixed)
                itemBinding.textStatus.setTextColor(colorMixed)
            }
        }
    }

    /**
     * Holder for the bottom layout, used for items with isLastElement set; bind only forwards to
     * bindModel.
     */
    class OfferLastViewHolder(private val itemBinding: WildcardOfferBottomViewBinding) :
        BaseItemViewHolder(itemBinding.root, itemBinding.wildcardOfferBinding) {

        fun bind(
            model: ShopOfferPresentModel,
            installListener: (url: String) -> Unit,
            colorExtraHealth: Int,
            colorDoubleAnswer: Int,
            colorEliminateChoice: Int,
            colorMixed: Int,
            glideRequests: RequestManager
        ) {
            bindModel(
                model, installListener, colorExtraHealth, colorDoubleAnswer, colorEliminateChoice, colorMixed, glideRequests
            )
        }
    }

    /**
     * Holder for the middle layout, used for every item without isLastElement; it binds exactly
     * like the last-row holder.
     */
    class OfferMiddleViewHolder(private val itemBinding: WildcardOfferMiddleViewBinding) :
        BaseItemViewHolder(itemBinding.root, itemBinding.wildcardOfferBinding) {

        fun bind(
            model: ShopOfferPresentModel,
            installListener: (url: String) -> Unit,
            colorExtraHealth: Int,
            colorDoubleAnswer: Int,
            colorEliminateChoice: Int,
            colorMixed: Int,
            glideRequests: RequestManager
        ) {
            bindModel(
                model, installListener, colorExtraHealth, colorDoubleAnswer, colorEliminateChoice, colorMixed, glideRequests
            )
        }
    }
}
