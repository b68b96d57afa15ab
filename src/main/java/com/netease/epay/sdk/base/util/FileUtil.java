package com.netease.epay.sdk.base.util;

import java.io.Closeable;
import java.io.IOException;

/** File helpers of the SDK. */
public class FileUtil {
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e("close: " + e);
            }
        }
    }
}
