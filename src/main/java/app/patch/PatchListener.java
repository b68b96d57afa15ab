/*
 * Callbacks through which PatchManager reports patch success, failure or completion without a
 * patch.
 */
package app.patch;

public interface PatchListener {
    void onSuccess();

    void onError(Throwable th);

    void onFinish();
}
