/*
 * Converts between Scarlet messages and typed values with a Gson TypeAdapter. Outgoing values are
 * written as JSON text, and incoming text or bytes are parsed back as JSON. The nested Factory
 * builds one adapter per requested type from a shared Gson, a default one unless another is given.
 */
package trivia.plugin.scarlet_websocket.message_adapter

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.tinder.scarlet.Message
import com.tinder.scarlet.MessageAdapter
import okio.Buffer
import java.io.OutputStreamWriter
import java.io.StringReader
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import kotlin.text.Charsets

class GsonMessageAdapter<T> private constructor(
    private val gson: Gson,
    private val typeAdapter: TypeAdapter<T>
) : MessageAdapter<T> {

    override fun toMessage(data: T): Message {
        // Strings go out as they are, not JSON-quoted, so sending the String hi puts hi on the
        // wire rather than "hi".
        if (data is String) return Message.Text(data)
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        typeAdapter.write(jsonWriter, data)
        // Closing the JSON writer flushes the UTF-8 stream into the buffer, which must happen
        // before the buffer is read.
        jsonWriter.close()
        return Message.Text(buffer.readUtf8())
    }

    override fun fromMessage(message: Message): T {
        return typeAdapter.read(
            gson.newJsonReader(
                when (message) {
                    is Message.Text -> StringReader(message.value)
                    is Message.Bytes -> StringReader(String(message.value, Charsets.UTF_8))
                }
            )
        )!!
    }

    class Factory(private val gson: Gson = DEFAULT_GSON) : MessageAdapter.Factory {
        override fun create(type: Type, annotations: Array<Annotation>): MessageAdapter<*> =
            GsonMessageAdapter<Any>(gson, gson.getAdapter(TypeToken.get(type))!! as TypeAdapter<Any>)

        companion object {
            private val DEFAULT_GSON = Gson()
        }
    }

}
