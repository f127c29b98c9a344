/*
 * Registers the contest feature's objects with a Koin scope, so that code running inside that
 * scope can resolve them by type. The class is itself a function from `ScopeDSL` to `Unit`.
 * Applying it to a scope's DSL adds every definition listed below to that scope. Most entries use
 * `scoped`, which gives one shared instance for the life of a scope instance. The socket and
 * channel entries use `factory`, which builds a new object on every resolution.
 */
package trivia.feature.contest

import org.koin.dsl.ScopeDSL
import trivia.feature.contest.domain.AutoPilotStateManager
import trivia.feature.contest.domain.ContestTrackingHelper
import trivia.feature.contest.domain.JoinToContest
import trivia.feature.contest.domain.QuestionStateManager
import trivia.feature.contest.domain.local_contest_backend.ProcessDistributeAward
import trivia.feature.contest.domain.local_contest_backend.SkipContestCountdown
import trivia.feature.contest.domain.realtime.player_avatar.UpdateEmojiStatus
import trivia.feature.contest.domain.realtime.real_time_channel.GetChannelHistory
import trivia.feature.contest.domain.realtime.real_time_channel.SubscribeToChannel
import trivia.feature.contest.domain.realtime.real_time_channel.UnsubscribeFromChannel
import trivia.feature.contest.domain.realtime.real_time_competition.SelectOption
import trivia.feature.contest.domain.realtime.real_time_competition.SendChoice
import trivia.feature.contest.domain.realtime.real_time_competition.SetPlayerStateUnanswered
import trivia.feature.contest.domain.realtime.real_time_competition.answer.GetSelectedIndexes
import trivia.feature.contest.domain.realtime.real_time_competition.answer.IsAnswerCorrect
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCalculatingWinners
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseScreen
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWCPurchase
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCloseWinners
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessContestStart
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessCountdown
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessEventMissed
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessInfoMessage
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessLastLocalEvent
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessNextQCountdown
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowAnswer
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowQuestion
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWCPurchase
import trivia.feature.contest.domain.realtime.real_time_competition.events.ProcessShowWinners
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetAnswerRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetCountdownExpiredLocalDate
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetNextQCountdownExpireLocalDate
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.GetQuestionRemainingTime
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsAnswerTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsCalculatingWinnersTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsCloseWinnersTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsQuestionTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsShowWinnersTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.events.time.IsWCPurchaseTimeUp
import trivia.feature.contest.domain.realtime.real_time_competition.question.GetDecryptedQuestionModel
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ChoiceEliminationRequest
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.ExtraHealthRequest
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsChoiceEliminationEnabled
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsExtraHealthEnabled
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.IsMultipleChoiceEnabled
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.MultipleChoiceWildcardUsed
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.UseChoiceEliminationWildcard
import trivia.feature.contest.domain.realtime.real_time_competition.wildcard.UseExtraLifeWildcard
import trivia.feature.contest.domain.realtime.socket.ConnectToSocket
import trivia.feature.contest.domain.realtime.socket.DisconnectFromSocket
import trivia.feature.contest.domain.realtime.socket.ReconnectToSocket
import trivia.feature.contest.domain.session.ContestAchievements
import trivia.feature.contest.domain.session.NonPersistentContestSession
import trivia.feature.contest.domain.session.PersistentContestSession

/**
 * In Kotlin, `(ScopeDSL) -> Unit` and `ScopeDSL.() -> Unit` are the same function type. An
 * instance of this class can therefore be passed wherever Koin expects a scope-building block.
 * Being `internal`, it can only be used from inside its own module.
 */
internal class ContestBeanDefinitions : (ScopeDSL) -> Unit {
    /**
     * Every call adds the full set of definitions to the `ScopeDSL` it is given. Applying it twice
     * to the same scope declares each type twice.
     */
    override fun invoke(scope: ScopeDSL) {
        // `with` makes `scope` the receiver, so each bare `scoped` and `factory` call below
        // registers on that scope's DSL.
        with(scope) {
            // Koin's `scoped` infers the registered type from what the definition returns. It
            // builds that object only on the first lookup within a scope instance. It then hands
            // the same object to every later lookup in that scope, and discards it when the scope
            // closes.
            scoped(definition = JoinToContestFactory)
            scoped(definition = AutoPilotStateManagerProvider)

            // Registration order here does not decide creation order. Koin resolves each
            // definition's dependencies lazily when it is first requested, so moving a line does
            // not change which instances get built.
            scoped(definition = PersistentContestSessionFactory)
            scoped(definition = QuestionStateManagerDefinition)
            // Some entries pass an object directly and others pass its `instance` property. Either
            // way, the value must fit Koin's definition type for `scoped` to accept it, and the
            // type it produces is what lookups will ask for.
            scoped(definition = ContestTrackingHelperFactory.instance)
            scoped(definition = NonPersistentContestSessionFactory.instance)
            scoped(definition = SetPlayerStateUnansweredFactory.instance)
            scoped(definition = ProcessCloseScreenFactory.instance)
            scoped(definition = ProcessCloseWCPurchaseFactory.instance)
            scoped(definition = ProcessCloseWinnersFactory)
            scoped(definition = ProcessContestStartFactory)
            scoped(definition = ProcessEventMissedFactory)
            scoped(definition = ProcessInfoMessageFactory)
            scoped(definition = ProcessShowAnswerFactory)
            scoped(definition = ProcessShowQuestionProvider)
            scoped(definition = ProcessShowWCPurchaseProvider)
            scoped(definition = ProcessShowWinnersProvider)

            // These are still `scoped`. Any state one of them keeps is seen by every class in the
            // same contest scope that injects it.
            scoped(definition = ProcessCountdownProvider)
            scoped(definition = ProcessNextQCountdownProvider)
            scoped(definition = IsCalculatingWinnersTimeUpProvider)
            scoped(definition = ProcessDistributeAwardProvider)
            scoped(definition = SkipContestCountdownProvider)
            scoped(definition = ProcessCalculatingWinnersProvider)
            scoped(definition = ProcessLastLocalEventFactory)

            // Every class in the scope that resolves one of these types shares a single instance.
            // Turning one into a `factory` would give each consumer, and each lookup, its own copy
            // instead.
            scoped(definition = GetAnswerRemainingTimeFactory)
            scoped(definition = GetQuestionRemainingTimeFactory)
            scoped(definition = IsAnswerTimeUpFactory)
            scoped(definition = IsCloseWinnersTimeUpFactory)
            scoped(definition = IsQuestionTimeUpFactory)

            scoped(definition = GetCountdownExpiredLocalDateFactory)
            scoped(definition = GetNextQCountdownExpireLocalDateFactory)
            scoped(definition = IsShowWinnersTimeUpFactory)
            scoped(definition = IsWCPurchaseTimeUpFactory)
            scoped(definition = GetSelectedIndexesFactory)
            scoped(definition = IsAnswerCorrectFactory)
            scoped(definition = GetDecryptedQuestionModelFactory)
            // All the definitions from here to `UpdateEmojiStatusDefinition` are passed as plain
            // objects, and each still yields one shared instance per scope.
            scoped(definition = SelectOptionDefinition)
            scoped(definition = MultipleChoiceWildcardUsedDefinition)
            scoped(definition = UseExtraLifeWildcardDefinition)
            scoped(definition = UseChoiceEliminationWildcardDefinition)
            scoped(definition = IsMultipleChoiceEnabledDefinition)
            scoped(definition = IsChoiceEliminationEnabledDefinition)
            scoped(definition = IsExtraHealthEnabledDefinition)
            scoped(definition = UpdateEmojiStatusDefinition)

            // With `factory`, Koin calls the definition again on every lookup and keeps no
            // reference to the result. Two consumers in the same scope therefore never share one
            // of these six objects. Any state they need must live in whatever they depend on.
            factory(definition = ConnectToSocketDefinition)
            factory(definition = ReconnectToSocketDefinition)
            factory(definition = DisconnectFromSocketDefinition)
            // These three channel entries are also factories, but they are passed through
            // `instance`, unlike the three socket definitions above them.
            factory(definition = SubscribeToChannelFactory.instance)
            factory(definition = UnsubscribeFromChannelFactory.instance)
            factory(definition = GetChannelHistoryFactory.instance)

            // The block switches back to `scoped`. Each of these three types resolves to one
            // instance per scope, however many classes inject it.
            scoped(definition = SendChoiceFactory.instance)
            scoped(definition = ExtraHealthRequestFactory.instance)
            scoped(definition = ChoiceEliminationRequestFactory.instance)

            // This is the last definition in the block. Like the other scoped entries, it lives
            // until the scope instance that created it is closed.
            scoped(definition = ContestAchievementsFactory.instance)
        }
    }
}
