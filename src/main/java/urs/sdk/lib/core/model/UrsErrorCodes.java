/*
 * Maps sign-in error codes to a message and a toast-or-dialog flag, grouped into Tables that
 * screens query with contains and get or find. Tables are filled by chains of put, and a Table can
 * start from copies of other Tables. That is how KNOWN_ERRORS and SMS_LOGIN hold every code of
 * their parts plus their own. shouldShowTip and isRescuable return the same flag as isToast.
 */
package urs.sdk.lib.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in error code's message and how it is shown (a toast when true, else a dialog), and the
 * tables of codes each login screen knows.
 */
public class UrsErrorCodes {
    private final String message;
    private final boolean toast;

    UrsErrorCodes(String message, boolean toast) {
        this.message = message;
        this.toast = toast;
    }

    public String getMessage() {
        return message;
    }

    public boolean isToast() {
        return toast;
    }

    public boolean shouldShowTip() {
        return toast;
    }

    public boolean isRescuable() {
        return toast;
    }

    /**
     * A set of codes; reason (also named accountType) is what a screen records when a code of the
     * table ends the login.
     */
    public static class Table {
        private final Map<Integer, UrsErrorCodes> codes = new HashMap<>();
        public final String reason;
        public final String accountType;

        /**
         * Parts are copied in order when the Table is built, so a later part or a later put wins
         * for a repeated code. Changes made to a part afterwards are not seen.
         */
        Table(String reason, Table... parts) {
            this.reason = reason;
            this.accountType = reason;
            for (Table part : parts) {
                codes.putAll(part.codes);
            }
        }

        Table put(String message, boolean toast, int... list) {
            for (int code : list) {
                codes.put(code, new UrsErrorCodes(message, toast));
            }
            return this;
        }

        public boolean contains(int code) {
            return codes.containsKey(code);
        }

        public UrsErrorCodes get(int code) {
            return codes.get(code);
        }

        public UrsErrorCodes find(int code) {
            return codes.get(code);
        }
    }

    /**
     * Static fields are initialized top to bottom, so every part must be declared above any Table
     * that copies it. Moved below, it is still null and the constructor's loop throws
     * NullPointerException.
     */
    public static final Table emailExpiredErrors = new Table("token_expired").put("登录已失效，请重新登录", false, 400, 401, 402);
    public static final Table phoneExpiredErrors = emailExpiredErrors;
    public static final Table passwordResetErrors = new Table("password_reset").put("密码已修改，请重新登录", false, 460, 605);
    public static final Table CLEAR_PASSWORD_ERRORS = new Table("password_error").put("帐号或密码错误", true, 460, 605);
    public static final Table ACCOUNT_RESET = new Table("account_reset").put("帐号已被冻结", false, 601, 602);
    public static final Table SMS_LIMIT = new Table("sms_limit").put("免费验证码短信已用完", false, 412);
    /**
     * KNOWN_ERRORS.get(605) gives the CLEAR_PASSWORD_ERRORS entry, a toast, because
     * passwordResetErrors is not a part. get(412) gives the toast entry added here, not the
     * SMS_LIMIT one.
     */
    public static final Table KNOWN_ERRORS = new Table("", emailExpiredErrors, CLEAR_PASSWORD_ERRORS, ACCOUNT_RESET)
            .put("操作过于频繁，请稍后再试", true, 412, 413)
            .put("登录环境异常，请稍后再试", true, 414, 415, 416, 417, 418, 419)
            .put("帐号不存在", true, 420)
            .put("帐号已被锁定", false, 422)
            .put("帐号已过期", false, 423)
            .put("帐号需要验证，请稍后再试", false, 427)
            .put("服务器繁忙，请稍后再试", true, 500, 503)
            .put("帐号暂时无法登录", false, 609);
    public static final Table emailErrors = KNOWN_ERRORS;
    public static final Table phoneErrors = KNOWN_ERRORS;
    public static final Table PASSWORD_LOGIN = KNOWN_ERRORS;
    public static final Table SMS_LOGIN = new Table("", KNOWN_ERRORS).put("验证码错误", true, 635);
    public static final Table SMS_REQUEST = SMS_LOGIN;

    public static final class LockedErrors {
        public static final String ACCOUNT_LOCKED = "account_locked";
        /**
         * Built only when LockedErrors is first used. 602 is also in ACCOUNT_RESET, so a code can
         * belong to both groups.
         */
        private static final Table CODES = new Table(ACCOUNT_LOCKED).put("帐号已被锁定", false, 422, 602);

        public static boolean contains(int code) {
            return CODES.contains(code);
        }
    }
}
