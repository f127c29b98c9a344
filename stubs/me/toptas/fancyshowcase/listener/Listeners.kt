// Stand-in for the listeners of FancyShowCaseView (me.toptas.fancyshowcase), which no registry
// serves: the members the app's calls use.
package me.toptas.fancyshowcase.listener

import android.view.View

/** Told when a showcase has inflated its custom layout (the library's onViewInflated). */
interface OnViewInflateListener {
    fun onViewInflated(view: View)
}

/** Told when a queue has shown its last showcase. */
interface OnCompleteListener {
    fun onComplete()
}

/** Told when a showcase shown on its own is closed. */
interface OnQueueListener {
    fun onNext()
}
