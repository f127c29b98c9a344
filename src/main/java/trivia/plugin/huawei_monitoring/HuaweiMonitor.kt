/*
 * Switches APMS data collection on or off and catches any Throwable from that call, so it never
 * reaches the caller.
 */
package trivia.plugin.huawei_monitoring

import com.huawei.agconnect.apms.APMS
import trivia.library.monitoring.Monitor

class HuaweiMonitor : Monitor {
    override fun setCollectionEnabled(enable: Boolean) {
        try {
            APMS.getInstance().enableCollection(enable)
        } catch (_: Throwable) {
        }
    }
}
