/*
 * Builds the answers sent back over the JS bridge. The int overloads turn a code into its string
 * form and pick a default description. toJson puts the four fields into one JSON object for
 * JsCallback.
 */
package com.netease.epay.sdk.base.hybrid.common;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * The answer of a JS command: ret 0 done, 3 bad or pending message, 7 failed, 8 the user quit, or a
 * server's code; retDesc tells it, result carries the data.
 */
public class FinanceRep {
    public String ret;
    public String retDesc;
    public String command;
    public JSONObject result;

    /**
     * Example: createRep(7, cmd) falls to describe's default branch, so retDesc gets the general
     * failure text.
     */
    public static FinanceRep createRep(int code, String command) {
        return createRep(code, describe(code), command);
    }

    public static FinanceRep createRep(int code, String desc, String command) {
        return createRep(String.valueOf(code), desc, command);
    }

    /**
     * The String overload passes a server's own code through unchanged; result stays null until
     * the caller sets it.
     */
    public static FinanceRep createRep(String code, String desc, String command) {
        FinanceRep rep = new FinanceRep();
        rep.ret = code;
        rep.retDesc = desc;
        rep.command = command;
        return rep;
    }

    /**
     * Only 0, 3 and 8 have their own text; every other code, 7 included, shares the failure text.
     */
    private static String describe(int code) {
        switch (code) {
            case 0:
                return "成功";
            case 3:
                return "参数错误";
            case 8:
                return "用户取消";
            default:
                return "失败";
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "ret", ret);
        LogicUtil.jsonPut(json, "retDesc", retDesc);
        LogicUtil.jsonPut(json, "command", command);
        LogicUtil.jsonPut(json, "result", result);
        return json;
    }
}
