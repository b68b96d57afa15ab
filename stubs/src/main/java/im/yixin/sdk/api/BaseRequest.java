package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin SDK's request base (not served); SendRequest extends it.
 */
public abstract class BaseRequest {
    public String transaction;
}
