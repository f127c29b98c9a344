/*
 * Converts MessagesResponse objects to and from JSON using Moshi. The constructor fetches one
 * delegate adapter per field type from the supplied Moshi instance. fromJson walks the object's
 * names, matches each by its position in options, hands the value to the matching delegate and
 * collects the results in local variables. Only topic is required: a null or missing topic throws,
 * while the other three fields may stay null. toJson writes the four names in a fixed order
 * through the same delegates.
 */
package com.walletconnect.android.history.network.model.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.walletconnect.android.internal.common.model.HistoryMessage

class MessagesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessagesResponse>() {

    /**
     * The position of each name here is the index that selectName returns, so topic is 0 and
     * direction is 3. The when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("topic", "nextId", "messages", "direction")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "topic")

    /**
     * The boxed Long type is requested so that a JSON null can be held as a Kotlin null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "nextId")

    private val nullableListOfHistoryMessageAdapter: JsonAdapter<List<HistoryMessage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, HistoryMessage::class.java), emptySet(), "messages")

    private val nullableDirectionAdapter: JsonAdapter<Direction?> =
        moshi.adapter(Direction::class.java, emptySet(), "direction")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("MessagesResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): MessagesResponse {
        var topic: String? = null
        var nextId: Long? = null
        var messages: List<HistoryMessage>? = null
        var direction: Direction? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for topic fails here, while an absent topic is only caught
                // after the loop.
                0 -> topic = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topic", "topic", reader)
                1 -> nextId = nullableLongAdapter.fromJson(reader)
                2 -> messages = nullableListOfHistoryMessageAdapter.fromJson(reader)
                3 -> direction = nullableDirectionAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"topic":"t"} yields a response with topic t and with nextId, messages and
        // direction all null.
        return MessagesResponse(
            topic = topic ?: throw Util.missingProperty("topic", "topic", reader),
            nextId = nextId,
            messages = messages,
            direction = direction
        )
    }

    override fun toJson(writer: JsonWriter, value: MessagesResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("topic")
        stringAdapter.toJson(writer, value.topic)
        writer.name("nextId")
        nullableLongAdapter.toJson(writer, value.nextId)
        writer.name("messages")
        nullableListOfHistoryMessageAdapter.toJson(writer, value.messages)
        writer.name("direction")
        nullableDirectionAdapter.toJson(writer, value.direction)
        writer.endObject()
    }
}
