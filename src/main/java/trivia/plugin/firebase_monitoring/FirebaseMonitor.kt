/*
 * Switches Firebase Performance data collection on or off behind the app's Monitor interface,
 * discarding any error the SDK throws.
 */
package trivia.plugin.firebase_monitoring

import com.google.firebase.perf.FirebasePerformance
import trivia.library.monitoring.Monitor

internal class FirebaseMonitor : Monitor {
    override fun setCollectionEnabled(enable: Boolean) {
        try {
            FirebasePerformance.getInstance().isPerformanceCollectionEnabled = enable
        } catch (ignored: Throwable) {
        }
    }
}
