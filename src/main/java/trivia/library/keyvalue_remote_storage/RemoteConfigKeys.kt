/*
 * An empty singleton object, with no properties or functions declared here.
 */
package trivia.library.keyvalue_remote_storage

object RemoteConfigKeys
