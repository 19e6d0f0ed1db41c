package app.coroutine;

import android.os.Build;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Coroutine exception handler that, on API levels 26 and 27, passes the exception to the
 * thread's uncaught exception pre-handler, which is looked up via reflection.
 */

public final class PreHandlerUncaughtHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // holds this until the lookup has been done, then the found method or null
    private volatile Object _preHandler = this;

    public PreHandlerUncaughtHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        int sdkInt = Build.VERSION.SDK_INT;
        // On every other API level this handler does nothing.
        if (26 <= sdkInt && sdkInt < 28) {
            Method getUncaughtExceptionPreHandler = getUncaughtExceptionPreHandler();
            // The method is static, so it is invoked with no receiver; a null or non-handler
            // result means nothing is called.
            Object callResult;
            try {
                callResult = (getUncaughtExceptionPreHandler != null) ? getUncaughtExceptionPreHandler.invoke(null, null) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
            Thread.UncaughtExceptionHandler preHandler = (callResult instanceof Thread.UncaughtExceptionHandler) ? (Thread.UncaughtExceptionHandler) callResult : null;
            if (preHandler != null) {
                preHandler.uncaughtException(Thread.currentThread(), exception);
            }
        }
    }

    public final Method getUncaughtExceptionPreHandler() {
        // The field is read once so the check and the returned value cannot disagree under
        // concurrent writes.
        Object localCallResult = _preHandler;
        if (localCallResult != this) {
            // Cached value
            return (Method) localCallResult;
        }
        // Calculate via reflection, never fails
        Method localPreHandler = null; // the result
        try {
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", null);
            boolean isStatic = Modifier.isStatic(declaredMethod.getModifiers());
            boolean isPublic = Modifier.isPublic(declaredMethod.getModifiers());
            // Only a public static method is accepted, since it is invoked without a receiver.
            localPreHandler = (isStatic && isPublic) ? declaredMethod : null;
        } catch (Throwable e) {
            // ignore exception
        }
        // A null result is cached too; because the sentinel is this, a failed lookup is not
        // repeated.
        _preHandler = localPreHandler; // cache for further invocations
        return localPreHandler;
    }
}
