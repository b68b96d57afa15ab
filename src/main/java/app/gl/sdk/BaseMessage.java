package app.gl.sdk;

import android.os.Bundle;

public abstract class BaseMessage {
    /**
     * Returns the type of message.
     */
    public abstract int getType();

    /**
     * Write the content to bundle.
     */
    public void writeToBundle(Bundle bundle) {
        if (bundle != null) {
            try {
                // This key tells the receiver which message subclass to rebuild.
                bundle.putInt("_godlikeapi_message_type", getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
