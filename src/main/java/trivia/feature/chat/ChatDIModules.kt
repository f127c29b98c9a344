/*
 * Koin module that wires the chat feature. The mute, unmute, list and expiry use cases are built
 * per injection and all share one ChatRepository, which is backed by the muted-user DAO.
 * SendChatMessage is only available inside an open "contest" scope, and it is created with a
 * caller-supplied callback.
 */
package trivia.feature.chat

import org.koin.core.qualifier.named
import org.koin.dsl.module
import trivia.feature.chat.data.ChatDataRepository
import trivia.feature.chat.domain.ChatRepository
import trivia.feature.chat.domain.DeleteExpiredMutedUsers
import trivia.feature.chat.domain.GetMutedUsers
import trivia.feature.chat.domain.MuteUser
import trivia.feature.chat.domain.SendChatMessage
import trivia.feature.chat.domain.UnmuteUser
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.library.database.dao.MutedUserEntityDao
import trivia.library.websocket_connection.RealTimePublisher

val chatDIModule =
    module {

        // A factory makes a new use case on every injection, so these hold no state between calls.
        factory { MuteUser(repository = get<ChatRepository>()) }

        factory { UnmuteUser(repository = get<ChatRepository>()) }

        factory { GetMutedUsers(repository = get<ChatRepository>()) }

        factory { DeleteExpiredMutedUsers(repository = get<ChatRepository>()) }

        // Resolve this only from an open "contest" scope, once per scope. The caller must pass a
        // () -> String parameter at index 0. The session's chatBackend string must match a named
        // RealTimePublisher definition, or resolution fails.
        scope(named("contest")) {
            // The publisher is picked by the chat backend of the current contest session
            scoped { params ->
                SendChatMessage(
                    publisher = get<RealTimePublisher>(named(get<NonPersistentContestSession>().chatBackend)),
                    gson = get(),
                    invokeOnMessageAdded = params.get<() -> String>(0),
                    dispatcherProvider = get(),
                    sessionConfigs = get(),
                    requestMyProfile = get()
                )
            }
        }

        // A single instance, so every use case above shares this repository.
        single<ChatRepository> {
            ChatDataRepository(
                mutedUserEntityDao = get<MutedUserEntityDao>(),
                dispatcherProvider = get(),
            )
        }
    }
