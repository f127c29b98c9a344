/*
 * Reads and writes RegisterBody as a JSON object through Moshi. The tags list and the relayUrl
 * string go to adapters obtained from the supplied Moshi instance at construction. fromJson
 * gathers both properties in nullable locals, skips unknown names, and throws if either property
 * is null or absent. toJson writes tags, then relayUrl.
 */
package com.walletconnect.android.history.network.model.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RegisterBodyJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisterBody>() {

    /**
     * selectName returns 0 for tags and 1 for relayUrl, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tags", "relayUrl")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "relayUrl")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("RegisterBody").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterBody {
        var tags: List<String>? = null
        var relayUrl: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for either property throws at this point, before the object is
                // built.
                0 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                1 -> relayUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relayUrl",
                    "relayUrl",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both properties are required, so {"tags":[]} on its own throws a missing-property error
        // for relayUrl. An empty tags list is accepted.
        return RegisterBody(
            tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
            relayUrl = relayUrl ?: throw Util.missingProperty("relayUrl", "relayUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: RegisterBody?) {
        // Null is rejected here, so callers that need null output must wrap the adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("relayUrl")
        stringAdapter.toJson(writer, value.relayUrl)
        writer.endObject()
    }
}
