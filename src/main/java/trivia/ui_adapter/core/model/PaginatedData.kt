/*
 * Generic payload tagged with a flag marking whether it is the first page.
 */
package trivia.ui_adapter.core.model

data class PaginatedData<T>(
    val isFirstPage: Boolean,
    val data: T
)
