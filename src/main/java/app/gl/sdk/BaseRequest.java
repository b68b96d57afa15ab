package app.gl.sdk;

import android.os.Bundle;

public abstract class BaseRequest {

    /**
     * Both fields are written to the bundle even when null.
     */
    public String transaction;//当前调用请求的标志
    public String openId;//用户ID

    /**
     * Returns the type of request.
     */
    public abstract int getType();

    /**
     * Write the content to bundle.
     */
    public void writeToBundle(Bundle bundle) {
        // A null bundle is skipped silently.
        if (bundle != null) {
            try {
                // Receivers read these keys, so renaming any of them breaks the exchange.
                bundle.putInt("_godlikeapi_command_type", getType());
                bundle.putString("_godlikeapi_baserequest_openId", openId);
                bundle.putString("_godlikeapi_baserequest_transaction", transaction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check if the request data is valid.
     *
     * @return true if the request is valid, otherwise false.
     */
    public abstract boolean isValid();

}
