// Stand-in for the ironSource mediation SDK (no registry serves it): the app only forwards its
// activities' pause and resume to it; with no mediated ads here, nothing follows from them.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    @JvmStatic
    fun onPause(activity: Activity) {}

    @JvmStatic
    fun onResume(activity: Activity) {}
}
