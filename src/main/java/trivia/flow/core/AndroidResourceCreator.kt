package trivia.flow.core

/**
 * Interface to create Android resources
 */
@Deprecated("Same as [AndroidResourceResolver]", ReplaceWith("AndroidResourceResolver"))
interface AndroidResourceCreator : AndroidResourceResolver
