package contract;

import android.content.Context;
import android.content.Intent;

import p7.g_2;
import p7.k_2;

/**
 * Pass-through contract. The input Intent is launched unchanged, and there is never a synchronous
 * result.
 */
public final class StartActivityForResult extends ActivityResultContract {
    public static final StartActivityForResult.Companion Companion = new StartActivityForResult.Companion((g_2)null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFor(context, (Intent)input);
    }

    public Intent createIntentFor(Context context, Intent input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        return input;
    }

    @Override
    public f.a_2 parseResult(int resultCode, Intent intent) {
        return new f.a_2(resultCode, intent);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(g_2 $constructor_marker) {
            this();
        }
    }
}
