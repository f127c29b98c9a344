/*
 * A closed set of error kinds for the accessibility checks, each with a readable name and a short
 * id, and each existing as a single object.
 */
package trivia.feature.cia.domain.model

/**
 * Each name repeats its object's own name, and each id is a separate four-letter code.
 */
sealed class AccessibilityPoliceErrorType(val name: String, val id: String) {
    object PoliceCheck : AccessibilityPoliceErrorType("PoliceCheck", "erou")
    object GetAccessibilityServices : AccessibilityPoliceErrorType("GetAccessibilityServices", "xkll")
    object GetAppName : AccessibilityPoliceErrorType("GetAppName", "padf")
    object IsAppLegitimate : AccessibilityPoliceErrorType("IsAppLegitimate", "wfen")
    object UploadUnsafeServices : AccessibilityPoliceErrorType("UploadUnsafeServices", "sdpf")
}
