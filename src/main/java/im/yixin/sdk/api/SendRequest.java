/*
 * Pairs a YXMessage to send with an int scene value.
 */
package im.yixin.sdk.api;

public class SendRequest extends BaseRequest {
   public YXMessage message;
   public int scene;
}
