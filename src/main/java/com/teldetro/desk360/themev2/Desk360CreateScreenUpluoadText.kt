/*
 * Styles an upload label from the shared Desk360 config when it is inflated from XML. It sets the
 * text colour from the create screen's label colour, a bundled Montserrat font, and visibility
 * from a config flag, so the config must be loaded before the layout inflates.
 */
package com.teldetro.desk360.themev2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.teldetro.desk360.helper.Desk360ConfigHolder

class Desk360CreateScreenUpluoadText : TextView {


    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {

        this.setTextColor(Color.parseColor(Desk360ConfigHolder.config?.data?.create_screen?.label_text_color))
        setTypeface(Typeface.createFromAsset(context?.assets, "Montserrat-Regular.ttf"));

        // The !! throws if config, data, create_screen or the flag is absent, so inflation fails
        // without it.
        var config = Desk360ConfigHolder.config?.data?.create_screen?.added_file_is_hidden!!

        // A true flag shows the label. A false flag makes it INVISIBLE, so it still takes up its
        // layout space.
        if (config) {
            visibility = View.VISIBLE
        } else {
            visibility = View.INVISIBLE
        }

    }


}
