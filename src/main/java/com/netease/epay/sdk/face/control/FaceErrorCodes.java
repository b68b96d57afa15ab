/*
 * Maps face-check result codes to a user message and a retry flag, and keeps a separate list of
 * codes that isSpecialCode checks. Both tables are filled once in the static initializer and
 * afterwards only read through getInfo and isSpecialCode. Many codes share one message string, so
 * the code, not the text, tells entries apart.
 */
package com.netease.epay.sdk.face.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceErrorCodes {
    private static Map<String, FaceErrorInfo> infos;
    private static List<String> specialCodes;
    /**
     * These message fields must stay declared above the static block: static initializers run in
     * text order, so moving them below it would register every entry with a null message.
     */
    private static String msgServiceError = "服务异常，请稍后重试";
    private static String msgIdFormat = "您的身份证号格式错误，无法人脸识别，请联系客服处理";
    private static String msgNotPhone = "您当前的运行环境不是手机，请更换到手机后重试";
    private static String msgNetwork = "网络异常，请重试";
    private static String msgCameraPermission = "您的相机权限未打开，请前往系统设置后重试";
    private static String msgCameraError = "相机运行中出错，请稍后重试";
    private static String msgRecordError = "视频录制中出错，请稍后重试";
    private static String msgKeepStill = "请勿晃动人脸,保持姿势";
    private static String msgVideoSize = "视频大小不满足要求，请重新录制";
    private static String msgLivenessTimeout = "活体检测超时，请重试";
    private static String msgFaceOutOfFrame = "检测中人脸移出框外，请重试";
    private static String msgTooManyTries = "尝试次数超过限制，请稍后再试";
    private static String msgNoVoice = "没有检测到读数声音，请重试";

    static {
        infos = new HashMap<>();
        specialCodes = new ArrayList<>();

        // Twenty-six codes are registered. Entries that use the network message, plus 41005 to
        // 41008 and 41011, are marked retryable; all others are not.
        register(new FaceErrorInfo("11000", msgServiceError, false));
        register(new FaceErrorInfo("11001", msgServiceError, false));
        register(new FaceErrorInfo("11002", msgIdFormat, false));
        register(new FaceErrorInfo("11003", msgServiceError, false));
        register(new FaceErrorInfo("11004", msgServiceError, false));
        register(new FaceErrorInfo("11005", msgServiceError, false));
        register(new FaceErrorInfo("11006", msgServiceError, false));
        register(new FaceErrorInfo("11007", msgNotPhone, false));
        register(new FaceErrorInfo("21100", msgNetwork, true));
        register(new FaceErrorInfo("21200", msgNetwork, true));
        register(new FaceErrorInfo("31100", msgNetwork, true));
        register(new FaceErrorInfo("31200", msgNetwork, true));
        register(new FaceErrorInfo("41001", msgServiceError, false));
        register(new FaceErrorInfo("41002", msgCameraPermission, false));
        register(new FaceErrorInfo("41003", msgCameraError, false));
        register(new FaceErrorInfo("41004", msgRecordError, false));
        register(new FaceErrorInfo("41005", msgKeepStill, true));
        register(new FaceErrorInfo("41006", msgVideoSize, true));
        register(new FaceErrorInfo("41007", msgLivenessTimeout, true));
        register(new FaceErrorInfo("41008", msgFaceOutOfFrame, true));
        register(new FaceErrorInfo("41009", msgServiceError, false));
        register(new FaceErrorInfo("41010", msgTooManyTries, false));
        register(new FaceErrorInfo("41011", msgNoVoice, true));
        register(new FaceErrorInfo("41012", msgServiceError, false));
        register(new FaceErrorInfo("51100", msgNetwork, true));
        register(new FaceErrorInfo("51200", msgNetwork, true));

        // Twenty-five codes go into this list. isSpecialCode scans it linearly and counts only
        // exact string matches, so leading zeros matter: "90142" would not match.
        specialCodes.add("090142");
        specialCodes.add("090143");
        specialCodes.add("090144");
        specialCodes.add("090145");
        specialCodes.add("090146");
        specialCodes.add("090147");
        specialCodes.add("090148");
        specialCodes.add("090149");
        specialCodes.add("090150");
        specialCodes.add("090151");
        specialCodes.add("090152");
        specialCodes.add("090153");
        specialCodes.add("090161");
        specialCodes.add("090162");
        specialCodes.add("090163");
        specialCodes.add("090167");
        specialCodes.add("090168");
        specialCodes.add("090169");
        specialCodes.add("090170");
        specialCodes.add("090171");
        specialCodes.add("090173");
        specialCodes.add("090174");
        specialCodes.add("090175");
        specialCodes.add("090176");
        specialCodes.add("090177");
    }

    /**
     * Entries are keyed by the info's own code. Registering the same code twice keeps only the
     * later entry, because HashMap.put replaces the value.
     */
    private static void register(FaceErrorInfo info) {
        infos.put(info.code, info);
    }

    public static boolean isSpecialCode(String code) {
        return specialCodes.contains(code);
    }

    /**
     * Returns null for any code not registered above, including null, so callers must check the
     * result before reading message or retryable.
     */
    public static FaceErrorInfo getInfo(String code) {
        return infos.get(code);
    }

    /**
     * Holds one code's user message and its retry flag in public fields; the values are set per
     * code in the static block.
     */
    public static class FaceErrorInfo {
        public String code;
        public String message;
        public boolean retryable;

        public FaceErrorInfo(String code, String message, boolean retryable) {
            this.code = code;
            this.message = message;
            this.retryable = retryable;
        }
    }
}
