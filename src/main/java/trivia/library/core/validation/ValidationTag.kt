/*
 * Labels the input a check ran on: InputValidator.validate applies email rules to Email,
 * hex-address rules to WalletAddress and ToWalletAddress, and only a non-blank check to every
 * other tag.
 */
package trivia.library.core.validation

/**
 * Names the input a validation failure belongs to.
 */
enum class ValidationTag {
    Address, Amount, Avatar, BirthYear, Cellphone, ChatMessage, City, Coin, Country, CountryCode, DateOfBirth,
    EarnedAmount, Email, EmojiUpdate, Fullname, Gender, IBAN, Login, Name, PostalCode, ReferenceCode, Sms, SmsCode,
    StakingAmount, StakingPeriod, State, Surname, TCNumber, ToWalletAddress, Username, VipTicket, WalletAddress,
    WildcardCode,
}
