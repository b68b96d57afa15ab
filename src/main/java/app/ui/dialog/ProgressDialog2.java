/*
 * A progress dialog with one message line, whose text can be set before or after its view exists.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.StyleRes;

public class ProgressDialog2 extends BaseDialog{
    private String message;
    private TextView messageView;

    public ProgressDialog2(@NonNull Context context, String message) {
        super(context, StyleRes.base_progressDialog);
        this.message = message;
    }

    /**
     * Keeps the text and shows it at once if onCreate has already found the view. Otherwise
     * onCreate applies it.
     */
    public void setMessage(String message){
        this.message = message;
        if(messageView!=null){
            messageView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.base_dialog_custom_progress);
        messageView = findViewById(IdRes.tv_progress_tip);
        // A null message leaves the layout's own text.
        if(message!=null){
            setMessage(message);
        }
    }
}
