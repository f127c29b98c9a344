/*
 * Names the room channel events as fixed string identifiers, each singleton carrying its wire name
 * in name. The sealed hierarchy keeps the set closed, so a when over RoomChannel needs no else
 * branch.
 */
package trivia.library.websocket_connection.dto

sealed class RoomChannel(
    val name: String
) {
    object PlayerUpdatedEmoji : RoomChannel("emoji")

    object EnterRoom : RoomChannel("enterRoom")

    object EnteredRoom : RoomChannel("enteredRoom")

    object ExitRoom : RoomChannel("exitRoom")

    object PlayerListUpdate : RoomChannel(name = "updateUserList")

    object PlayersEliminated : RoomChannel("eliminated")

    object PlayersUsedExtraHealth : RoomChannel("extraHealth")

    object PlayersUsedPass : RoomChannel("pass")

    object PlayersUsedDoubleAnswer : RoomChannel("multipleChoice")

    object UpdateEmoji : RoomChannel("sendEmoji")
}
