/*
 * Shows the contest's present players in a dialog fragment created by getInstance, which stores
 * the contest scope id in its arguments. onViewCreated first observes the manager's live data and
 * then asks it to fetch. Loading shows the wheel, an error closes the dialog, and success fills
 * the counts and the list. The binding exists only between onCreateView and onDestroyView.
 */
package trivia.flow.contest.present_users

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import trivia.flow.contest.databinding.PresentUsersItemBinding
import trivia.flow.contest.databinding.PresentUsersPopupBinding
import trivia.ui_adapter.contest.model.PresentProfileModel
import trivia.ui_adapter.contest.present_users.PresentUsersManager
import trivia.ui_adapter.core.hide
import trivia.ui_adapter.core.loadBitmapInto
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.core.result_wrapper.getValidationMessage
import trivia.ui_adapter.core.show

/**
 * The players present in the contest (opened from the app bar's user count): who is still in the
 * game and who is out, with their avatars. The list is fetched again each time the popup opens.
 */
class PresentUsersPopup : DialogFragment() {

    /**
     * Kept nullable and cleared in onDestroyView, so the fragment holds no views once its view is
     * gone.
     */
    private var binding: PresentUsersPopupBinding? = null

    /**
     * Read from the arguments that getInstance sets.
     */
    private val diScopeId: String by lazy { arguments?.getString(ARG_DI_SCOPE_ID) ?: "" }

    private val presentUsersManager: PresentUsersManager by lazy {
        // Same scope id and "contest" qualifier as ChatView, so the manager comes from the contest
        // screen's scope. It gets the scope id as its parameter.
        getKoin().getOrCreateScope(diScopeId, named("contest")).get { parametersOf(diScopeId) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PresentUsersPopupBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The local binding is captured by the observer below.
        val binding = binding ?: return
        binding.imageClose.setOnClickListener { dismissAllowingStateLoss() }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Observing with viewLifecycleOwner ends the updates when the view is destroyed.
        presentUsersManager.presentUsersLiveData.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UIResultState.Loading -> binding.progressWheel.show()
                is UIResultState.Error -> {
                    binding.progressWheel.hide()
                    // An error closes the popup rather than showing a message in it.
                    dismissAllowingStateLoss()
                }

                is UIResultState.Success -> {
                    binding.progressWheel.hide()
                    val inGame = state.value.inGame
                    // Everyone present who is no longer in the game has been eliminated.
                    val out = state.value.online.filter { present -> inGame.none { it.username == present.username } }
                    binding.labelOyundakilerCount.text = inGame.size.toString()
                    binding.labelElenenlerCount.text = out.size.toString()
                    // Each success replaces the adapter, so the list always reflects the latest
                    // result.
                    binding.recyclerView.adapter = PresentUsersAdapter(inGame + out)
                }
            }
        }
        // The fetch starts after the observer is attached, so its states reach the dialog.
        // Validation messages are resolved with the dialog's context.
        presentUsersManager.getPresentUsers { requireContext().getValidationMessage(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private class PresentUsersAdapter(private val users: List<PresentProfileModel>) :
        RecyclerView.Adapter<PresentUsersAdapter.Holder>() {

        class Holder(val binding: PresentUsersItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(PresentUsersItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = users.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val user = users[position]
            holder.binding.textName.text = user.username
            // Holders are recycled, so a blank avatar cancels any pending Glide load and clears
            // the image. Without this, the previous user's avatar could show.
            if (user.avatar.isNotBlank()) {
                holder.binding.imageAvatar.loadBitmapInto(Glide.with(holder.binding.imageAvatar), user.avatar)
            } else {
                Glide.with(holder.binding.imageAvatar).clear(holder.binding.imageAvatar)
                holder.binding.imageAvatar.setImageDrawable(null)
            }
        }
    }

    companion object {
        private const val ARG_DI_SCOPE_ID = "arg_di_scope_id"

        /**
         * The only intended way to create the popup, because the scope id must be in its
         * arguments.
         */
        fun getInstance(diScopeId: String): PresentUsersPopup =
            PresentUsersPopup().apply { arguments = bundleOf(ARG_DI_SCOPE_ID to diScopeId) }
    }
}
