/*
 * Pairs the auto-popup presenter with its view. The presenter's two requests decide what to show,
 * then call back the view with either a package model plus a sticky offer title, or a named image
 * popup model.
 */
package trivia.ui_adapter.auto_popup

import com.jemshit.elitemvp.base_presenter.ElitePresenter
import com.jemshit.elitemvp.view.EliteView
import trivia.feature.auto_popup.domain.AutoPopupName
import trivia.feature.auto_popup.domain.model.AutoPopupModel
import trivia.ui_adapter.purchase_packages.model.MultiPackageUIModel

interface AutoPopupContract {

    abstract class Presenter : ElitePresenter<View>() {
        abstract fun showHomeAutoPopup()
        abstract fun showImageAutoPopup(name: AutoPopupName)
    }

    interface View : EliteView {
        fun showHomeAutoPopup(model: MultiPackageUIModel, stickyOfferTitle: String)
        fun showImageAutoPopup(name: AutoPopupName, model: AutoPopupModel)
    }

}
