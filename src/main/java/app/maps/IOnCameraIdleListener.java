/*
 * Binder-capable interface declaring one no-argument callback, onCameraIdle.
 */
package app.maps;

import android.os.IInterface;

public interface IOnCameraIdleListener extends IInterface {
    void onCameraIdle();
}
