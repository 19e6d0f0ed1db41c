/*
 * Launches a caller-built Intent and hands back its raw outcome. createIntentFor returns the input
 * Intent itself, and parseResult wraps the result code and data in an ActivityResult without
 * reading either. No synchronous result is offered, so the base method's null applies and the
 * Intent is always launched.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartActivityForResult extends ActivityResultContract {
    public static final StartActivityForResult.Companion Companion = new StartActivityForResult.Companion((DefaultConstructorMarker)null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFor(context, (Intent)input);
    }

    public Intent createIntentFor(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public androidx.activity.result.ActivityResult parseResult(int resultCode, Intent intent) {
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
