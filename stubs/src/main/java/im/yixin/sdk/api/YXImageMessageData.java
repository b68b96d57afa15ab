package im.yixin.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the Yixin SDK's image payload of a YXMessage (not served).
 */
public class YXImageMessageData implements YXMessage.MessageData {
    public android.graphics.Bitmap image;

    public YXImageMessageData(android.graphics.Bitmap image) {
        this.image = image;
    }

    @Override
    public String toJson4Log() {
        try {
            return new JSONObject().put("image", String.valueOf(image)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean verifyData(MessageContext context) {
        if (image == null) {
            context.appendLog("image is null");
            return false;
        }
        return true;
    }
}
