/*
 * Declares an empty interface with no members in the monitoring package.
 */
package trivia.library.monitoring

interface Tracer
