package trivia.feature.schedules.domain.enter_schedule
