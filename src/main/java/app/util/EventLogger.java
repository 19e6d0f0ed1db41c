/*
 * Static event-logging hook whose empty body gives every call no effect.
 */
package app.util;

public abstract class EventLogger {
    public static void logEvent(String tag, String message) {
    }
}
