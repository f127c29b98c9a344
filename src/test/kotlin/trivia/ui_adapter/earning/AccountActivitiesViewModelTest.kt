package trivia.ui_adapter.earning

import java.math.BigDecimal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import trivia.feature.balance_activity.domain.model.BalanceOperationStatus
import trivia.stub_server.EarningRoutes
import trivia.ui_adapter.core.result_wrapper.UIResultState
import trivia.ui_adapter.earning.model.BalanceActivityUIModel
import trivia.ui_adapter.earning.model.PaginatedListData

@RunWith(RobolectricTestRunner::class)
class AccountActivitiesViewModelTest {
    private val session = EarningSession()

    @After
    fun tearDown() = session.stop()

    private fun <T> awaitSuccess(read: () -> UIResultState<T>?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val state = read()
            if (state is UIResultState.Success) return state.value
            if (state is UIResultState.Error) throw AssertionError("failed: ${state.renderOption}")
            Thread.sleep(10)
        }
        throw AssertionError("no result")
    }

    @Test
    fun `activities load page by page, each page older than the last item of the previous one`() {
        for (i in 1..25) EarningRoutes.addActivity(session.server, session.token, "TOKEN_DEPOSIT", BigDecimal(i))
        val vm = GlobalContext.get().get<AccountActivitiesViewModel>()

        vm.getAccountActivities(false, { it }, { it.name })
        val first: PaginatedListData<BalanceActivityUIModel> = awaitSuccess { vm.activities.value }
        vm.getAccountActivities(true, { it }, { it.name })
        val second = awaitSuccess { vm.activities.value?.takeIf { (it as? UIResultState.Success)?.value?.isFirstPage == false } }

        assertTrue(first.isFirstPage)
        assertEquals(20, first.dataList.size)
        assertEquals(5, second.dataList.size)
        // Every operation shows once, newest first: 25 .. 1.
        val amounts = (first.dataList + second.dataList).map { it.amount.toString().substringBefore(" ") }
        assertEquals((25 downTo 1).map { it.toString() }, amounts)
    }

    @Test
    fun `balance in review lists the pending operations with their expected confirmation date`() {
        EarningRoutes.addActivity(session.server, session.token, "TOKEN_DEPOSIT", BigDecimal(7))
        EarningRoutes.addActivity(session.server, session.token, "PRIZE", BigDecimal(3), status = "PENDING")
        val vm = GlobalContext.get().get<AccountActivitiesViewModel>()

        vm.loadUnconfirmedTransactions(false, { date -> "expected on $date" }) { it.name }
        val page = awaitSuccess { vm.unconfirmedTransactions.value }

        val item = page.dataList.single()
        assertEquals(BalanceOperationStatus.PENDING, item.status)
        assertTrue(item.description.toString().startsWith("expected on "))
    }
}
