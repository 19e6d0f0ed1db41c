/*
 * Callback that receives a progress percentage from a running operation.
 */
package app.network;

public interface ProgressListener {
    void onProgress(int percentage);
}
