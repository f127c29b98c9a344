/*
 * Function object that sends the deposit screen back through goBackScreen.
 */
package trivia.flow.earning

class InformPopupGoBack(private val screen: DepositScreen) : () -> Unit {
    override fun invoke() = screen.goBackScreen()
}
