package trivia.feature.shop
