/*
 * Callback that receives the response handleIntent2 builds from an incoming intent.
 */
package app.gl.sdk;

public interface ApiEventHandler {
    void onResponse2(BaseResponse2 response);
}
