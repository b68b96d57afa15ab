/*
 * Adds an "upload" action under the xrouter "crash" path that answers with whatever reports
 * CrashReporter hands over.
 */
package com.velronex.yhp.router;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;

import com.velronex.yhp.crash.CrashReporter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * xrouter://crash/upload: hands the stored crash reports to the caller, who uploads them, as
 * {"crash_list":[report, ...]}; they are deleted here.
 */
public final class CrashUploadRoute extends PathRouter {

    public static final CrashUploadRoute INSTANCE = new CrashUploadRoute();

    private CrashUploadRoute() {
        super("crash", "xrouter");
        addHandler(new ActionBase("upload") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback) {
                try {
                    // takeReports deletes the files before the answer is built, so the reports are
                    // gone even if the caller's upload later fails. An empty store answers true
                    // with an empty list.
                    callback.onResult(true, new JSONObject().put("crash_list", new JSONArray(CrashReporter.INSTANCE.takeReports())));
                } catch (JSONException e) {
                    callback.onResult(false, null);
                }
            }
        });
    }
}
