/*
 * Sets the past-tickets empty-state subtitle's colour and text from the ticket list screen config
 * at XML inflation; a missing or malformed colour string makes Color.parseColor throw.
 */
package com.teldetro.desk360.themev2

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

import com.teldetro.desk360.helper.Desk360ConfigHolder

class Desk360PastEmptyTicketSubTitle : TextView {

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {

        this.setTextColor(Color.parseColor(Desk360ConfigHolder.config?.data?.ticket_list_screen?.tab_text_color))
        this.text = Desk360ConfigHolder.config?.data?.ticket_list_screen?.ticket_list_empty_past_text

    }
}
