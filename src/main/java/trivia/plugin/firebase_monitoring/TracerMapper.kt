/*
 * Declares an internal class implementing Tracer with an empty body.
 */
package trivia.plugin.firebase_monitoring

import trivia.library.monitoring.Tracer

internal class TracerMapperToTracer: Tracer {

}
