/*
 * Reads and writes CoreChatParams.AcceptanceParams as a JSON object with the single key
 * "responseAuth" through Moshi's streaming API. Reading matches keys against a prebuilt options
 * table, hands each value to a String adapter and builds the object once the JSON object ends.
 * Writing emits that key through the same adapter.
 */
package com.walletconnect.android.internal.common.model.params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CoreChatParams_AcceptanceParamsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CoreChatParams.AcceptanceParams>() {
  @JvmField
  public val options: JsonReader.Options = JsonReader.Options.of("responseAuth")

  @JvmField
  public val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "responseAuth")

  public override fun fromJson(reader: JsonReader): CoreChatParams.AcceptanceParams {
    var responseAuth: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "responseAuth" and -1 for any other key, so unknown keys are
      // skipped rather than rejected.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while an absent key fails only at
        // construction.
        0 -> responseAuth = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseAuth",
            "responseAuth", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated key keeps the last value read; a never-seen key makes missingProperty throw.
    return CoreChatParams.AcceptanceParams(
        responseAuth = responseAuth ?: throw Util.missingProperty("responseAuth", "responseAuth",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CoreChatParams.AcceptanceParams?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("responseAuth")
    stringAdapter.toJson(writer, value_.responseAuth)
    writer.endObject()
  }

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("CoreChatParams.AcceptanceParams").append(')') }
}
