// Stand-in for the RMSwitch view (com.rm:rmswitch, which no registry serves): a two-state switch;
// a tap flips it and tells the observers added.
package com.rm.rmswitch

import android.content.Context
import android.util.AttributeSet
import android.view.View

class RMSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface RMSwitchObserver { fun onCheckStateChange(switchView: RMSwitch, isChecked: Boolean) }

    private val observers = mutableListOf<RMSwitchObserver>()

    var isChecked: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            observers.toList().forEach { it.onCheckStateChange(this, value) }
        }

    init {
        setOnClickListener { isChecked = !isChecked }
    }

    fun addSwitchObserver(observer: RMSwitchObserver) { observers += observer }
}
