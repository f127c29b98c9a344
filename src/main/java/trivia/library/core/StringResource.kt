/*
 * Pairs an integer resource id with an array of string arguments and gives it value equality, so
 * two instances with the same id and the same arguments compare equal and hash alike.
 */
package trivia.library.core

class StringResource(
    val resource: Int,
    val arguments: Array<String> = emptyArray()
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StringResource) return false

        if (resource != other.resource) return false
        // contentEquals compares the array elements, because plain array equality only checks
        // identity.
        if (!arguments.contentEquals(other.arguments)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = resource
        result = 31 * result + arguments.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "StringResource(resource=$resource, arguments=${arguments.contentToString()})"
    }
}
