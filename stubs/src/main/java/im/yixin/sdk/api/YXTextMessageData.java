package im.yixin.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the Yixin SDK's text payload of a YXMessage (not served).
 */
public class YXTextMessageData implements YXMessage.MessageData {
    public String text;

    public YXTextMessageData(String text) {
        this.text = text;
    }

    @Override
    public String toJson4Log() {
        try {
            return new JSONObject().put("text", String.valueOf(text)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean verifyData(MessageContext context) {
        if (text == null) {
            context.appendLog("text is null");
            return false;
        }
        return true;
    }
}
