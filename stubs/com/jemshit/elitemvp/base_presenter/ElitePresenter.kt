// Stand-in for the EliteMVP library (no registry serves it): a presenter holds its view while the
// view is attached; calls made after the view detaches find none.
package com.jemshit.elitemvp.base_presenter

import com.jemshit.elitemvp.view.EliteView

abstract class ElitePresenter<V : EliteView> {

    /** The attached view, or null before attachView and after detachView. */
    var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }

    open fun detachView() {
        view = null
    }
}
