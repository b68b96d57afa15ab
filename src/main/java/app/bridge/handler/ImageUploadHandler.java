/*
 * Uploads an image for a router "upload_image" request, taking it either from a file path or from
 * Base64 text. The static block registers that action on the single instance; it chooses the
 * source, opens a stream and calls uploadImage. uploadImage settles a type name and hands the
 * stream, its byte count and a wrapped callback to FilePicker(project).upload. getImageType turns
 * a path's extension into that type name, and the shorter uploadImage overload passes none, which
 * becomes "other".
 */
package app.bridge.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.bridge.Router;
import app.bridge.RouterRequest;
import app.bridge.core.ActionBase;
import app.bridge.core.PathRouter;
import app.filepicker.FilePicker;
import app.util.BitmapUtils;
import app.util.JsonBundleUtils;

import kotlin.jvm.internal.Ref;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUploadHandler extends PathRouter {

    public static final ImageUploadHandler instance = new ImageUploadHandler();

    static {
        instance.addHandler(new ActionBase("upload_image") {
            @Override
            public void handle(RouterRequest request, Router.Callback2 callback2) {
                try {
                    // token and project are read before removeNullValues runs on the params.
                    String token = request.getParams().optString("token");
                    String project = request.getParams().optString("project");

                    JsonBundleUtils.removeNullValues(request.getParams());
                    String imagePath = request.getParams().optString("image_path");
                    Log.d("dax_test", "imagePath--> " + imagePath);
                    String imageData = request.getParams().optString("image_data");
                    // The path wins over image_data only when it lies in the picked files'
                    // folders; a path that fails the check falls through to image_data, and with
                    // neither usable the caller gets "参数错误".
                    if (!TextUtils.isEmpty(imagePath) && FileUploadHandler.isPickedFile(request.getContext(), new File(imagePath))) {
                        InputStream inputStream = new FileInputStream(new File(imagePath));
                        instance.uploadImage(request.getContext(), project, token, inputStream, callback2, instance.getImageType(imagePath));
                    } else if (!TextUtils.isEmpty(imageData)) {
                        // The Base64 text is decoded to a Bitmap and turned back into a stream by
                        // BitmapUtils; no type is passed, so it is sent as "other".
                        byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        instance.uploadImage(request.getContext(), project, token, BitmapUtils.bitmapToInputStream(bitmap), callback2);
                    } else {
                        if (callback2 != null) {
                            callback2.onResult(false, new JSONObject().put("msg", "参数错误"));
                        }
                    }

                } catch (Exception e) {
                    // Any failure, such as malformed Base64 or a missing file, is reported to the
                    // caller as "异常".
                    e.printStackTrace();
                    if (callback2 != null) {
                        try {
                            callback2.onResult(false, new JSONObject().put("msg", "异常"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    private ImageUploadHandler() {
        super("filepicker");
    }

    public String getImageType(String imagePath) throws IOException {
        // Example: "/x/photo.png" gives extension "png", MIME "image/png" and result "png";
        // "a.pdf" keeps "application/pdf", since only the "image/" prefix is removed, and an
        // unknown extension returns null.
        String imageType = MimeTypeMap.getFileExtensionFromUrl(imagePath);
        imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageType);
        if (imageType != null) {
            imageType = imageType.replace("image/", "");
        }
        return imageType;
    }

    public void uploadImage(Context context,
                            String project,
                            String token,
                            InputStream inputStream,
                            Router.Callback2 callback2) throws IOException {
        uploadImage(context, project, token, inputStream, callback2, null);
    }

    public void uploadImage(Context context,
                            String project,
                            String token,
                            InputStream inputStream,
                            Router.Callback2 callback2,
                            String imageType) throws IOException {

        // A null or empty type becomes "other" before the holder reaches ImageUploadCallback.
        Ref.ObjectRef<String> fileType = new Ref.ObjectRef<>();
        fileType.element = imageType;
        if (TextUtils.isEmpty(imageType)) {
            fileType.element = "other";
        }

        // inputStream.available() is passed as the size and is evaluated before upload reads the
        // stream.
        new FilePicker(project).upload(
                context,
                token,
                inputStream,
                inputStream.available(),
                new ImageUploadCallback(callback2, fileType));
    }
}
