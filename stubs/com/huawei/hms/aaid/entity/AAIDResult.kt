// Stand-in for Huawei's HMS instance-id result (not served by any registry).
package com.huawei.hms.aaid.entity

class AAIDResult(val id: String)
