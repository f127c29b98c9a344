/*
 * Turns each ValidationTag into a readable label from the localization module's string resources,
 * resolved through the given Context so the text follows that Context's locale and configuration.
 */
package trivia.ui_adapter.core.result_wrapper

import android.content.Context
import trivia.library.core.validation.ValidationTag
import trivia.library.localization.R

/**
 * The when is an expression with no else branch, so it must cover every ValidationTag, and adding
 * a tag without a branch here stops compilation instead of failing at runtime.
 */
fun getTagLabel(context: Context, validationTag: ValidationTag): String = when (validationTag) {
    // Each branch calls getString once and nothing is cached, so every call reads the resource
    // again for the current Context.
    ValidationTag.Sms -> context.getString(R.string.tag_sms)
    ValidationTag.SmsCode -> context.getString(R.string.tag_sms_code)
    ValidationTag.Cellphone -> context.getString(R.string.tag_phone)
    ValidationTag.CountryCode -> context.getString(R.string.tag_country_code)
    ValidationTag.VipTicket -> context.getString(R.string.tag_vip_ticket)
    ValidationTag.Coin -> context.getString(R.string.tag_coin)
    ValidationTag.Username -> context.getString(R.string.tag_username)
    ValidationTag.Gender -> context.getString(R.string.tag_gender)
    ValidationTag.Email -> context.getString(R.string.tag_email)
    ValidationTag.ReferenceCode -> context.getString(R.string.tag_reference_code)
    ValidationTag.WildcardCode -> context.getString(R.string.tag_joker_kodu)
    ValidationTag.Fullname -> context.getString(R.string.tag_fullname)
    ValidationTag.Name -> context.getString(R.string.tag_name)
    ValidationTag.Surname -> context.getString(R.string.tag_surname)
    // BirthYear and DateOfBirth use different resources, so their labels can differ.
    ValidationTag.BirthYear -> context.getString(R.string.tag_birthyear)
    ValidationTag.DateOfBirth -> context.getString(R.string.tag_date_of_birth)
    ValidationTag.Country -> context.getString(R.string.tag_country)
    ValidationTag.City -> context.getString(R.string.tag_city)
    ValidationTag.State -> context.getString(R.string.tag_state)
    ValidationTag.Address -> context.getString(R.string.tag_address)
    ValidationTag.PostalCode -> context.getString(R.string.tag_postal_code)
    ValidationTag.IBAN -> context.getString(R.string.tag_iban)
    ValidationTag.TCNumber -> context.getString(R.string.tag_tc)
    ValidationTag.ChatMessage -> context.getString(R.string.tag_chat_message)
    ValidationTag.EmojiUpdate -> context.getString(R.string.tag_emoji_updaete)
    ValidationTag.Amount -> context.getString(R.string.tag_amount)
    ValidationTag.Login -> context.getString(R.string.tag_login)
    ValidationTag.Avatar -> context.getString(R.string.tag_avatar)
    ValidationTag.EarnedAmount -> context.getString(R.string.tag_earned_amount)
    // WalletAddress and ToWalletAddress each read their own string, so the two labels stay
    // distinct.
    ValidationTag.WalletAddress -> context.getString(R.string.tag_wallet_address)
    ValidationTag.ToWalletAddress -> context.getString(R.string.tag_to_wallet_address)
    // Any new tag needs its own branch here as well.
    ValidationTag.StakingPeriod -> context.getString(R.string.tag_staking_period)
    ValidationTag.StakingAmount -> context.getString(R.string.tag_staking_amount)
}
