/*
 * Keeps one YXApi in a static field and returns it as is from getInstance, without creating one.
 */
package im.yixin.sdk.api;

public final class YXApiHolder {
   private static YXApi instance;

   public static YXApi getInstance() {
      return instance;
   }
}
