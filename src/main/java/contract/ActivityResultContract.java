/*
 * Base for a contract that turns an input into an Intent to launch, and turns the returned result
 * code and data into an output. getSynchronousResult lets a subclass answer without launching; the
 * base version rejects a null context and returns null, which means the intent must be launched.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract {

    public abstract Intent createIntent(Context context, Object input);

    // By default no result is available without launching the intent.
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract Object parseResult(int resultCode, Intent intent);

    public ActivityResultContract() {
    }

    public static final class SynchronousResult {
        public final Object value;

        public SynchronousResult(Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }
    }
}
