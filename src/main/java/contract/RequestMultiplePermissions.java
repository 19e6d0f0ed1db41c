package contract;

import android.content.Context;
import android.content.Intent;

import b7.h_2;
import b7.l_2;

import c7.d0_2;
import c7.e0_2;
import c7.w_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import p7.g_2;
import p7.k_2;

import t7.e_2;

import k0.a_2;

/**
 * Input is an array of permission names. Output is a Map from each name to a grant flag.
 */
public final class RequestMultiplePermissions extends ActivityResultContract {
    public static final RequestMultiplePermissions.Companion Companion = new RequestMultiplePermissions.Companion((g_2)null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFor(context, (String[])input);
    }

    @Override
    public SynchronousResult getSynchronousResult(Context context, Object input) {
        return this.synchronousResultFor(context, (String[])input);
    }

    public Intent createIntentFor(Context context, String[] input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        return Companion.createIntent(input);
    }

    public SynchronousResult synchronousResultFor(Context context, String[] input) {
        k_2.e(context, "context");
        k_2.e(input, "input");
        // An empty request is answered at once, so no intent is launched for nothing.
        if (input.length == 0) {
            return new SynchronousResult(e0_2.f());
        } else {
            // only answer synchronously when every permission is already granted
            for (String permission : input) {
                // A single permission not yet granted forces the full request. Returning null
                // tells the caller to launch the intent.
                if (a_2.a(context, permission) != 0) {
                    return null;
                }
            }

            int capacity = e_2.b(d0_2.c(input.length), 16);
            // LinkedHashMap keeps input order. A duplicate name collapses into one entry.
            Map granted = new LinkedHashMap<>(capacity);

            for (String permission : input) {
                h_2 pair = l_2.a(permission, Boolean.TRUE);
                granted.put(pair.c(), pair.d());
            }

            return new SynchronousResult(granted);
        }
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // Any result other than RESULT_OK (-1), including a cancel, gets the same answer as a
        // missing intent or missing extras.
        if (resultCode != -1) {
            return e0_2.f();
        } else if (intent == null) {
            return e0_2.f();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                // One Boolean per grant result, in array order. 0 is PERMISSION_GRANTED.
                Collection granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    granted.add(grantResult == 0);
                }

                return e0_2.i(w_2.V(c7.l_2.q(permissions), granted));
            }

            return e0_2.f();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final Intent createIntent(String[] input) {
            k_2.e(input, "input");
            // The PERMISSIONS extra key here must match the one parseResult reads back.
            Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            k_2.d(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        public Companion(g_2 $constructor_marker) {
            this();
        }
    }
}
