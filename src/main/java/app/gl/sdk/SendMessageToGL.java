/*
 * Share request carrying one PostShareReqMessage and a scene number; isValid must pass before
 * writeToBundle, since writing dereferences message.
 */
package app.gl.sdk;

import android.os.Bundle;

public class SendMessageToGL extends BaseRequest {

    /**
     * Scene defaults to 0; scene 1 limits a PictureMessage to a single image.
     */
    public int scene = 0;
    public PostShareReqMessage message;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void writeToBundle(Bundle bundle) {
        try {
            super.writeToBundle(bundle);
            if (bundle != null) {
                // Message fields are written after the base request fields and the scene last; if
                // message is null the exception is caught and scene is never written.
                this.message.writeToBundle(bundle);
                bundle.putInt("_godlikeapi_post_share_scene", this.scene);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isValid() {
        try {
            if (this.message == null) {
                GlLogger.logError("SendMessageToGL", "The message is empty");
                return false;
            } else if (this.scene == 1 && this.message instanceof PictureMessage && ((PictureMessage) this.message).getImageCount() > 1) {
                GlLogger.logError("SendMessageToGL", "Only one image can be sent in GLSceneSession");
                return false;
            } else {
                return this.message.checkValid();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }
}
