/*
 * Stateless singleton whose one instance serves only as a marker value.
 */
package trivia.library.local_notification.model

object NotifPermissionRequired
