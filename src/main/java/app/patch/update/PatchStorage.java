/*
 * Keeps the downloaded patch file and its version and digest in app-private storage, and checks
 * the patch before handing it to PatchManager. On construction it fingerprints the installed app
 * and wipes any stored patch when the fingerprint has changed. loadPatch returns a patch only when
 * its saved version is positive and its file digest matches the saved one, and applyPatch forwards
 * such a patch at most once per instance.
 */
package app.patch.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

import app.patch.PatchManager;
import app.patch.model.PatchInfo;
import app.patch.net.PatchUtils;

public class PatchStorage {

  private SharedPreferences prefs;

  private Context appContext;

  /**
   * flag: the patch applied
   */
  private boolean applied;

  public PatchStorage(Context context) {
    appContext = context.getApplicationContext();
    prefs = context.getSharedPreferences("palm_civet_patch_info", 0);
    // A different fingerprint, such as after an app update or reinstall, clears the stored
    // version, digest and file, so a patch made for another build is never loaded.
    if (!TextUtils.equals(getAppFlags(), buildAppFlags(appContext))) {
      clearPatch();
    }
    // Always stores the current fingerprint, so the next construction compares against this build.
    saveAppFlags(buildAppFlags(appContext));
  }

  private void saveAppFlags(String appFlags) {
    prefs.edit().putString("key_app_flags", appFlags).apply();
  }

  private String getAppFlags() {
    return prefs.getString("key_app_flags", "");
  }

  public void savePatchInfo(int newVersion, String md5) {
    prefs.edit().putString("key_patch_md5", md5).apply();
    prefs.edit().putInt("key_patch_version", newVersion).apply();
  }

  public File getPatchFile() {
    String patchPath = appContext.getFilesDir().getPath() + File.separator + "palmcivet" + File.separator + "patch.so";
    return new File(patchPath);
  }

  public int getPatchVersion() {
    return prefs.getInt("key_patch_version", 0);
  }

  /**
   * Checks the version before hashing, so a cleared state (version 0) returns null without reading
   * the file.
   */
  public PatchInfo loadPatch() {
    if (getPatchVersion() <= 0) {
      return null;
    }


    String savedMd5 = prefs.getString("key_patch_md5", "");

    File patchPath = getPatchFile();
    String patchMd5 = PatchUtils.digestFile(patchPath);
    // A missing or altered file yields a digest that differs from the saved one, so the patch is
    // rejected.
    if (!TextUtils.equals(patchMd5, savedMd5)) {
      return null;
    }

    PatchInfo patchInfo = new PatchInfo();
    patchInfo.setPath(getPatchFile().getAbsolutePath());
    return patchInfo;
  }

  public void clearPatch() {
    savePatchInfo(0, "");
    deleteFile(getPatchFile().getAbsolutePath());
  }

  /**
   * Once a patch has been handed over, later calls on this instance return at once, even if a
   * newer patch has been saved since.
   */
  public void applyPatch() {
    if (applied) {
      return;
    }
    PatchInfo patchInfo = loadPatch();
    if (patchInfo != null) {
      PatchManager.instance.setPatch(patchInfo);
      applied = true;
    }
  }

  /**
   * Passes the version name, version code, and the installed APK's size and modification time to
   * String.format; the constructor compares the result with the stored value.
   */
  private String buildAppFlags(Context appContext) {
    String sourcePath = appContext.getApplicationInfo().sourceDir;
    File source = new File(sourcePath);

    return String.format(
        "",
        PatchUtils.getVersionName(appContext), PatchUtils.getVersionCode(appContext),
        source.length(), source.lastModified());
  }

  public boolean deleteFile(String filePath) {
    File file = new File(filePath);
    // Returns false for a path that is not an existing regular file, such as a directory.
    if (file.isFile() && file.exists()) {
      return file.delete();
    }
    return false;
  }
}
