/*
 * Base for responses read from a Bundle. readFromBundle sets errorCode from its key and uses 0
 * when the key is absent. A failure such as a null bundle is printed and leaves errorCode
 * unchanged.
 */
package app.gl.sdk;

import android.os.Bundle;

public abstract class BaseResponse2 {
    public int errorCode;               //错误码

    /**
     * Read the content from bundle.
     */
    public void readFromBundle(Bundle bundle) {
        try {
            this.errorCode = bundle.getInt("_godlikeapi_baseresp_errorcode", 0);
            bundle.getString("_godlikeapi_baseresp_errormsg", "");
            bundle.getString("_godlikeapi_baseresp_openId", "");
            bundle.getString("_godlikeapi_baseresp_transaction", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
