/*
 * Base for share messages that adds a title, description and thumbnail to what BaseMessage writes,
 * and checks their size limits before sending.
 */
package app.gl.sdk;

import android.os.Bundle;
import android.text.TextUtils;

public abstract class PostShareReqMessage extends BaseMessage {

    public String title;
    public String description;
    public byte[] thumbData;

    @Override
    public void writeToBundle(Bundle bundle) {
        try {
            super.writeToBundle(bundle);
            if (bundle != null) {
                // Empty or null title and description are left out of the bundle rather than
                // written as empty strings.
                if (!TextUtils.isEmpty(this.title)) {
                    bundle.putString("_glmessage_post_title", this.title);
                }

                if (!TextUtils.isEmpty(this.description)) {
                    bundle.putString("_glmessage_post_description", this.description);
                }

                if (this.thumbData != null) {
                    bundle.putByteArray("_glmessage_post_thumbData", this.thumbData);
                }
            }
        } catch (Exception the) {
            the.printStackTrace();
        }

    }
    /**
     * Limits are 512 characters for title, 1024 for description and 32768 bytes for thumbData;
     * null fields pass, so a 32768-byte thumbnail is valid but 32769 bytes is not. Any exception
     * yields false.
     */
    public boolean checkValid() {
        try {
            if (this.title != null && this.title.length() > 512) {
                GlLogger.logError("PostShareReqMessage", "title is too long");
                return false;
            } else if (this.description != null && this.description.length() > 1024) {
                GlLogger.logError("PostShareReqMessage", "description is too long");
                return false;
            } else if (this.thumbData == null || this.thumbData.length <= 32768) {
                return true;
            } else {
                GlLogger.logError("PostShareReqMessage", "thumbData is too large");
                return false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}
