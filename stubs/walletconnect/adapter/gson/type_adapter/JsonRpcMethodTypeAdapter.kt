/*
 * Stand-in for the Gson adapter of the WalletConnect v1 Kotlin library
 * (walletconnect.adapter.gson.type_adapter, which no registry serves): a JSON-RPC method is written and
 * read as its name.
 */
package walletconnect.adapter.gson.type_adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import walletconnect.core.session.model.json_rpc.CustomRpcMethod
import walletconnect.core.session.model.json_rpc.JsonRpcMethod

class JsonRpcMethodTypeAdapter : TypeAdapter<JsonRpcMethod>() {
    override fun write(out: JsonWriter, value: JsonRpcMethod?) {
        if (value == null) out.nullValue() else out.value(value.value)
    }

    override fun read(reader: JsonReader): JsonRpcMethod = CustomRpcMethod(reader.nextString())
}
