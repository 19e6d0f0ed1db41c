/*
 * Asks for one runtime permission and reports whether it was granted. The request reuses the
 * multi-permission Intent with a one-element array. synchronousResultFor returns true without
 * launching when the permission is already held, and null otherwise so the caller launches the
 * request.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.content.ContextCompat;

public final class RequestPermission extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFor(context, (String)input);
    }

    @Override
    public SynchronousResult getSynchronousResult(Context context, Object input) {
        return this.synchronousResultFor(context, (String)input);
    }

    public Intent createIntentFor(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return RequestMultiplePermissions.Companion.createIntent(new String[]{input});
    }

    public SynchronousResult synchronousResultFor(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // 0 is PERMISSION_GRANTED; a permission not yet held gives null rather than false, so the
        // request is still launched.
        return ContextCompat.checkSelfPermission(context, input) == 0 ? new SynchronousResult(true) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // -1 is RESULT_OK, so a cancelled result or missing data counts as denied.
        if (intent != null && resultCode == -1) {
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            boolean granted;
            if (grantResults != null) {
                int count = grantResults.length;
                int index = 0;

                // Scans for the first 0 (granted) entry: results [-1, 0] give true, and an empty
                // array gives false.
                while(true) {
                    if (index >= count) {
                        granted = false;
                        break;
                    }

                    int grantResult = grantResults[index];
                    ++index;
                    if (grantResult == 0) {
                        granted = true;
                        break;
                    }
                }
            } else {
                granted = false;
            }

            return granted;
        } else {
            return false;
        }
    }
}
