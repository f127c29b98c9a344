/*
 * Maps string navigation tags to the screen and container descriptors that the navigation layer
 * hosts. Every descriptor is a lazily created property: it is built on first use, and afterwards
 * the same instance is returned by findScreenInfo and from inside any container that lists it.
 * Containers group screens under one nav host. Each container names a default screen that is also
 * the first entry of its list. Lookups take either a container tag or a screen tag and throw for
 * any tag not matched, so callers must pass tags spelled exactly as in the when branches.
 */
package trivia.app.screen_container

import trivia.flow.about_us.AboutScreenInfo
import trivia.flow.about_us.FeedbackScreenInfo
import trivia.flow.about_us.HowToPlayScreenInfo
import trivia.flow.announcement.AnnouncementScreenInfo
import trivia.flow.core.screen_container.NavTagContainer
import trivia.flow.core.screen_container.ScreenContainerInfo
import trivia.flow.core.screen_container.ScreenInfo
import trivia.flow.earning.AddStakeScreenInfo
import trivia.flow.earning.CashoutScreenInfo
import trivia.flow.earning.DepositScreenInfo
import trivia.flow.earning.EarningsScreenInfo
import trivia.flow.earning.StakeSummaryScreenInfo
import trivia.flow.earning.UnconfirmedBalanceScreenInfo
import trivia.flow.home.DailyLoginScreenInfo
import trivia.flow.home.DailySpinScreenInfo
import trivia.flow.home.HomeScreenInfo
import trivia.flow.leaderboard.LeaderboardScreenInfo
import trivia.flow.login.EntranceContainerInfo
import trivia.flow.login.ProviderLoginScreenInfo
import trivia.flow.login.SplashContainerInfo
import trivia.flow.login.SplashScreenInfo
import trivia.flow.profile.EditProfileScreenInfo
import trivia.flow.schedule_list.ScheduleListScreenInfo
import trivia.flow.shops.ContestShopScreenInfo
import trivia.flow.shops.RedeemShopScreenInfo
import trivia.flow.shops.ShopScreenInfo
import trivia.flow.shops.WebPaymentScreenInfo

/**
 * The only state is the lazy caches, so repeated calls with the same tag return the identical
 * object rather than a new one.
 */
class NavTagContainerImpl : NavTagContainer {

    /**
     * Container Information of Home Page, which contains following associated pages:
     * - home_screen - @default
     * - edit_profile_screen
     * - shop_screen
     * - leaderboard_screen
     * - announcement_screen
     * */
    private val homeContainerInfo by lazy {
        // Reading this property forces the lazy screen properties it references, so the first
        // lookup of "home_container" also creates the five home screen descriptors.
        HomeContainerInfo(
            defaultScreenInfo = homeScreenInfo,
            screenInfoList = listOf(
                homeScreenInfo,
                editProfileScreenInfo,
                shopScreenInfo,
                leaderboardScreenInfo,
                announcementScreenInfo
            )
        )
    }

    /**
     * Container Information of Entrance Screen, which contains following associated pages:
     * - provider_login_screen - @default
     * */
    private val entranceContainerInfo by lazy {
        EntranceContainerInfo(
            defaultScreenInfo = providerLoginScreenInfo,
            screenInfoList = listOf(
                providerLoginScreenInfo,
            )
        )
    }

    /**
     * Container Information of Splash Screen, which contains following associated pages:
     * - splash_screen - @default
     * */
    private val splashContainerInfo by lazy {
        SplashContainerInfo(
            defaultScreenInfo = splashScreenInfo,
            screenInfoList = listOf(
                splashScreenInfo,
            )
        )
    }

    /**
     * In the earnings container, earnings_screen is the default. The list also carries the redeem
     * shop descriptor, so the same RedeemShopScreenInfo instance is shared between this container
     * and the "shop_redeem_screen" lookup.
     */
    private val earningsContainerInfo by lazy {
        EarningContainerInfo(
            defaultScreenInfo = earningsScreenInfo,
            screenInfoList = listOf(
                earningsScreenInfo,
                unconfirmedBalanceScreenInfo,
                depositScreenInfo,
                cashoutScreenInfo,
                stakeSummaryScreenInfo,
                addStakeScreenInfo,
                shopRedeemScreenInfo,

            )
        )
    }

    /**
     * Container Information of ScheduleList Page, which contains following associated pages:
     * - schedule_list_screen
     * - daily_spin_screen
     * - daily_login_screen
     * */
    private val scheduleListContainerInfo by lazy {
        // The default, scheduleListScreenInfo, is placed first in the list, ahead of the daily
        // spin and daily login screens that follow it.
        ScheduleListContainerInfo(
            defaultScreenInfo = scheduleListScreenInfo,
            screenInfoList = listOf(
                scheduleListScreenInfo,
                dailySpingScreenInfo,
                dailyLoginScreenInfo,
            )
        )
    }

    /**
     * Container Information of About Page, which contains following associated pages:
     * - about_screen
     * - feedback_screen
     * - how_to_play_screen
     * */
    private val aboutContainerInfo by lazy {
        AboutContainerInfo(
            defaultScreenInfo = aboutScreenInfo,
            screenInfoList = listOf(
                aboutScreenInfo,
                feedbackScreenInfo,
                howToPlayScreenInfo,
            )
        )
    }


    /**
     * Each screen descriptor below is created once by Kotlin's lazy delegate, whose default mode
     * synchronizes initialization, so concurrent first reads still yield a single instance.
     */
    private val scheduleListScreenInfo by lazy { ScheduleListScreenInfo() }

    private val dailySpingScreenInfo by lazy { DailySpinScreenInfo() }

    private val dailyLoginScreenInfo by lazy { DailyLoginScreenInfo() }

    private val earningsScreenInfo by lazy { EarningsScreenInfo() }

    private val unconfirmedBalanceScreenInfo by lazy { UnconfirmedBalanceScreenInfo() }

    private val depositScreenInfo by lazy { DepositScreenInfo() }

    private val cashoutScreenInfo by lazy { CashoutScreenInfo() }

    private val stakeSummaryScreenInfo by lazy { StakeSummaryScreenInfo() }

    private val addStakeScreenInfo by lazy { AddStakeScreenInfo() }

    /**
     * This shop descriptor is listed in the home container, while the redeem shop descriptor sits
     * in the earnings container.
     */
    private val shopScreenInfo by lazy { ShopScreenInfo() }

    /**
     * No container lists this descriptor; it is reached only through findScreenInfo with
     * "contest_shop_screen".
     */
    private val shopContestScreenInfo by lazy { ContestShopScreenInfo() }

    private val shopRedeemScreenInfo by lazy { RedeemShopScreenInfo() }

    /**
     * No container lists this descriptor either; only the "web_payment_screen" tag in
     * findScreenInfo returns it.
     */
    private val webPaymentScreenInfo by lazy { WebPaymentScreenInfo() }

    private val aboutScreenInfo by lazy { AboutScreenInfo() }

    private val feedbackScreenInfo by lazy { FeedbackScreenInfo() }

    private val howToPlayScreenInfo by lazy { HowToPlayScreenInfo() }




    /*
    * Screens of home
    * */

    private val homeScreenInfo by lazy { HomeScreenInfo() }

    private val editProfileScreenInfo by lazy { EditProfileScreenInfo() }

    private val leaderboardScreenInfo by lazy { LeaderboardScreenInfo() }
    private val announcementScreenInfo by lazy { AnnouncementScreenInfo() }

    /*
    * Screens of splash
    * */
    private val splashScreenInfo by lazy { SplashScreenInfo() }

    /*
    * Screens of entrance
    * */
    private val providerLoginScreenInfo by lazy { ProviderLoginScreenInfo() }

    /**
     * Resolves a nav host tag to its container. The earnings container answers to
     * "earning_container" in the singular, while its default screen's tag is "earnings_screen", so
     * strings must match literally. Any unmatched tag throws a RuntimeException naming the tag, so
     * there is no null result to check for.
     */
    override fun findContainerInfo(navHostTag: String): ScreenContainerInfo = when (navHostTag) {
        "home_container" -> homeContainerInfo
        "entrance_container" -> entranceContainerInfo
        "splash_container" -> splashContainerInfo
        "earning_container" -> earningsContainerInfo
        "schedule_list_container" -> scheduleListContainerInfo
        "about_container" -> aboutContainerInfo
        else ->
            throw RuntimeException("Container with '$navHostTag' tag can not be found!")
    }

    /**
     * Resolves a screen tag to its descriptor independently of containers. A screen found here
     * need not belong to any container, and when it does, the result is the same instance that
     * container holds. For example, "daily_spin_screen" returns dailySpingScreenInfo, which is
     * also the second entry of the schedule list container. Unmatched tags throw rather than
     * returning null.
     */
    override fun findScreenInfo(navTag: String): ScreenInfo = when (navTag) {
        "splash_screen" -> splashScreenInfo
        "provider_login_screen" -> providerLoginScreenInfo
        "home_screen" -> homeScreenInfo
        "edit_profile_screen" -> editProfileScreenInfo
        "leaderboard_screen" -> leaderboardScreenInfo
        "announcement_screen" -> announcementScreenInfo

        "schedule_list_screen" -> scheduleListScreenInfo
        "daily_spin_screen" -> dailySpingScreenInfo
        "daily_login_screen" -> dailyLoginScreenInfo
        "earnings_screen" -> earningsScreenInfo
        "unconfirmed_balance_screen" -> unconfirmedBalanceScreenInfo
        "deposit_screen" -> depositScreenInfo
        "cashout_screen" -> cashoutScreenInfo
        "stake_summary_screen" -> stakeSummaryScreenInfo
        "add_stake_screen" -> addStakeScreenInfo
        "shop_screen" -> shopScreenInfo
        "web_payment_screen" -> webPaymentScreenInfo
        "contest_shop_screen" -> shopContestScreenInfo
        "shop_redeem_screen" -> shopRedeemScreenInfo

        "about_screen" -> aboutScreenInfo
        "feedback_screen" -> feedbackScreenInfo
        "how_to_play_screen" -> howToPlayScreenInfo



        else ->
            throw RuntimeException("Screen belonging to Tag '$navTag' can not be found!")
    }
}
