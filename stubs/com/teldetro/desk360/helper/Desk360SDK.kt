// Stand-in for the Desk360 support-desk SDK (not served by any registry): opens a plain desk screen
// (Desk360Activity) where the user writes a ticket; tickets are kept here instead of being sent to
// the Desk360 service.
package com.teldetro.desk360.helper

import android.content.Context
import android.content.Intent
import com.teldetro.desk360.model.Desk360TicketReq

object Desk360SDK {
    var manager: Desk360SDKManager? = null

    /** The tickets written on the desk screen, oldest first. */
    val tickets = mutableListOf<Desk360TicketReq>()

    /** The intent of the desk screen, with the settings of the last initialized manager. */
    fun getIntent(context: Context): Intent = Intent(context, Desk360Activity::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra(Desk360Activity.EXTRA_APP_KEY, manager?.appKey)
    }

    /** Files a ticket with the message, from the platform and country the manager was built with. */
    fun sendTicket(message: String): Desk360TicketReq =
        Desk360TicketReq(
            message = message,
            source = "App",
            platform = manager?.platform?.name,
            country_code = manager?.countryCode
        ).also { tickets.add(it) }
}
