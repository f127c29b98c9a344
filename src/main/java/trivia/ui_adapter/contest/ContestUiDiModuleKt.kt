/*
 * Registers Koin definitions for four contest UI managers in the "contest" scope, each built from
 * caller-supplied positional parameters plus dependencies resolved by type from the container.
 */
package trivia.ui_adapter.contest

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.ui_adapter.contest.block_user.UserBlockManager
import trivia.ui_adapter.contest.chat.ChatManager
import trivia.ui_adapter.contest.player_avatars.PlayerAvatarEventManager
import trivia.ui_adapter.contest.single_player.SinglePlayerUiManager

/**
 * Each scoped definition keeps one instance per open contest scope: parameters passed with the
 * first request build it, and later requests in that scope reuse it.
 */
val contestUiDiModule = module {
    scope(named("contest")) {
        scoped {
            // it[1] is passed last, so the caller must supply at least two parameters in this
            // order.
            PlayerAvatarEventManager(
                it[0],
                get(),
                get(),
                get(),
                get(),
                get(),
                it[1]
            )
        }
    }

    // Repeating scope(named("contest")) adds to the same scope rather than creating another.
    scope(named("contest")) {
        scoped {
            ChatManager(
                it[0],
                it[1],
                get(),
                get(),
                get(),
                get()
            )
        }
    }

    scope(named("contest")) {
        scoped {
            UserBlockManager(
                it[0],
                it[1]
            )
        }
    }

    scope(named("contest")) {
        scoped {
            SinglePlayerUiManager(
                it[0],
                get(),
                get(),
                get()
            )
        }
    }
}
