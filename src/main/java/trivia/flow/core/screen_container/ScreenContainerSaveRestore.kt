/*
 * Turns container and screen stacks into tag lists and a Bundle for saving, then rebuilds them by
 * looking each tag up in a NavTagContainer. Any tag whose lookup returns null is dropped, so a
 * restored stack can be shorter than the saved one.
 */
package trivia.flow.core.screen_container

import android.os.Bundle
import java.util.ArrayList
import java.util.Stack

fun toScreenTags(
    screenStack: Stack<ScreenInfo>
) = arrayListOf<String>().apply {
    // Stack iterates bottom to top, so toScreenStack re-adds tags in push order and the same
    // screen ends on top.
    screenStack.forEach {
        add(it.tag)
    }
}

fun toContainerTags(
    containerStack: Stack<ScreenContainerInfo>
) = arrayListOf<String>().apply {
    if (!containerStack.isEmpty()) {
        containerStack.forEach {
            add(it.tag)
        }
    }
}

fun toBundle(
    containerScreenStackMap: Map<String, Stack<ScreenInfo>>
) = Bundle().apply {
    if (containerScreenStackMap.isNotEmpty()) {
        containerScreenStackMap.forEach { (screenContainerTag, screenStack) ->
            if (!screenStack.isEmpty()) {
                putStringArrayList(screenContainerTag, toScreenTags(screenStack))
            }
        }
    }
}

fun toContainerStack(navTagContainer: NavTagContainer, containerTags: ArrayList<String>) = Stack<ScreenContainerInfo>()
    .apply {
        if (containerTags.isNotEmpty()) {
            containerTags.forEach { containerTag ->
                navTagContainer.findContainerInfo(containerTag)?.let {
                    add(it)
                }
            }
        }
    }

fun toScreenStack(
    navTagContainer: NavTagContainer,
    screenTags: ArrayList<String>
) = Stack<ScreenInfo>().apply {
    screenTags.forEach { screenTag ->
        navTagContainer.findScreenInfo(screenTag)?.let {
            add(it)
        }
    }
}

fun restoreContainerScreenStacks(
    navTagContainer: NavTagContainer,
    bundle: Bundle
): MutableMap<String, Stack<ScreenInfo>> {

    val containerScreenStacks = mutableMapOf<String, Stack<ScreenInfo>>()
    if (bundle.isEmpty) return containerScreenStacks

    // A key holding something other than a string list reads as null and is skipped.
    bundle.keySet().forEach { key ->
        bundle.getStringArrayList(key)?.let { screenTags ->
            containerScreenStacks[key] = toScreenStack(navTagContainer, screenTags)
        }
    }

    return containerScreenStacks
}
