// Stand-in for the Desk360 support-desk SDK (not served by any registry): its desk screen, a
// message box and a send button; each sent message becomes a ticket in Desk360SDK.tickets.
package com.teldetro.desk360.helper

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class Desk360Activity : Activity() {

    lateinit var messageInput: EditText
    lateinit var sendButton: Button
    lateinit var statusText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageInput = EditText(this).apply { hint = "Message" }
        statusText = TextView(this)
        sendButton = Button(this).apply {
            text = "Send"
            setOnClickListener {
                val message = messageInput.text.toString().trim()
                if (message.isNotEmpty()) {
                    Desk360SDK.sendTicket(message)
                    messageInput.setText("")
                }
                showStatus()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(this@Desk360Activity).apply { text = "Support" })
            addView(messageInput)
            addView(sendButton)
            addView(statusText)
        })
        showStatus()
    }

    private fun showStatus() {
        statusText.text = "Tickets sent: ${Desk360SDK.tickets.size}"
    }

    companion object {
        const val EXTRA_APP_KEY = "desk360_app_key"
    }
}
