/*
 * Sets up Glide so images loaded from GlideUrl sources are fetched by an OkHttp client with
 * five-second connect, read and write timeouts. Glide finds the @GlideModule class and calls
 * registerComponents once during setup.
 */
package trivia.ui_feature.core

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.huawei.agconnect.apms.instrument.Instrumented
import com.huawei.agconnect.apms.instrument.okhttp3.OkHttp3Instrumentation

import okhttp3.OkHttpClient

import java.io.InputStream
import java.util.concurrent.TimeUnit

@GlideModule
@Instrumented
class GlideAppExtension : AppGlideModule() {

    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry
    ) {
        val builder = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)

        // Builders go through the APMS instrumentation so image requests are monitored
        val client = if (builder !is OkHttpClient.Builder) {
            builder.build()
        } else {
            OkHttp3Instrumentation.build(builder)
        }

        // replace removes every existing GlideUrl-to-InputStream loader rather than appending one,
        // so each URL image request goes through this client.
        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(client)
        )
    }
}
