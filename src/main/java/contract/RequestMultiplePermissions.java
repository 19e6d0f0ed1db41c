/*
 * Asks for several runtime permissions at once. The input array goes into a request-permissions
 * Intent, and the reply is read back as a map from each permission name to a granted flag. Before
 * launching, synchronousResultFor answers directly with an empty map for empty input, or with an
 * all-true map when every permission is already granted. Any missing permission makes it return
 * null, so the request is launched. The generic overrides only cast the Object input to String[]
 * and delegate, so a wrong input type throws ClassCastException.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import androidx.core.content.ContextCompat;

public final class RequestMultiplePermissions extends ActivityResultContract {
    /**
     * Shared instance that builds the request Intent; RequestPermission uses it too.
     */
    public static final RequestMultiplePermissions.Companion Companion = new RequestMultiplePermissions.Companion((DefaultConstructorMarker)null);

    @Override
    public Intent createIntent(Context context, Object input) {
        return this.createIntentFor(context, (String[])input);
    }

    @Override
    public SynchronousResult getSynchronousResult(Context context, Object input) {
        return this.synchronousResultFor(context, (String[])input);
    }

    public Intent createIntentFor(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    public SynchronousResult synchronousResultFor(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        if (input.length == 0) {
            return new SynchronousResult(MapsKt.emptyMap());
        } else {
            // only answer synchronously when every permission is already granted
            for (String permission : input) {
                // checkSelfPermission returns 0 (PERMISSION_GRANTED) for a granted permission; the
                // first missing permission ends the scan.
                if (ContextCompat.checkSelfPermission(context, permission) != 0) {
                    return null;
                }
            }

            // Sizes the map for the entry count at the default load factor, never below 16. For 3
            // permissions, mapCapacity gives 5, which is raised to 16; for 20 it gives 27.
            int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            // LinkedHashMap keeps the input order, and a permission listed twice becomes a single
            // key.
            Map granted = new LinkedHashMap<>(capacity);

            for (String permission : input) {
                Pair pair = TuplesKt.to(permission, Boolean.TRUE);
                granted.put(pair.getFirst(), pair.getSecond());
            }

            return new SynchronousResult(granted);
        }
    }

    @Override
    public Map parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK, so a cancelled or failed request yields an empty map rather
        // than a map of false values.
        if (resultCode != -1) {
            return MapsKt.emptyMap();
        } else if (intent == null) {
            return MapsKt.emptyMap();
        } else {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                Collection granted = new ArrayList<>(grantResults.length);
                for (int grantResult : grantResults) {
                    // 0 is PackageManager.PERMISSION_GRANTED, so each flag is true only for a
                    // granted result.
                    granted.add(grantResult == 0);
                }

                // zip pairs names with flags by index and stops at the shorter list, and toMap
                // keeps the last value for a repeated name. Names [CAMERA, RECORD_AUDIO] with
                // results [0, -1] give {CAMERA=true, RECORD_AUDIO=false}.
                return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), granted));
            }

            return MapsKt.emptyMap();
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = (new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")).putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
