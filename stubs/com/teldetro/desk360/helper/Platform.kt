// Stand-in for the Desk360 support-desk SDK (not served by any registry): the mobile services the
// desk's push messages go through.
package com.teldetro.desk360.helper

enum class Platform { GOOGLE, HUAWEI }
