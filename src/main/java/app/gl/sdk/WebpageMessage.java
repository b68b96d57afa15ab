/*
 * A share message for a web link, with optional extra info and canvas page XML. It is valid only
 * when the parent check passes and the URL is non-empty and at most 10240 characters long.
 */
package app.gl.sdk;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * 分享内容为url链接
 */
public class WebpageMessage extends PostShareReqMessage {

    public String webpageUrl;         //网页的url地址，不能为空且长度不能超过10240
    public String extInfo;            //扩展信息
    public String canvasPageXml;      //帖子模板xml

    @Override
    public void writeToBundle(Bundle bundle) {
        try {
            super.writeToBundle(bundle);
            if (bundle != null) {
                // All three strings are written even when they are null.
                bundle.putString("_glmessage_post_webpage_url", webpageUrl);
                bundle.putString("_glmessage_post_ext_info", extInfo);
                bundle.putString("_glmessage_post_canvas_page_xml", canvasPageXml);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkValid() {
        try {
            if (!super.checkValid()) {
                return false;
            }
            // A URL of exactly 10240 characters passes; one of 10241 fails.
            if (TextUtils.isEmpty(webpageUrl) || webpageUrl.length() > 10240) {
                GlLogger.logError("GLWebpageMessage", "webpageUrl is invalid");
                return false;
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public int getType() {
        return 4;
    }
}
