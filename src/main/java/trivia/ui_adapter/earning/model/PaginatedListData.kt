/*
 * Pairs one page of items with a flag telling whether it is the first page.
 */
package trivia.ui_adapter.earning.model

data class PaginatedListData<T>(
    val isFirstPage: Boolean,
    val dataList: List<T>
)
