package im.yixin.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the Yixin SDK's web page payload of a YXMessage (not served).
 */
public class YXWebPageMessageData implements YXMessage.MessageData {
    public String webPageUrl;

    public YXWebPageMessageData(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    @Override
    public String toJson4Log() {
        try {
            return new JSONObject().put("webPageUrl", String.valueOf(webPageUrl)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public boolean verifyData(MessageContext context) {
        if (webPageUrl == null) {
            context.appendLog("webPageUrl is null");
            return false;
        }
        return true;
    }
}
