/*
 * Declares access to the app id and context, an install check, sending a BaseRequest, and handling
 * an Intent through an ApiEventHandler.
 */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

public interface YXApi {
   String getAppId();

   Context getApplicationContext();

   boolean handleIntent(Intent intent, ApiEventHandler handler);

   boolean isAppInstalled();

   boolean sendRequest(BaseRequest request);
}
