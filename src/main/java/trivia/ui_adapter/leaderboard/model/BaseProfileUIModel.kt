/*
 * Shared marker type for leaderboard list items: single rows and the podium.
 */
package trivia.ui_adapter.leaderboard.model

interface BaseProfileUIModel
