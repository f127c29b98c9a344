/*
 * Applies the general background colour, and the ticket list's active tab border colour as the
 * selected-tab indicator, from the loaded Desk360 config when this TabLayout is inflated from XML,
 * so that config must already be present.
 */
package com.teldetro.desk360.themev2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

import com.teldetro.desk360.helper.Desk360ConfigHolder

class Desk360TicketListTabLayout : TabLayout {


    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        setBackgroundColor(Color.parseColor(Desk360ConfigHolder.config?.data?.general_settings?.main_background_color))

        setSelectedTabIndicatorColor(Color.parseColor(Desk360ConfigHolder.config?.data?.ticket_list_screen?.tab_active_border_color))

    }
}
