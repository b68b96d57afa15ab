/*
 * Holds a mutable shared base URL, which the two methods pass to String.format with a fixed path
 * suffix to form the patch-info and gray-report endpoints.
 */
package app.patch.net;

public class PatchApiUrls {
  public static String baseUrl = "";

  public static String grayPatchUrl() {
    return String.format("", baseUrl, "/cgi/android_update_patch_gray");
  }

  public static String patchInfoUrl() {
    return String.format("", baseUrl, "/cgi/android_multi_type_patch_info");
  }
}
