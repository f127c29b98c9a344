/*
 * Shows dropdown choices in a RecyclerView. setItems replaces the whole list, each row shows its
 * model's text, and a tap on a row passes that row's model to the click listener given at
 * construction.
 */
package trivia.flow.core.dropdown

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import trivia.flow.core.databinding.DropdownOverlayItemBinding
import trivia.ui_adapter.core.model.DropdownUIModel

class DropdownOverlayAdapter<ITEM_TYPE>(
    private val itemClickListener: (dropdownModel: DropdownUIModel<ITEM_TYPE>) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ITEM_TYPE> = emptyList()

    /**
     * Accepts an untyped list whose elements must be DropdownUIModel instances. onBindViewHolder
     * casts each element, so a list of another type fails there with ClassCastException, not here.
     */
    fun setItems(value: List<*>) {
        items = value as List<ITEM_TYPE>
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as DropdownOverlayViewHolder<ITEM_TYPE>).bind(items[position] as DropdownUIModel<ITEM_TYPE>, itemClickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = DropdownOverlayViewHolder<ITEM_TYPE>(
        DropdownOverlayItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    class DropdownOverlayViewHolder<ITEM_TYPE>(private val binding: DropdownOverlayItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // The listener is set again on every bind, so a recycled holder always reports the model
        // it currently shows.
        fun bind(
            model: DropdownUIModel<ITEM_TYPE>,
            clickListener: (dropdownModel: DropdownUIModel<ITEM_TYPE>) -> Unit
        ) {
            binding.textDropdown.text = model.text
            binding.container.setOnClickListener {
                clickListener(model)
            }
        }
    }
}
