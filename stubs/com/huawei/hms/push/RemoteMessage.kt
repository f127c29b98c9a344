// Stand-in for Huawei Push Kit's message (not served by any registry): its data payload.
package com.huawei.hms.push

class RemoteMessage(val data: String = "")
