/*
 * Keeps the navigation state of fragment containers and their screens, and applies it to the
 * FragmentManager by adding, showing, hiding and removing screen fragments. A stack of containers
 * records the order in which containers were selected, and a map from container tag to a stack of
 * ScreenInfo records each container's screen history. activateContainer and showScreen are the
 * entry points: showScreen either creates and commits a new fragment or, for a screen already in
 * the history, goes through navigateToScreen, and in both paths updateScreenStack records the
 * move. The container's stack strategy decides whether other screens are hidden, removed or left
 * in place. handleBackPress walks back through the screen history and then through lower
 * containers, and restoreStack2 replaces both stacks and reactivates the top container.
 */
package trivia.flow.core.screen_container

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import java.util.Stack
import trivia.flow.core.screen_container.models.ScreenStackStrategy.ADD_REMOVE_BRING_TO_FRONT
import trivia.flow.core.screen_container.models.ScreenStackStrategy.ADD_REMOVE_SINGLE_TOP
import trivia.flow.core.screen_container.models.ScreenStackStrategy.ADD_TO_TOP_REMOVE
import trivia.flow.core.screen_container.models.ScreenStackStrategy.SHOW_HIDE_BRING_TO_FRONT
import trivia.flow.core.screen_container.models.toTransition
import trivia.library.logger.logging.OKLogger
import trivia.library.logger.logging.OkLogLevel

/**
 * [restoredScreenStack] : A map of (String, Stack<ScreenInfo>) where key is the container tag and
 * value is the stack of screens associated with that tag.
 */
internal class ScreenContainerStack(
    private val fragmentManager: FragmentManager,
    private val logger: OKLogger,
    private val containerCallback: ContainerCallback,
    private val screenCreator: ScreenCreator,
    private val screenSelectListener: ((ScreenInfo) -> Unit)?,
) {
    /**
     * Selected containers, with the current one on top; pushContainer never pushes a container
     * that is already present.
     */
    private val containerStack: Stack<ScreenContainerInfo>
    /**
     * Screen history per container tag; the top of each stack is the screen treated as current for
     * that container.
     */
    private val screenStacks: MutableMap<String, Stack<ScreenInfo>>

    //#region INITIALIZATION
    init {
        this.containerStack = Stack()
        this.screenStacks = mutableMapOf()
    }

    /**
     * Queues the add of the new fragment under its tag, using containerInfo.stackSize as the
     * container view id, with the pop transition when going back. Under ADD_REMOVE_BRING_TO_FRONT
     * the other non-stackable screens are removed in the same transaction. The caller commits the
     * returned transaction.
     */
    private fun addFragment(
        newScreenInfo: ScreenInfo,
        containerInfo: ScreenContainerInfo,
        screen: Fragment,
        fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction(),
        goBack: Boolean
    ): FragmentTransaction {
        // The rest of this class casts screen fragments to ScreenCallback, so each screen must
        // implement it.
        if (screen !is ScreenCallback)
            throw ScreenCallbackNotImplemented()
        screen.enterTransition = (if (goBack) newScreenInfo.popEnterTransition else newScreenInfo.enterTransition).toTransition()
        fragmentTransaction.add(containerInfo.stackSize, screen, newScreenInfo.tag)
        if (containerInfo.stackStrategy == ADD_REMOVE_BRING_TO_FRONT)
            removeOtherScreens(newScreenInfo = newScreenInfo, containerInfo = containerInfo, fragmentTransaction = fragmentTransaction, goBack = goBack)
        return fragmentTransaction
    }

    /**
     * Add new container to the top of the stack
     */
    private fun pushContainer(newContainerInfo: ScreenContainerInfo) {
        if (containerStack.isEmpty()) {
            containerStack.push(newContainerInfo)
        } else if (!containerStack.contains(newContainerInfo)) {
            containerStack.push(newContainerInfo)
        } else {
            // The container is already present, so every container above it is popped, then it is
            // popped and pushed back. Example: [A, B, C] with A pushed pops C, B and A and ends as
            // [A].
            var isSameContainer = false
            while (!isSameContainer) {
                val currentContainer = containerStack.pop()
                if (newContainerInfo == currentContainer)
                    isSameContainer = true
            }
            containerStack.push(newContainerInfo)
        }
    }

    /**
     * Records the move in the container's history and returns screens that left the history, which
     * only the two bring-to-front strategies fill. Non-stackable screens are never recorded.
     */
    private fun updateScreenStack(newScreenInfo: ScreenInfo, containerInfo: ScreenContainerInfo, goBack: Boolean): List<ScreenInfo> {
        if (newScreenInfo.isStackable == false)
            return emptyList()
        val screenStack = screenStacks[containerInfo.tag] ?: Stack()
        if (containerInfo.stackStrategy == ADD_REMOVE_BRING_TO_FRONT || containerInfo.stackStrategy == SHOW_HIDE_BRING_TO_FRONT) {
            val screeninfoToRemove = mutableListOf<ScreenInfo>()
            if (screenStack.contains(newScreenInfo)) {
                var isSameScreen = false
                // Example: history [S1, S2, S3] and S1 selected pops S3 and S2 into the removal
                // list, pops S1, then pushes S1, leaving [S1] and returning [S3, S2]. The list
                // stays empty when the screen was not already in the history.
                while (!isSameScreen) {
                    val currentScreenInfo = screenStack.pop()
                    if (newScreenInfo == currentScreenInfo)
                        isSameScreen = true
                    else screeninfoToRemove.add(currentScreenInfo)
                }
            }
            screenStack.push(newScreenInfo)
            screenStacks[containerInfo.tag] = screenStack
            return screeninfoToRemove
        }
        else if (containerInfo.stackStrategy == ADD_TO_TOP_REMOVE) {
            // When going back the top entry, the screen being left, is popped; otherwise the
            // screen is pushed even if it is already in the history.
            if (goBack)
                screenStack.pop()
            else
                screenStack.push(newScreenInfo)
            screenStacks[containerInfo.tag] = screenStack
        }
        else if (containerInfo.stackStrategy == ADD_REMOVE_SINGLE_TOP) {
            if (goBack)
                screenStack.pop()
            else if (screenStack.isEmpty())
                screenStack.push(newScreenInfo)
            else if (screenStack.last().tag.equals(newScreenInfo.tag, ignoreCase = true).not())
                screenStack.push(newScreenInfo)
            screenStacks[containerInfo.tag] = screenStack
        }
        return emptyList()
    }
    //#endregion
    /**
     * CONTAINER & SCREEN MANAGING
     *
     */
    //#region CONTAINER & SCREEN MANAGING
    fun handleBackPress(): Boolean {
        // Returns true when the press was handled by moving back within a container or to a lower
        // container, and false when nothing is left to go back to.
        if (containerStack.isEmpty())
            return false
        else if (containerStack.size == 1) {
            val currentContainerInfo = containerStack.peek()
            val screenStack = screenStacks[currentContainerInfo.tag]
            // A missing history counts as size 0, so with one container a single remaining screen
            // is not removed and the press is left unhandled.
            return if (screenStack?.size ?: 0 <= 1)
                false
            else {
                // The second-from-top entry is the previous screen; showScreen finds it in the
                // history and passes goBack so updateScreenStack drops the screen being left.
                val previousScreenInfo = screenStack!![screenStack.size - 2]
                showScreen(previousScreenInfo, currentContainerInfo, goBack = true)
                true
            }
        } else {
            val currentContainerInfo = containerStack.peek()
            val screenStack = screenStacks[currentContainerInfo.tag]
            if (screenStack?.size ?: 0 > 1) {
                val previousScreenInfo = screenStack!![screenStack.size - 2]
                showScreen(previousScreenInfo, currentContainerInfo, goBack = true)
                return true
            } else if (screenStack?.size == 1) {
                // Only the last screen of a container that is not the bottom one is removed here,
                // after which its history is dropped from the map.
                val currentScreenInfo = screenStack[0]
                val currentScreen = findFragment(currentScreenInfo)
                currentScreen?.let {
                    val transaction = removeScreen(currentScreenInfo, it, goBack = true)
                    try {
                        // commit throws IllegalStateException once the state has been saved, so
                        // commitAllowingStateLoss is tried and any further failure is ignored.
                        transaction.commit()
                    } catch (e: IllegalStateException) {
                        try {
                            transaction.commitAllowingStateLoss()
                        } catch (e: Exception) { }
                    } finally {
                        // Runs whether or not a commit succeeded, so the container's history is
                        // always dropped here.
                        screenStacks[currentContainerInfo.tag]?.clear()
                        screenStacks.remove(currentContainerInfo.tag)
                    }
                }
            }
            // Searches downward from the container below the top. Example: [A, B, C] checks B,
            // then A, and activates the first with a non-empty history; pushContainer then pops
            // the containers above it.
            for (i in containerStack.size - 2 downTo 0) {
                val previousScreenStack = screenStacks[containerStack[i].tag]
                if (previousScreenStack?.isNotEmpty() == true) {
                    activateContainer(containerStack[i], goBack = true)
                    return true
                }
            }
            return false
        }
    }
    //#endregion
    /**
     * GETTERS & SETTERS
     *
     */
    //#region GETTERS & SETTERS
    fun getScreenStacks() = screenStacks
    fun getContainerStack() = containerStack
    /**
     * peek throws on an empty stack, so an empty container stack or screen history yields null
     * instead.
     */
    fun getCurrentScreenInfo(): ScreenInfo? {
        val currentContainerInfo = try {
            containerStack.peek()
        } catch (e: Throwable) {
            null
        } ?: return null
        val screenStack = screenStacks[currentContainerInfo.tag]
        return try {
            screenStack?.peek()
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * A screen's tag is the fragment tag used when it was added, which links each ScreenInfo to
     * its fragment.
     */
    fun findFragment(screenInfo: ScreenInfo): Fragment? {
        return fragmentManager.findFragmentByTag(screenInfo.tag)
    }
    //#endregion
    /**
     * HELPER FUNCTIONS
     *
     */
    //#region HELPER FUNCTIONS
    private fun hideOtherScreens(
        containerInfo: ScreenContainerInfo,
        selectedScreenInfo: ScreenInfo,
        fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction(),
        goBack: Boolean
    ): TransactionWithScreenCallbacks {
        // Collected so onScreenPaused runs after the caller handles the transaction. Hidden
        // screens stay alive to be shown again, so they get no onScreenDestroyed.
        val screenCallbacks = mutableListOf<ScreenCallback>()
        // Every screen declared by the container, apart from the selected one, is hidden if its
        // fragment exists; the transaction is not committed here.
        containerInfo.screens.forEach { screen ->
            if (screen.tag != selectedScreenInfo.tag) {
                findFragment(screen)?.let { fragment ->
                    if (fragment !is ScreenCallback)
                        throw ScreenCallbackNotImplemented()
                    screenCallbacks.add(fragment)
                    fragment.exitTransition = (if (goBack) screen.popExitTransition else screen.exitTransition).toTransition()
                    fragmentTransaction.hide(fragment)
                }
            }
        }
        return TransactionWithScreenCallbacks(fragmentTransaction, screenCallbacks.toList())
    }

    /**
     * Calls onScreenDestroyed before the removal is committed, then queues the removal with the
     * matching exit transition; the caller commits.
     */
    private fun removeScreen(
        screenInfo: ScreenInfo,
        screen: Fragment,
        fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction(),
        goBack: Boolean
    ): FragmentTransaction {
        if (screen !is ScreenCallback)
            throw ScreenCallbackNotImplemented()
        screen.onScreenDestroyed()
        screen.exitTransition = (if (goBack) screenInfo.popExitTransition else screenInfo.exitTransition).toTransition()
        return fragmentTransaction.remove(screen)
    }

    private fun removeOtherScreens(newScreenInfo: ScreenInfo, containerInfo: ScreenContainerInfo, fragmentTransaction: FragmentTransaction, goBack: Boolean) {
        // Only non-stackable screens other than the new one are removed, since stackable ones are
        // handled through the history.
        containerInfo.screens.filter { it.isStackable.not() }.forEach { screen ->
            if (screen.tag != newScreenInfo.tag) {
                findFragment(screen)?.let { fragment ->
                    if (fragment !is ScreenCallback)
                        throw ScreenCallbackNotImplemented()
                    fragment.onScreenDestroyed()
                    fragment.exitTransition = (if (goBack) screen.popExitTransition else screen.exitTransition).toTransition()
                    fragmentTransaction.remove(fragment)
                }
            }
        }
    }

    fun restoreStack2(restoredContainerStack: Stack<ScreenContainerInfo>, restoredScreenStack: MutableMap<String, Stack<ScreenInfo>>) {
        // Both restored states must be non-empty; otherwise the error is logged and a
        // RuntimeException is thrown.
        if (restoredContainerStack.isEmpty() || restoredScreenStack.isEmpty()) {
            logger.logEvent("screen_stack", mapOf("caller" to "restoreStack", "data" to "containerStackRestored.isEmpty: ${restoredContainerStack.isEmpty()} inContainerStackMapRestored.isEmpty(): ${restoredScreenStack.isEmpty()}"), OkLogLevel.ERROR)
            throw RuntimeException("You can not use #restoreStack() with empty stack states")
        }
        containerStack.clear()
        // Stack iterates from bottom to top, so pushing in that order keeps the restored order;
        // the map stores the given Stack objects themselves.
        restoredContainerStack.forEach { containerStack.push(it) }
        screenStacks.clear()
        restoredScreenStack.forEach { screenStacks[it.key] = it.value }
        activateContainer(selectContainer = containerStack.peek(), restoreFragments = true)
    }
    //#endregion

    //#region CONTROLS
    private fun isScreenAdded(screenInfo: ScreenInfo) = fragmentManager.findFragmentByTag(screenInfo.tag) != null

    fun activateContainer(selectContainer: ScreenContainerInfo, bundle: Bundle? = null, restoreFragments: Boolean = false, goBack: Boolean = false) {
        // The callback is told first, then the container is moved to the top if needed and its top
        // screen, or its default screen, is shown.
        containerCallback.onContainerSelected(selectContainer.tag)
        if (containerStack.isEmpty() || containerStack.peek().tag != selectContainer.tag)
            pushContainer(selectContainer)
        showTopScreen(containerInfo = selectContainer, bundle = bundle, goBack = goBack)
    }

    /**
     * A screen not yet in the container's history gets a fragment if none exists under its tag, is
     * committed, receives onScreenCreated and is then recorded. A screen already in the history is
     * handed to navigateToScreen, after its fragment is created and committed first if it is
     * missing.
     */
    fun showScreen(screenInfo: ScreenInfo, containerInfo: ScreenContainerInfo, bundle: Bundle? = null, goBack: Boolean = false) {
        if (containerStack.isEmpty() || containerStack.peek().tag != containerInfo.tag) {
            pushContainer(containerInfo)
            containerCallback.onContainerSelected(containerInfo.tag)
        }
        val screenStack = screenStacks[containerInfo.tag]
        // Membership uses ScreenInfo equality, while fragment lookup uses only the tag.
        val screenAlreadyInStack = screenStack?.isNotEmpty() == true && screenStack.contains(screenInfo)
        if (!screenAlreadyInStack) {
            val result: TransactionWithScreenCallbacks
            var transaction: FragmentTransaction = fragmentManager.beginTransaction()
            var paused: MutableList<ScreenCallback> = mutableListOf()
            val screenCreationResult: Fragment
            if (!isScreenAdded(screenInfo))
            {
                screenCreationResult = screenCreator.createScreen(screenInfo, bundle).first
                addFragment(newScreenInfo = screenInfo, containerInfo = containerInfo, screen = screenCreationResult, fragmentTransaction = transaction, goBack = goBack)
                if (containerInfo.stackStrategy == SHOW_HIDE_BRING_TO_FRONT) {
                    result = hideOtherScreens(containerInfo = containerInfo, selectedScreenInfo = screenInfo, fragmentTransaction = transaction, goBack = goBack)
                    transaction = result.transaction
                    paused.addAll(result.screenCallbacks)
                }
            } else {
                screenCreationResult = findFragment(screenInfo)!!
                // When the fragment exists, only SHOW_HIDE_BRING_TO_FRONT changes anything; for
                // other strategies the transaction stays empty and is not committed.
                if (containerInfo.stackStrategy == SHOW_HIDE_BRING_TO_FRONT) {
                    showFragment(screenInfo, screen = screenCreationResult, fragmentTransaction = transaction, goBack = goBack)
                    result = hideOtherScreens(containerInfo, screenInfo, transaction, goBack = goBack)
                    transaction = result.transaction
                    paused.addAll(result.screenCallbacks)
                }
            }
            // Empty transactions are skipped, so nothing is committed when no fragment changed.
            if (transaction.isEmpty().not()) {
                try {
                    transaction.commit()
                } catch (e: IllegalStateException) {
                    try {
                        transaction.commitAllowingStateLoss()
                    } catch (e: Exception) { }
                }
            }
            // Callbacks run after the commit: hidden screens are paused first, then the selected
            // screen gets onScreenCreated.
            paused.forEach { it.onScreenPaused() }
            (screenCreationResult as ScreenCallback).onScreenCreated()
            screenSelectListener?.invoke(screenInfo)
            // The returned list is not needed here, because the screen was not in the history and
            // bring-to-front strategies return nothing in that case.
            updateScreenStack(screenInfo, containerInfo, goBack = goBack)
        } else {
            if (!isScreenAdded(screenInfo)) {
                // The missing fragment is added and committed in its own transaction before
                // navigateToScreen looks it up.
                val result = addFragment(newScreenInfo = screenInfo, containerInfo = containerInfo, screen = screenCreator.createScreen(screenInfo, bundle).first, goBack = goBack)
                try {
                    result.commit()
                } catch (e: IllegalStateException) {
                    try {
                        result.commitAllowingStateLoss()
                    } catch (e: Exception) { }
                }
                navigateToScreen(containerInfo = containerInfo, screenInfo = screenInfo, goBack = goBack, screenAdded = false)
            } else navigateToScreen(containerInfo = containerInfo, screenInfo = screenInfo, goBack = goBack, screenAdded = true)
        }
    }

    /**
     * Without a recorded history the container's own screenInfo is shown as its first screen.
     */
    private fun showTopScreen(containerInfo: ScreenContainerInfo, bundle: Bundle?, goBack: Boolean) {
        val screenStack = screenStacks[containerInfo.tag]
        if (screenStack != null && screenStack.isNotEmpty())
            showScreen(screenInfo = screenStack.peek(), containerInfo = containerInfo, bundle = bundle, goBack = goBack)
        else
            showScreen(screenInfo = containerInfo.screenInfo, containerInfo = containerInfo, bundle = bundle, goBack = goBack)
    }

    /**
     * Handles a screen already in the history. If it is the top entry the fragment is at most made
     * visible with others hidden; otherwise the history is updated and, depending on strategy,
     * other screens are hidden or the fragments of dropped screens are removed. onScreenCreated
     * and the select listener run in every case.
     */
    private fun navigateToScreen(containerInfo: ScreenContainerInfo, screenInfo: ScreenInfo, goBack: Boolean, screenAdded: Boolean) {
        val currentScreenInfo = screenStacks[containerInfo.tag]
        val selectedScreenAlreadyShown = currentScreenInfo?.peek()?.tag == screenInfo.tag
        // Relies on a fragment with this tag being found, which showScreen tries to ensure before
        // calling.
        val selectedScreenFragment = findFragment(screenInfo)!!
        if (selectedScreenAlreadyShown) {
            // A fragment that was already present and visible needs no transaction, only the
            // onScreenCreated callback.
            if (screenAdded && !selectedScreenFragment.isHidden())
                (selectedScreenFragment as ScreenCallback).onScreenCreated()
            else {
                if (containerInfo.stackStrategy == SHOW_HIDE_BRING_TO_FRONT) {
                    val result = hideOtherScreens(containerInfo = containerInfo, selectedScreenInfo = screenInfo, fragmentTransaction = fragmentManager.beginTransaction(), goBack = goBack)
                    var transaction = result.transaction
                    if (selectedScreenFragment.isHidden())
                        transaction = showFragment(screenInfo, selectedScreenFragment, transaction, goBack = goBack)
                    try {
                        transaction.commit()
                    } catch (e: IllegalStateException) {
                        try {
                            transaction.commitAllowingStateLoss()
                        } catch (e: Exception) { }
                    }
                    result.screenCallbacks.forEach { it.onScreenPaused() }
                }
                (selectedScreenFragment as ScreenCallback).onScreenCreated() }
        } else {
            // Example under ADD_REMOVE_BRING_TO_FRONT: history [S1, S2] and going back to S1
            // leaves [S1] and returns [S2], whose fragment is removed below.
            val screenInfoToRemove = updateScreenStack(newScreenInfo = screenInfo, containerInfo = containerInfo, goBack = goBack)
            if (containerInfo.stackStrategy == SHOW_HIDE_BRING_TO_FRONT) {
                // The show of the selected fragment and the hiding of the others share one
                // transaction, so they are committed together.
                val result = hideOtherScreens(containerInfo = containerInfo, selectedScreenInfo = screenInfo, fragmentTransaction = showFragment(screenInfo = screenInfo, screen = selectedScreenFragment, goBack = goBack), goBack = goBack)
                val transaction = result.transaction
                try {
                    transaction.commit()
                } catch (e: IllegalStateException) {
                    try {
                        transaction.commitAllowingStateLoss()
                    } catch (e: Exception) { }
                }
                result.screenCallbacks.forEach { it.onScreenPaused() }
            } else if (containerInfo.stackStrategy == ADD_REMOVE_BRING_TO_FRONT) {
                var transaction: FragmentTransaction = fragmentManager.beginTransaction()
                screenInfoToRemove.forEach { screenInfo: ScreenInfo ->
                    findFragment(screenInfo)?.let { fragment -> transaction = removeScreen(screenInfo = screenInfo, screen = fragment, fragmentTransaction = transaction, goBack = goBack) }
                }
                if (transaction.isEmpty().not()) {
                    try {
                        transaction.commit()
                    } catch (e: IllegalStateException) {
                        try {
                            transaction.commitAllowingStateLoss()
                        } catch (e: Exception) { }
                    }
                }
            }
            (selectedScreenFragment as ScreenCallback).onScreenCreated()
        }
        screenSelectListener?.invoke(screenInfo)
    }

    /**
     * Calls onScreenResumed and sets the enter or pop-enter transition before queuing the show;
     * the caller commits.
     */
    private fun showFragment(screenInfo: ScreenInfo, screen: Fragment, fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction(), goBack: Boolean): FragmentTransaction  {
        if (screen !is ScreenCallback)
            throw ScreenCallbackNotImplemented()
        screen.onScreenResumed()
        screen.enterTransition = (if (goBack) screenInfo.popEnterTransition else screenInfo.enterTransition).toTransition()
        return fragmentTransaction.show(screen)
    }

    //#endregion
}
