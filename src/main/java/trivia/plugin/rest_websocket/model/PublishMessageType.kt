package trivia.plugin.rest_websocket.model

import com.google.gson.annotations.SerializedName

/** What a message published over REST carries, named as the realtime events it stands for. */
enum class PublishMessageType {
    @SerializedName("sendMsg") SendMessage,
    @SerializedName("sendChoice") SendChoice,
    @SerializedName("extraHealth") ExtraHealth,
    @SerializedName("choiceElimination") ChoiceElimination,
}
