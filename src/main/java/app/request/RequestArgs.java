package app.request;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

import java.util.List;

/**
 * Bundles a Context, a List, a Bundle and an AdSize; the adSize argument is kept in the callback
 * field.
 */
public class RequestArgs {
    public final AdSize callback;
    public final Context context;
    public final List list;
    public final Bundle bundle;

    public RequestArgs(Context context, List list, Bundle bundle, AdSize adSize) {
        this.context = context;
        this.list = list;
        this.bundle = bundle;
        this.callback = adSize;
    }
}
