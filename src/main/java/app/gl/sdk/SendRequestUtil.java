/*
 * Delivers a request bundle to the target app's entry activity after confirming its signature,
 * stamping the bundle with the caller's package and sdk version and attaching a checksum computed
 * from content, version and package. The checksum travels as its own intent extra beside the
 * bundle entries.
 */
package app.gl.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SendRequestUtil {

    /**
     * Written as the sdk version extra, so it is also a checksum input.
     */
    public static int getSdkVersion(){
        return 1;
    }

    public static boolean send(Context context, Bundle data){
        try {
            GlLogger.logInfo("SendRequestUtil", "SendRequestUtil send");
            if (!SignatureChecker.isGlInstalled(context)) {
                GlLogger.logError("SendRequestUtil", "GL Signature mismatch");
                return false;
            } else {
                GlLogger.logInfo("SendRequestUtil", "GL Signature match");
                Intent intent = new Intent();
                intent.setClassName("com.netease.gl", "com.netease.gl.open.GLEntryActivity");
                String pkgName = context.getPackageName();
                // Package and version go into data before attachChecksum because it reads them
                // back from data; adding them afterwards would compute the checksum over missing
                // values.
                data.putString("_glmessage_app_package", pkgName);
                data.putInt("_glmessage_sdkVersion", SendRequestUtil.getSdkVersion());
                // The checksum is put on the intent directly, then putExtras merges the bundle in,
                // so both end up in the same extras.
                attachChecksum(data, intent);
                intent.putExtras(data);
                context.startActivity(intent);
                GlLogger.logInfo("SendRequestUtil", "Send data");
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
            String errMsg = e.getMessage();
            GlLogger.logError("SendRequestUtil", errMsg);
            // Any failure, including startActivity throwing, is logged and reported as false
            // instead of propagating.
            return false;
        }
    }

    public static void attachChecksum(Bundle data, Intent intent) {
        try {
            if (data != null && intent != null) {
                String data_context = null;
                if (data.containsKey("_glmessage_content")) {
                    data_context = data.getString("_glmessage_content");
                }

                int sdkVersion = 0;
                if (data.containsKey("_glmessage_sdkVersion")) {
                    sdkVersion = data.getInt("_glmessage_sdkVersion", 0);
                }

                // A missing package key leaves null here, while a present key without a string
                // value gives "".
                String app_package = null;
                if (data.containsKey("_glmessage_app_package")) {
                    app_package = data.getString("_glmessage_app_package", "");
                }

                byte[] checkSum = Md5Util.buildSignBytes(data_context, sdkVersion, app_package);
                // Without a checksum the intent is still sent; only a log line records it.
                if (checkSum != null) {
                    intent.putExtra("_glmmessage_checksum", checkSum);
                    GlLogger.logInfo("SendRequestUtil", "Put checksum");
                } else {
                    GlLogger.logError("SendRequestUtil", "checkSum null");
                }

            } else {
                GlLogger.logError("SendRequestUtil", "bundle or intent is null");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
