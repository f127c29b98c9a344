// Stand-in for the Desk360 support-desk SDK (not served by any registry): the desk's look (colours,
// texts, flags) that its themed views read. The Desk360 service that sends it is not reached, so it
// stays null until a caller sets it.
package com.teldetro.desk360.helper

object Desk360ConfigHolder {
    var config: Desk360Config? = null
}

class Desk360Config(val data: Data? = null) {
    class Data(
        val general_settings: GeneralSettings? = null,
        val create_screen: CreateScreen? = null,
        val ticket_list_screen: TicketListScreen? = null
    )

    class GeneralSettings(val main_background_color: String? = null)

    class CreateScreen(val label_text_color: String? = null, val added_file_is_hidden: Boolean? = null)

    class TicketListScreen(
        val tab_text_color: String? = null,
        val tab_active_border_color: String? = null,
        val ticket_list_empty_past_text: String? = null
    )
}
