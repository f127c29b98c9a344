package trivia.app.screen_container

import android.os.Bundle
import androidx.fragment.app.Fragment
import trivia.flow.core.screen_container.ScreenCreator
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.announcement.AnnouncementScreen
import trivia.flow.about_us.AboutScreen
import trivia.flow.about_us.HowToPlayScreen
import trivia.flow.home.HomeScreen
import trivia.flow.leaderboard.LeaderboardScreen
import trivia.flow.home.daily_login.DailyLoginScreen
import trivia.flow.home.daily_spin.DailySpinScreen
import trivia.flow.earning.CashoutScreen
import trivia.flow.earning.DepositScreen
import trivia.flow.earning.EarningsScreen
import trivia.flow.earning.staking.add_remove.AddStakeScreen
import trivia.flow.earning.staking.summary.StakeSummaryScreen
import trivia.flow.earning.unconfirmed_balance.UnconfirmedBalanceScreen
import trivia.flow.login.ProviderLoginScreen
import trivia.flow.login.SplashScreen
import trivia.flow.schedule_list.ScheduleListScreen
import trivia.flow.shops.app_shop.ShopScreen
import trivia.flow.shops.redeem_shop.ShopRedeemScreen
import trivia.flow.shops.WebPaymentScreen
import trivia.flow.shops.contest_shop.ContestShopScreen

/**
 * Creates the screen of each screen tag, with the given arguments.
 */
class AppScreenCreator : ScreenCreator {
    override fun createScreen(screenInfo: ScreenInfo, args: Bundle?): Pair<Fragment, Any?> {
        val screen: Fragment = when (screenInfo.tag) {
            "splash_screen" -> SplashScreen()
            "earnings_screen" -> EarningsScreen()
            "cashout_screen" -> CashoutScreen()
            "deposit_screen" -> DepositScreen()
            "stake_summary_screen" -> StakeSummaryScreen()
            "add_stake_screen" -> AddStakeScreen()
            "unconfirmed_balance_screen" -> UnconfirmedBalanceScreen()
            "provider_login_screen" -> ProviderLoginScreen()
            "home_screen" -> HomeScreen()
            "leaderboard_screen" -> LeaderboardScreen()
            "announcement_screen" -> AnnouncementScreen.create()
            "schedule_list_screen" -> ScheduleListScreen()
            "shop_screen" -> ShopScreen()
            "shop_redeem_screen" -> ShopRedeemScreen()
            "web_payment_screen" -> WebPaymentScreen()
            "contest_shop_screen" -> ContestShopScreen()
            "daily_login_screen" -> DailyLoginScreen()
            "daily_spin_screen" -> DailySpinScreen()
            "about_screen" -> AboutScreen()
            "how_to_play_screen" -> HowToPlayScreen()
            else -> throw IllegalArgumentException("No screen for the tag ${screenInfo.tag}")
        }
        args?.let { screen.arguments = it }
        return Pair(screen, null)
    }
}
