/*
 * A callback taking the context and the tapped AdItem; each implementation decides what opening
 * the advert means.
 */
package app.sdk.advert;

import android.content.Context;

/**
 * Opens what an advert points to when its banner image is tapped.
 */
public interface AdvertiseLauncher {
    void launch(Context context, AdItem item);
}
