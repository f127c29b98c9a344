/*
 * Builds UpdateEmojiStatus for Koin. It first reads the non-persistent session to learn which
 * result backend is active, then selects the RealTimePublisher registered under that backend's
 * qualifier.
 */
package trivia.feature.contest

import com.google.gson.Gson
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope
import trivia.feature.contest.domain.realtime.player_avatar.UpdateEmojiStatus
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.profile.domain.local.RequestMyProfile
import trivia.library.core.providers.DispatcherProvider
import trivia.library.websocket_connection.RealTimePublisher

/**
 * The session lookup must happen before the publisher lookup, because its resultBackend decides
 * which publisher is injected. The session is then requested a second time for the constructor
 * argument.
 */
internal val UpdateEmojiStatusDefinition: Scope.(ParametersHolder) -> UpdateEmojiStatus = {
    val nonPersistentSession = get<NonPersistentContestSession>()
    UpdateEmojiStatus(
        get<RealTimePublisher>(qualifier(nonPersistentSession.resultBackend)),
        get<Gson>(),
        get<NonPersistentContestSession>(),
        get<DispatcherProvider>(),
        get<RequestMyProfile>()
    )
}
