package app.request;

import android.content.Context;
import android.os.Bundle;

import j3.h_2;

import java.util.List;

/**
 * Bundles a Context, a List, a Bundle and an h_2; the adSize argument is kept in the callback
 * field.
 */
public class RequestArgs {
    public final h_2 callback;
    public final Context context;
    public final List list;
    public final Bundle bundle;

    public RequestArgs(Context context, List list, Bundle bundle, h_2 adSize) {
        this.context = context;
        this.list = list;
        this.bundle = bundle;
        this.callback = adSize;
    }
}
