/*
 * A player's finishing outcome: None holds no award, and each of the other three cases holds a
 * WinAward. Every case also records how many questions were answered correctly.
 */
package trivia.feature.contest.domain.model

import trivia.library.websocket_connection.dto.WinAward

sealed class PlayerWinState {

	class None(val correctAnsweredCount: Int) : PlayerWinState() {
		/**
		 * These are plain classes with no generated toString or equals, so this gives a readable
		 * form such as None(3). Two instances are equal only when they are the same object.
		 */
		override fun toString(): String {
			return "None($correctAnsweredCount)"
		}
	}

	class FixedChampion(val winAward: WinAward, val correctAnsweredCount: Int) :
		PlayerWinState() {
		override fun toString(): String {
			return "FixedChampion($correctAnsweredCount): winAward:$winAward"
		}

	}

	class NonFixedChampion(val winAward: WinAward, val correctAnsweredCount: Int) :
		PlayerWinState() {
		override fun toString(): String {
			return "NonFixedChampion($correctAnsweredCount): winAward:$winAward"
		}

	}

	class CheckpointWinner(val winAward: WinAward, val correctAnsweredCount: Int) :
		PlayerWinState() {
		override fun toString(): String {
			return "CheckpointWinner($correctAnsweredCount): winAward:$winAward"
		}

	}
}
