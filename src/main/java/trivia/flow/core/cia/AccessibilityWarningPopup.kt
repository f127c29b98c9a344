/*
 * Declares an empty class with no members, state or behavior.
 */
package trivia.flow.core.cia

class AccessibilityWarningPopup
