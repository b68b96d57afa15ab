/*
 * Contract for sending requests to the target app, handling its returned intents and checking
 * whether it is installed.
 */
package app.gl.sdk;

import android.content.Intent;

public interface OpenApi {

    boolean registerApp(String appId);

    boolean handleIntent2(Intent intent, ApiEventHandler handler);

    boolean sendRequest(BaseRequest request);

    boolean isInstalled();
}
