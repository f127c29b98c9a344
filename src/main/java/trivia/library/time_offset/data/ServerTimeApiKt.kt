/*
 * Shared log tag for every server offset message.
 */
package trivia.library.time_offset.data

const val TAG_SERVER_TIME_OFFSET = "server_offset"
