/*
 * Binds an integer id to a ResourceDuration; as a plain class, instances compare by identity.
 */
package trivia.flow.contest.sound_player

class SoundIdResource(val id: Int, val resource: ResourceDuration)
