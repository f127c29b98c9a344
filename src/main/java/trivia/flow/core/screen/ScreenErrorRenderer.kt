/*
 * Turns an ErrorRenderOption into visible feedback on Android views. renderError checks which
 * option subtype it got and routes it to a popup callback, a snackbar, a toast, a text view, an
 * error overlay or per-field EditText errors. Snackbars and toasts go through showSnackbar and
 * showToast, and every snackbar made there is added to the implementer's snackbars list. Input
 * errors become text through toText, which the conversion helpers also use to fold all field
 * errors into one toast or snackbar message. Resource text, drawables and colors are resolved
 * against the passed Context through AndroidResourceResolver.
 */
package trivia.flow.core.screen

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.google.android.material.snackbar.Snackbar

import trivia.flow.core.AndroidResourceResolver
import trivia.library.assets.R as LibraryR
import trivia.library.core.ColorResource
import trivia.ui_adapter.core.result_wrapper.ErrorOverlay
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption.InputErrorMessage
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption.SnackbarMessage
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption.TextMessage
import trivia.ui_adapter.core.result_wrapper.ErrorRenderOption.ToastMessage
import trivia.ui_adapter.core.result_wrapper.GeneralDuration
import trivia.ui_adapter.core.result_wrapper.InputErrorModel
import trivia.ui_adapter.core.result_wrapper.SnackbarMessageModel
import trivia.ui_adapter.core.result_wrapper.TextModel
import trivia.ui_adapter.core.result_wrapper.TextOverlay
import trivia.ui_adapter.core.result_wrapper.ToastMessageModel
import trivia.ui_adapter.core.result_wrapper.resolveText
import trivia.ui_adapter.core.result_wrapper.toSnackbarDuration
import trivia.ui_adapter.core.result_wrapper.toToastDuration

/**
 * Implementers supply the snackbars list; the default methods here keep no other state.
 */
interface ScreenErrorRenderer : AndroidResourceResolver {
    /**
     * Receives every snackbar created by showSnackbar; nothing here removes entries, so dismissing
     * or clearing them is up to the implementer.
     */
    val snackbars: MutableList<Snackbar>

    /**
     * Each optional view or callback is needed only by the option that uses it, and a missing one
     * makes that option render nothing. The casts are tried in order, and each branch's result
     * feeds the elvis chain, so a branch that yields null (for example with no dispatchPopup)
     * moves on to the next cast.
     */
    fun renderError(
        context: Context,
        renderOption: ErrorRenderOption,
        snackbarView: View? = null,
        textOverlay: TextOverlay? = null,
        errorOverlay: ErrorOverlay? = null,
        inputViews: List<Pair<String, EditText>>? = null,
        dispatchPopup: DispatchPopupType? = null
    ) {
        (renderOption as? ErrorRenderOption.PopupMessage)?.let {
            dispatchPopup?.invoke(it.model, it.failure)
        } ?: (renderOption as? ErrorRenderOption.SnackbarMessage)?.let {
            snackbarView?.run {
                showSnackbar(context, this, it.model)
            }
        } ?: (renderOption as? ErrorRenderOption.ToastMessage)?.let {
            showToast(context, it.model)
        } ?: (renderOption as? ErrorRenderOption.TextMessage)?.let {
            textOverlay
                ?.textView
                ?.text = it.model.resolveText { res -> res.resolveString(context) }
        } ?: (renderOption as? ErrorRenderOption.ErrorOverlay)?.let {
            // An overlay with no icon or no action gets a null drawable and null action text,
            // which replaces whatever was shown before.
            errorOverlay?.textView?.text = it.model.message.resolveText { res -> res.resolveString(context) }
            errorOverlay?.imageView?.setImageDrawable(it.model.icon?.resolveDrawable(context))
            errorOverlay?.actionView?.text = it.model.action?.textResource?.resolveString(context)
            // The listener reads the action from the model when clicked; with no action, the click
            // does nothing.
            errorOverlay?.actionView?.setOnClickListener { _ ->
                (renderOption as ErrorRenderOption.ErrorOverlay).model.action?.block?.invoke()
            }
        } ?: (renderOption as? ErrorRenderOption.InputErrorMessage)?.let {
            // Collects the views that got an error in this pass, so the clean-up loop below leaves
            // them alone.
            val usedViews = mutableSetOf<EditText>()
            var firstEmptyTagError = false
            var firstError = false
            // Tags match input views ignoring case, so a model tagged "email" lands on the view
            // registered as "Email". Example: models for "email" and "card" with only an email
            // view set the email error and focus that view. The card error is then shown as a long
            // snackbar in the error color.
            it.models.forEach { model ->
                val inputView = inputViews?.firstOrNull { view ->
                    view.first.equals(model.inputTag, true)
                }?.second

                if (inputView != null) {
                    inputView.error = model.toText(context)

                    // Only the first matched field takes focus, so the user lands on the earliest
                    // error in model order.
                    if (!firstError) {
                        firstError = true
                        inputView.requestFocus()
                    }
                    usedViews.add(inputView)
                } else if (!firstEmptyTagError) {
                    // Only the first error without a matching input view is shown as a snackbar
                    firstEmptyTagError = true

                    snackbarView?.run {
                        val text = model.toText(context)
                        showSnackbar(
                            context,
                            this,
                            SnackbarMessageModel(
                                TextModel(text),
                                duration = GeneralDuration.LONG,
                                backgroundColorResource = ColorResource(LibraryR.color.error),
                                action = null
                            )
                        )
                    }
                }
            }

            // Clear stale errors on inputs that have no error this time
            inputViews?.forEach { view ->
                val (tag, editText) = view
                // A view keeps its error if any model carries its exact tag or if it was set
                // above; otherwise its earlier error is removed.
                if (it.models.any { model -> model.inputTag.equals(tag) }.not()
                    && usedViews.contains(editText).not()
                ) {
                    editText.error = null
                }
            }

            usedViews.clear()
        }
    }

    /**
     * Resolves the text and tint against context, wires the optional action, and records the
     * snackbar before showing it.
     */
    fun showSnackbar(context: Context, view: View, model: SnackbarMessageModel) {
        val snackbar = Snackbar.make(
            view,
            model.message.resolveText { it.resolveString(context) },
            model.duration.toSnackbarDuration()
        ).setBackgroundTint(model.backgroundColorResource.resolveColor(context))
        model.action?.let {
            snackbar.setAction(it.textResource.resolveString(context)) { _ ->
                it.block.invoke()
            }
        }
        snackbars.add(snackbar)
        snackbar.show()
    }

    /**
     * The toast is made on the application context, while its text is resolved with the passed
     * context.
     */
    fun showToast(context: Context, model: ToastMessageModel) {
        Toast.makeText(
            context.applicationContext,
            model.message.resolveText { it.resolveString(context) },
            model.duration.toToastDuration()
        ).show()
    }

    /**
     * Joins the model's messages with newlines, so ["Too short", "Needs a digit"] becomes "Too
     * short\nNeeds a digit". A null context yields an empty string, which the helpers below skip
     * as blank.
     */
    fun InputErrorModel.toText(context: Context?): String {
        val message = StringBuilder()
        context?.let { ctx ->
            messages.forEachIndexed { index, error ->
                message.append(
                    error.resolveText { it.resolveString(ctx) }
                )
                if (index != messages.size - 1) {
                    message.append("\n")
                }
            }
        }

        return message.toString()
    }

    /**
     * Builds one toast from the field errors. When inputTag is given, only models whose tag equals
     * it are kept; when it is null, all are kept. Blank texts are dropped, and a newline follows
     * each kept text unless its model is last in the list.
     */
    fun InputErrorMessage.toToastMessage(
        context: Context?,
        duration: GeneralDuration,
        inputTag: String?
    ): ToastMessage {
        val message = StringBuilder()
        models.forEachIndexed { index, model ->
            if (inputTag == null || model.inputTag == inputTag) {
                val error = model.toText(context)
                if (error.isNotBlank()) {
                    message.append(error)
                    if (index != models.size - 1) {
                        message.append("\n")
                    }
                }
            }
        }
        return ToastMessage(
            ToastMessageModel(
                message = TextModel(message.toString()),
                duration = duration
            )
        )
    }

    /**
     * Folds the errors the same way as toToastMessage, but into a snackbar that defaults to a long
     * duration in the library error color.
     */
    fun InputErrorMessage.toSnackbarMessage(
        context: Context?,
        duration: GeneralDuration = GeneralDuration.LONG,
        backgroundColorResource: ColorResource = ColorResource(LibraryR.color.error),
        inputTag: String? = null
    ): SnackbarMessage {
        val message = StringBuilder()
        models.forEachIndexed { index, model ->
            if (inputTag == null || model.inputTag == inputTag) {
                val error = model.toText(context)
                if (error.isNotBlank()) {
                    message.append(error)
                    if (index != models.size - 1) {
                        message.append("\n")
                    }
                }
            }
        }
        return SnackbarMessage(
            SnackbarMessageModel(
                message = TextModel(message.toString()),
                duration = duration,
                backgroundColorResource = backgroundColorResource
            )
        )
    }

    /**
     * Keeps only the message text, so duration, color and action are dropped; the toast version
     * also keeps the duration.
     */
    fun SnackbarMessage.toTextMessage(context: Context) = TextMessage(model.message)
    fun SnackbarMessage.toToastMessage() =
        ToastMessage(ToastMessageModel(model.message, model.duration))
}
