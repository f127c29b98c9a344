/*
 * Declares an empty public class with no fields or methods.
 */
package trivia.feature.support_desk;

public class BR {
}
