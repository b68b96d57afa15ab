/*
 * Creates the GodLikeOpenApi implementation of OpenApi for an app id and context.
 */
package app.gl.sdk;

import android.content.Context;

public class ApiFactory {

    public static OpenApi createApi(String appId, Context context) {
        return new GodLikeOpenApi(appId, context);
    }
}
