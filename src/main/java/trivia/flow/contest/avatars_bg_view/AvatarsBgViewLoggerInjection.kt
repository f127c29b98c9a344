package trivia.flow.contest.avatars_bg_view

import org.koin.core.component.get
import trivia.library.logger.logging.OKLogger

// Resolved from the component's own scope when it has one, otherwise from the root scope
internal val AvatarsBgView.logger: OKLogger
    get() = get()
