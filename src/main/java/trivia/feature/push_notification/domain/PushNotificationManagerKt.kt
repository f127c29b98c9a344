package trivia.feature.push_notification.domain
