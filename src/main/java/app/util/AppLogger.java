/*
 * Static debug and error logging hooks; both bodies are empty, so calls have no effect.
 */
package app.util;

public abstract class AppLogger {
    public static void logDebug(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }
}
