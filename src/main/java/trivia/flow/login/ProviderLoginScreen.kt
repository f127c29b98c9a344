/*
 * Inflates the provider login layout through view binding. Once the view exists, it passes the
 * four provider buttons and the loading view to the ProviderLoginScreenBase setters.
 */
package trivia.flow.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import trivia.flow.login.databinding.ProviderLoginScreenBinding

class ProviderLoginScreen : ProviderLoginScreenBase() {

    @JvmField
    var binding: ProviderLoginScreenBinding? = null

    /**
     * Throws NullPointerException if called before onCreateView or after onDestroyView, because
     * binding is null at those times.
     */
    fun getBinding(): ProviderLoginScreenBinding = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = ProviderLoginScreenBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops references to the destroyed view hierarchy while this object
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getBinding().buttonGoogle.apply {
            setGoogleButton(this)
        }
        getBinding().buttonApple.apply {
            setAppleButton(this)
        }
        getBinding().buttonWhatsapp.apply {
            setWhatsappButton(this)
        }
        getBinding().buttonHuawei.apply {
            setHuaweiButton(this)
        }
        getBinding().viewLoading.apply {
            setLoadingView(this)
        }
        // The base call runs last, so every view set above is already in the base class when its
        // onViewCreated code runs.
        super.onViewCreated(view, savedInstanceState)
    }
}
