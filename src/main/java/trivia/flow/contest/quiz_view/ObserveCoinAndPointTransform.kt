/*
 * Identity mapping from String to CharSequence that returns its input unchanged.
 */
package trivia.flow.contest.quiz_view

private object ObserveCoinAndPointTransform : (String) -> CharSequence {

    override fun invoke(transform: String): CharSequence {
        return transform
    }
}
