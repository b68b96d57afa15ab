/*
 * Drives one blocking update check: it reads the current patch state, sends it with app identity
 * parameters to the patch-info endpoint, and acts on the JSON reply. With no data or a discard
 * flag, the listener is told it has finished, and a discard also clears the stored patch. A newer
 * version with a different digest is downloaded, saved, applied and reported to the gray endpoint.
 * Otherwise the stored patch is applied. All network calls run synchronously, so callers need a
 * background thread, and JSON or I/O errors propagate to the caller.
 */
package app.patch.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.patch.PatchListener;
import app.patch.PatchManager;
import app.patch.model.PatchInfo;
import app.patch.net.PatchApiUrls;
import app.patch.net.PatchUtils;

public class PatchUpdater {

  private PatchStorage storage;

  private Context appContext;

  public PatchUpdater(Context context) {
    this.storage = new PatchStorage(context);
    appContext = context.getApplicationContext();
  }

  public void checkForUpdate(final PatchListener listener) throws Exception {
    PatchInfo patchInfo = storage.loadPatch();
    // Reports version 0 when no patch passes the storage checks, even if a version number is still
    // saved.
    int curVersion = (patchInfo == null) ? 0 : storage.getPatchVersion();
    String curMd5 = patchInfo == null ? "" : patchInfo.getPath();

    Map<String, String> params = new HashMap<>();
    params.put("patch_version", "" + curVersion);

    addCommonParams(params);

    String json = PatchUtils.fetchText(PatchUtils.appendQuery(PatchApiUrls.patchInfoUrl(), PatchUtils.buildQuery(params)));
    // Throws a JSONException if the body is not a JSON object.
    JSONObject object = new JSONObject(json);
    handleResponse(object, curVersion, curMd5, listener);
  }

  private void handleResponse(JSONObject jsonObject,
                              int curVersion, String curMd5,
                              PatchListener listener) throws Exception {

    JSONObject data = jsonObject.optJSONObject("");
    if (data == null) {
      if (listener != null) {
        listener.onFinish();
      }
      return;
    }
    if (data.optBoolean("patch_discard")) {
      storage.clearPatch();
      if (listener != null) {
        listener.onFinish();
      }
      return;
    }
    int newVersion = data.optInt("patch_version");
    // Both conditions must hold; for example, with current version 3, a reply of version 4 with a
    // different digest triggers a download, while a reply of version 3 applies the stored patch.
    if (newVersion > curVersion && !TextUtils.equals(data.optString(""), curMd5)) {

      downloadPatch(data.optString("url"), newVersion, data.optInt("patch_id"), data.optString(""));
    } else {
      storage.applyPatch();
      PatchManager.instance.applyPatch(appContext);
    }
  }

  /**
   * Deletes the old file first and writes the whole fetched body at once, so a failed fetch leaves
   * no patch file behind.
   */
  private void downloadPatch(String url, int newVersion, int patchId, String md5) throws Exception {
    File patch = storage.getPatchFile();
    if (!patch.getParentFile().exists()) {
      patch.getParentFile().mkdirs();
    }

    if (patch.exists()) patch.delete();

    patch.createNewFile();
    OutputStream out = new FileOutputStream(patch);
    out.write(PatchUtils.fetchBytes(url));
    out.close();

    saveAndReport(newVersion, patchId, md5);
  }

  /**
   * Saves the server's version and digest before applying, so loadPatch verifies the new file
   * against them; on a mismatch nothing is applied. The response of the report request is ignored.
   */
  private void saveAndReport(int newVersion, int patchId, String md5) throws Exception {
    storage.savePatchInfo(newVersion, md5);
    storage.applyPatch();
    PatchManager.instance.applyPatch(appContext);


    Map<String, String> params = new HashMap<>();
    params.put("patch_id", "" + patchId);
    addCommonParams(params);

    PatchUtils.fetchText(PatchUtils.appendQuery(PatchApiUrls.grayPatchUrl(), PatchUtils.buildQuery(params)));

  }

  /**
   * Shared by both requests, so each one identifies the package and its version name and version
   * code.
   */
  private void addCommonParams(Map<String, String> params) {
    params.put("package_name", appContext.getPackageName());
    params.put("app_version", PatchUtils.getVersionName(appContext));
    params.put("app_version_code", String.valueOf(PatchUtils.getVersionCode(appContext)));
  }
}
