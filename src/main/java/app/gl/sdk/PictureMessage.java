/*
 * A share message holding up to nine images, given either as raw byte arrays or as local paths,
 * plus optional text. checkValid first applies the parent's check, then accepts the message if
 * either list holds 1 to 9 entries. writeToBundle writes the parent's fields, then one image list
 * under numbered keys, choosing the byte arrays whenever that list is non-empty.
 */
package app.gl.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/**
 * 包括文本和图片的图文（帖子）分享内容
 */
public class PictureMessage extends PostShareReqMessage {
    private static String TAG = "GLPictureMessage";
    private String text;
    private List<byte[]> images;
    private List<String> imagePaths;

    /**
     * 原始图像数据。至多9张图片
     */
    public void setImages(List<byte[]> resource) {
        this.images = resource;
    }

    /**
     * 图像数据的本地路径。
     */
    public void setImagePaths(List<String> resource) {
        this.imagePaths = resource;
    }

    /**
     * 获取图片数量
     */
    public int getImageCount() {
        // Byte arrays take precedence: a non-empty images list is counted even when paths are also
        // set, matching the list writeToBundle chooses.
        try {
            if (images != null && images.size() > 0) {
                return images.size();
            } else if (imagePaths != null && imagePaths.size() > 0){
                return imagePaths.size();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 文本
     */
    public void setText(String resource) {
        this.text = resource;
    }

    /**
     *  to verify whether the sharing message is valid.
     * @return true if the message has 1 to 9 images, otherwise false.
     */
    @Override
    public boolean checkValid() {
        try {
            boolean result;
            if (!super.checkValid()) {
                result = false;
            } else {
                boolean imagesValid = false;
                // Each list is judged on its own. 1 to 9 entries is valid; 10 or more logs an
                // error; null or empty is simply not valid.
                if (images != null && images.size() > 0) {
                    int count = images.size();
                    if (count > 9) {
                        GlLogger.logError(TAG, "The number of images exceeded the limit(imagesData)");
                    } else {
                        imagesValid = true;
                    }
                }
                boolean imagePathsValid = false;
                if (imagePaths != null && imagePaths.size() > 0) {
                    int count = imagePaths.size();
                    if (count > 9) {
                        GlLogger.logError(TAG, "The number of images exceeded the limit(imagesPath)");
                    } else {
                        imagePathsValid = true;
                    }
                }
                // One valid list is enough. For example, 3 images and no paths passes, while 12
                // images and no paths fails here.
                if (!imagesValid && !imagePathsValid) {
                    GlLogger.logError(TAG, "Image is empty");
                    result = false;
                } else {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getType() {
        // Type code 2 identifies this message kind; WebpageMessage returns 4.
        return 2;
    }

    @Override
    public void writeToBundle(Bundle bundle) {
        // Exceptions and OutOfMemoryError raised while filling the bundle are both caught and
        // printed, so the bundle can be left with only some entries.
        try {
            super.writeToBundle(bundle);
            // Images are written as a count under the size key plus entries _0 to _size-1; two
            // images give size 2 and keys ending _0 and _1. Paths use the same size key with
            // _path_ keys, so a reader can tell the two forms apart by key name.
            if (images != null && images.size() > 0) {
                int size = images.size();
                bundle.putInt("_glmessage_post_images_size", size);
                for(int i = 0;i < size ;i++){
                    bundle.putByteArray("_glmessage_post_images_" + i, images.get(i));
                }
            }else if (imagePaths != null && imagePaths.size() > 0) {
                int size = imagePaths.size();
                bundle.putInt("_glmessage_post_images_size", size);
                for(int i = 0;i < size ;i++){
                    bundle.putString("_glmessage_post_images_path_" + i, imagePaths.get(i));
                }
            }

            // Null or empty text is left out of the bundle.
            if (!TextUtils.isEmpty(text)) {
                bundle.putString("_glmessage_post_images_text", text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
    }
}
