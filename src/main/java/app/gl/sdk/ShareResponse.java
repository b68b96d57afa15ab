/*
 * Response for share commands; it reads only the fields BaseResponse2 defines.
 */
package app.gl.sdk;

import android.os.Bundle;

public class ShareResponse extends BaseResponse2 {

    @Override
    public void readFromBundle(Bundle bundle) {
        super.readFromBundle(bundle);
    }
}
