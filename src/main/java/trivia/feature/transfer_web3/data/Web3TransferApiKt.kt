package trivia.feature.transfer_web3.data
