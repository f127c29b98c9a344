/*
 * Renders one staking period as a row: an optional on/off switch, an amount box with its USD
 * value, the period's interest rate, and the projected earnings with their USD value. The caller
 * passes a StakeOptionUIModel and an optional starting amount. The view keeps its own switch and
 * amount state and recomputes earnings from the amount, interest and period. It reports edits
 * through onAmountChange and switch changes through onSwitch, both keyed by the period. The
 * model's state picks the layout: Enabled gets an editable field, Disabled a fixed zero, and
 * Stateless has no switch and shows the seeded amount.
 */
package trivia.flow.earning.staking.add_remove

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

import trivia.flow.core.compose.NoPaddingTextField
import trivia.flow.core.compose.TriviaTheme
import trivia.flow.core.compose.montserratFonts
import trivia.library.localization.R
import trivia.ui_adapter.core.applyFractionDigits
import trivia.ui_adapter.core.model.DecimalFraction
import trivia.ui_adapter.earning.model.StakeOptionState
import trivia.ui_adapter.earning.model.StakeOptionUIModel

/**
 * decimal only seeds the amount when the remembered state is created for a given data. Changing
 * decimal alone later does not reset the field, because it is not a remember key. Both callbacks
 * are optional and receive data.period as the first argument, so one parent can tell several
 * options apart.
 */
@Composable
fun StakeOptionView(
    modifier: Modifier,
    data: StakeOptionUIModel,
    decimal: BigDecimal = BigDecimal.ZERO,
    onSwitch: ((Int, Boolean) -> Unit)? = null,
    onAmountChange: ((Int, BigDecimal) -> Unit)? = null
) {

    // format turns USD products into text and format2 turns the earned amount into text. Both use
    // Locale.US with grouping off, so the decimal mark is always '.' and no thousands separators
    // appear, whatever the device locale.
    val format = remember {
        val nf = NumberFormat.getNumberInstance(Locale.US)
        nf.isGroupingUsed = false
        nf.applyFractionDigits(DecimalFraction(0, 3))
        nf
    }

    val format2 = remember {
        val nf = NumberFormat.getNumberInstance(Locale.US)
        nf.isGroupingUsed = false
        nf.applyFractionDigits(DecimalFraction(0, 3))
        nf
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // The switch state is remembered without keys, so it survives a new data object, unlike
        // amount and amountText below.
        var switchChecked by remember { mutableStateOf(false) }

        // The effect also runs on first composition, so onSwitch is called once with (period,
        // false) before any user action. After that it fires once per change of switchChecked,
        // including the automatic switch-on when the user types an amount.
        LaunchedEffect(key1 = switchChecked) {
            onSwitch?.invoke(data.period, switchChecked)
        }

        // Only Stateless options omit the switch. The row weights are 26.5 + 69.5 + 52 + 52 = 200,
        // so the switch takes 26.5/200 of the width when present. Without it, the other three
        // columns share the full width in the ratio 69.5 : 52 : 52.
        if (data.state != StakeOptionState.Stateless) {
            Switch(
                checked = switchChecked,
                onCheckedChange = {
                    switchChecked = it
                },
                modifier = Modifier
                    .weight(26.5f)
                    .wrapContentHeight(),
                enabled = true,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color(0xFF1ACB84),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color(0xFF4F4F4F),
                    uncheckedTrackAlpha = 0.8f
                )
            )
        }

        // The border and cursor colour is the same for Stateless and for a checked switch, and
        // different only for an unchecked one. This lets the amount box signal that the option is
        // not yet selected.
        val stateColor = remember(data.state, switchChecked) {
            when (data.state) {
                StakeOptionState.Stateless -> Color(0xFF1FCB83)
                else -> when (switchChecked) {
                    true -> Color(0xFF1FCB83)
                    false -> Color(0xFFE48900)
                }
            }
        }

        // Stateless options get a transparent box background, and every switchable option gets the
        // same fill whether checked or not. Text colours below follow the same split: Stateless
        // uses black text and switchable options use white.
        val stateBackground = remember(data.state, switchChecked) {
            when (data.state) {
                StakeOptionState.Stateless -> Color.Transparent
                else -> when (switchChecked) {
                    true -> Color(0xFF4F4F4F)
                    false -> Color(0xFF4F4F4F)
                }
            }
        }

        val textColor = remember(data.state, switchChecked) {
            when (data.state) {
                StakeOptionState.Stateless -> Color.Black
                else -> when (switchChecked) {
                    true -> Color.White
                    false -> Color.White
                }
            }
        }

        // Only the earnings box fill depends on the switch. Stateless and checked share one
        // colour, and unchecked gets another. The value text inside stays black in every case.
        val earnBackground = remember(data.state, switchChecked) {
            when (data.state) {
                StakeOptionState.Stateless -> Color(0xFF1ACB84)
                else -> when (switchChecked) {
                    true -> Color(0xFF1ACB84)
                    false -> Color(0xFFFF9900)
                }
            }
        }

        val earnTextColor = remember(data.state, switchChecked) {
            when (data.state) {
                StakeOptionState.Stateless -> Color.Black
                else -> when (switchChecked) {
                    true -> Color.White
                    false -> Color.White
                }
            }
        }

        val earnValueColor = remember(data.state, switchChecked) {
            when (data.state) {
                StakeOptionState.Stateless -> Color.Black
                else -> when (switchChecked) {
                    true -> Color.Black
                    false -> Color.Black
                }
            }
        }

        // Keyed on data, so a new model rebuilds both the numeric amount and its text from
        // decimal. The two are kept in step by onValueChange and by the Disabled reset below.
        var amount by remember(data) {
            mutableStateOf(decimal)
        }

        var amountText by remember(data) {
            mutableStateOf(decimal.toPlainString())
        }

        // Yearly interest is treated as a percent over 365 days.
        val (percentBase, daysInYear) = remember { Pair(BigDecimal("100"), BigDecimal("365")) }

        // Recomputed whenever data or amount changes. Each division is rounded to 6 decimals with
        // HALF_EVEN before multiplying by the period. For example, amount 111.823, interest 75.89
        // and period 14 give 8486.24747 / 100 = 84.862475, then / 365 = 0.232500, then × 14 =
        // 3.255000.
        val toEarn by remember(data, amount) {
            derivedStateOf {
                amount.multiply(data.interest)
                    .divide(percentBase, 6, RoundingMode.HALF_EVEN)
                    .divide(daysInYear, 6, RoundingMode.HALF_EVEN)
                    .multiply(BigDecimal(data.period))
            }
        }

        // Amount column: a period label, the amount box with a coin icon, and the amount's USD
        // value underneath.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .fillMaxHeight()
                .weight(69.5f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {

            Text(
                text = stringResource(id = R.string.staking_stake_x_days, data.period),
                color = textColor,
                fontSize = 8.sp,
                fontWeight = FontWeight.Light,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                modifier = Modifier
                    .wrapContentWidth()
            )

            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(stateBackground, RoundedCornerShape(10.dp))
                    .border(1.dp, stateColor, RoundedCornerShape(10.dp))
                    .padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Only Enabled options accept input. The other two states show amountText as plain
                // text.
                if (data.state == StakeOptionState.Enabled) {
                    NoPaddingTextField(
                        textStyle = TextStyle.Default.copy(
                            fontSize = 9.sp,
                            textAlign = TextAlign.Start,
                            fontFamily = montserratFonts,
                            fontWeight = FontWeight.Medium,
                            color = textColor
                        ),
                        value = amountText,
                        onValueChange = { newAmountText ->
                            // Drop leading separators, use '.' as the only decimal separator,
                            // strip leading zeros and keep a single decimal point
                            val normalized = newAmountText.trim()
                                .dropWhile { it == ',' || it == '.' }
                                .replace(',', '.')
                            val dotIndex = normalized.indexOf('.')
                            if (dotIndex != -1) {
                                // Everything up to and including the first dot is taken, and its
                                // leading zeros are stripped. The piece always ends in '.', so
                                // first() cannot fail. If only '.' remains, a "0" is put in front.
                                // All later dots are removed from the fractional part. For
                                // example, "00.1.2" becomes "0.12", and ",05,3" becomes "05.3" and
                                // then "5.3".
                                val integerPart = normalized.substring(0, dotIndex + 1).trimStart('0')
                                amountText = StringBuilder()
                                    .append(if (integerPart.first() == '.') "0$integerPart" else integerPart)
                                    .append(normalized.substring(dotIndex + 1).replace(".", ""))
                                    .toString()
                            } else {
                                // Without a dot, leading zeros are stripped ("007" becomes "7"),
                                // but a lone "0" is kept so the field does not go blank. "000"
                                // still trims to an empty string.
                                amountText = if (normalized != "0") normalized.trimStart('0') else normalized
                            }
                            amount = try {
                                // Text that does not parse, such as an empty string or stray
                                // characters, gives an amount of zero while the field keeps
                                // showing that text.
                                BigDecimal(amountText)
                            } catch (e: NumberFormatException) {
                                BigDecimal.ZERO
                            }
                            onAmountChange?.invoke(data.period, amount)
                            if (!switchChecked) {
                                // Typing an amount selects the option. The LaunchedEffect then
                                // reports (period, true) through onSwitch, after onAmountChange
                                // has already received the new amount.
                                switchChecked = true
                            }
                        },
                        singleLine = true,

                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Decimal,
                            imeAction = ImeAction.Done
                        ),
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f),
                        colors = TextFieldDefaults.textFieldColors(
                            textColor = textColor,
                            backgroundColor = Color.Transparent,
                            cursorColor = stateColor
                        )
                    )
                } else {

                    // Disabled options always show and compute with zero, whatever decimal was
                    // passed. Stateless options keep the amount seeded from decimal, and nothing
                    // in them can change it.
                    if (data.state == StakeOptionState.Disabled) {
                        amountText = "0"
                        amount = BigDecimal.ZERO
                    }

                    Text(
                        text = amountText,
                        color = textColor,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = montserratFonts,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Clip,
                        maxLines = 1,
                        modifier = Modifier
                            .wrapContentHeight()
                            .weight(1f)
                    )
                }

                Image(
                    painter = painterResource(id = trivia.library.assets.R.drawable.coin_colorful),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .size(14.dp)
                        .align(Alignment.CenterVertically)
                )
            }

            // USD value is the token amount times data.triviaUSDTPrice. For example, 111.823 ×
            // 0.00221415 = 0.24759289545 before formatting.
            Text(
                text = stringResource(id = R.string.staking_x_usd, format.format(amount.multiply(data.triviaUSDTPrice))),
                color = textColor,
                fontSize = 9.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Light,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .wrapContentWidth()
            )
        }

        // Rate column: the period label and data.interestAsText shown as a percent. It has a
        // background but no border, unlike the amount box.
        Column(
            modifier = Modifier
                .padding(start = 6.dp)
                .fillMaxHeight()
                .weight(52f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {

            Text(
                text = stringResource(id = R.string.staking_x_days_apr, data.period),
                color = textColor,
                fontSize = 8.sp,
                fontWeight = FontWeight.Light,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                modifier = Modifier.wrapContentWidth()
            )

            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(stateBackground, RoundedCornerShape(10.dp))
                    .padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.staking_x_percent, data.interestAsText),
                    color = textColor,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = montserratFonts,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1f)
                )
            }
        }

        // Earnings column: the toEarn value with a coin icon, and its USD value below. Its colours
        // come from the earn-specific values above, so it changes fill with the switch while the
        // rate column does not.
        Column(
            modifier = Modifier
                .padding(start = 6.dp)
                .fillMaxHeight()
                .weight(52f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {

            Text(
                text = stringResource(id = R.string.staking_to_earn),
                color = earnTextColor,
                fontSize = 8.sp,
                fontWeight = FontWeight.Light,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                modifier = Modifier.wrapContentWidth()
            )

            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(30.dp)
                    .background(earnBackground, RoundedCornerShape(10.dp))
                    .padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // format2 shows the earnings from the 6-decimal BigDecimal computed above.
                Text(
                    text = format2.format(toEarn),
                    color = earnValueColor,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = montserratFonts,
                    textAlign = TextAlign.Start,
                    overflow = TextOverflow.Clip,
                    maxLines = 1,
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(1f)
                )

                Image(
                    painter = painterResource(id = trivia.library.assets.R.drawable.coin_colorful),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .size(14.dp)
                        .align(Alignment.CenterVertically)
                )
            }

            // Earned USD is toEarn times data.triviaUSDTPrice, formatted like the amount's USD
            // value.
            Text(
                text = stringResource(id = R.string.staking_x_usd, format.format(toEarn.multiply(data.triviaUSDTPrice))),
                color = earnTextColor,
                fontSize = 9.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Light,
                fontFamily = montserratFonts,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .wrapContentWidth()
            )
        }
    }
}

/** The previews' layout and a sample option of the given plan. */
private val baseConstraintModifier = Modifier.fillMaxWidth().padding(16.dp)

/**
 * Passes the period's text and the interest's plain string alongside the numeric values. The
 * remaining constructor arguments are fixed at BigDecimal.ONE and 100000 for every preview.
 */
private fun previewOption(period: Int, state: StakeOptionState, interest: BigDecimal, triviaUSDTPrice: BigDecimal) =
    StakeOptionUIModel(state, period, period.toString(), interest.toPlainString(), interest, triviaUSDTPrice, BigDecimal.ONE, BigDecimal(100_000))

/**
 * Enabled with no decimal argument, so the field starts at "0", the switch starts off and the
 * unchecked colours show.
 */
@Preview
@Composable
private fun PreviewStateEnabled() {
    TriviaTheme {
        StakeOptionView(
            modifier = baseConstraintModifier,
            data = previewOption(
                period = 7,
                state = StakeOptionState.Enabled,
                interest = BigDecimal("47.89"),
                triviaUSDTPrice = (BigDecimal("0.00221415"))
            )
        )
    }
}

/**
 * Disabled: the amount is forced to zero, so both USD values and the earnings show zero.
 */
@Preview
@Composable
private fun PreviewStateDisabled() {
    TriviaTheme {
        StakeOptionView(
            modifier = baseConstraintModifier,
            data = previewOption(
                period = 14,
                state = StakeOptionState.Disabled,
                interest = BigDecimal("75.89"),
                triviaUSDTPrice = BigDecimal("0.00221415")
            )
        )
    }
}

/**
 * Stateless: no switch and the checked-style colours. The amount is read-only and stays at the
 * default zero.
 */
@Preview
@Composable
private fun PreviewStateStateless() {
    TriviaTheme {
        StakeOptionView(
            modifier = baseConstraintModifier,
            data = previewOption(
                period = 90,
                state = StakeOptionState.Stateless,
                interest = BigDecimal("5.89"),
                triviaUSDTPrice = BigDecimal("0.00221415")
            )
        )
    }
}

@Preview
@Composable
private fun PreviewIntialAmountExist() {
    TriviaTheme {
        StakeOptionView(
            modifier = baseConstraintModifier,
            data = previewOption(
                period = 14,
                state = StakeOptionState.Enabled,
                interest = BigDecimal("75.89"),
                triviaUSDTPrice = BigDecimal("0.00221415")
            ),
            BigDecimal("111.823")
        )
    }
}
