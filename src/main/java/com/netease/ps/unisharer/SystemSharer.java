/*
 * Shares through the platform ACTION_SEND intent to one resolved activity. buildIntent maps the
 * content type to a MIME type and extras. When streams are wanted, it writes the image or
 * thumbnail to app-private files and attaches it as a content Uri. buildTarget returns the one
 * cached target, refreshed with the content and activity, unless the activity's package is in the
 * disabled_package resource. launch then rebuilds the intent with streams, aims it at that
 * activity and grants read access to the attached file.
 */
package com.netease.ps.unisharer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.netease.ps.widget.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 通过系统 Intent 分享
 */
public class SystemSharer extends Sharer {

    protected Context hostContext;
    /**
     * Package names from the disabled_package resource, loaded once in the constructor and matched
     * exactly.
     */
    private List<String> disabledPackages;

    public SystemSharer(Context context) {
        super(context);

        this.hostContext = context;
        this.disabledPackages = Arrays.asList(hostContext.getResources().getStringArray(ArrayIds.ntes_ps_unisharer__disabled_package));
    }

    /**
     * 构造系统分享的 Intent
     */
    public static Intent buildIntent(Context context, ShareContent content, boolean ignoreStreams, ResolveInfo resolveInfo) {
        Intent sendIntent = new Intent("android.intent.action.SEND");
        // Type 0 sends text, while types 1 and 4 send the user content instead. Any other type
        // gets no MIME type and no text extra, only the title below.
        if (content.type == 0) {
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", content.text);
            sendIntent.putExtra("sms_body", content.text);
        } else if (content.type == 1) {
            sendIntent.setType("text/plain");
            sendIntent.putExtra("android.intent.extra.TEXT", content.content);
            sendIntent.putExtra("sms_body", content.content);
        } else if (content.type == 4) {
            sendIntent.setType("image/*");
            sendIntent.putExtra("android.intent.extra.TEXT", content.content);
            sendIntent.putExtra("sms_body", content.content);
            Bitmap img = content.image;
            if (img != null) {
                if (!ignoreStreams) {
                    // Saved under a fixed name, so each share overwrites the previous image file.
                    Uri fileWechat = saveImageUri(context, img, "image.jpg");
                    if (fileWechat != null) {
                        sendIntent.putExtra("android.intent.extra.STREAM", fileWechat);
                    }
                }
            } else {
                // Thrown even for a query with ignoreStreams true, so image content without an
                // image also makes getShareTargets fail.
                throw new RuntimeException("You must specify image field for image type");
            }
        }

        // Fallback when nothing is attached yet, for example for text types or a failed image
        // save. It needs a non-null resolveInfo, whose package may opt out through the
        // extra_stream_disabled_package resource.
        if (!sendIntent.hasExtra("android.intent.extra.STREAM") && !ignoreStreams) {
            if (!Arrays.asList(context.getResources().getStringArray(ArrayIds.ntes_ps_unisharer__extra_stream_disabled_package)).contains(resolveInfo.activityInfo.packageName)) {
                Bitmap image = content.image == null ? content.thumbnail : content.image;
                if (image != null) {
                    // The thumbnail is saved when present; otherwise the image found above is saved.
                    Uri fileWechat = saveImageUri(context, content.thumbnail != null ? content.thumbnail : image, "thumb.jpg");
                    if (fileWechat != null) {
                        sendIntent.putExtra("android.intent.extra.STREAM", fileWechat);
                    }
                }
            }
        }

        // Title and subject are set for every type, as null extras when title is null.
        sendIntent.putExtra("android.intent.extra.TITLE", content.title);
        sendIntent.putExtra("android.intent.extra.SUBJECT", content.title);
        return sendIntent;
    }

    public static Intent buildIntent(Context context, ShareContent content, boolean ignoreStreams) {
        // Passes no resolve info, which suits ignoreStreams true; with false and no stream
        // attached, the fallback above would read the null resolveInfo.
        return buildIntent(context, content, ignoreStreams, null);
    }

    @Override
    protected ShareTarget createTarget() {
        return new ShareTarget(this) {
            @Override
            public Drawable getIcon() {
                // resolveInfo is the one set by the last buildTarget, and it is null until then.
                Drawable icon = resolveInfo.activityInfo.loadIcon(hostContext.getPackageManager());
                return icon;
            }

            @Override
            public String getKey() {
                // The flattened component name: package com.example.app with activity
                // com.example.app.Share becomes "com.example.app/.Share". The history table and
                // the topped list match against this key.
                return new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name).flattenToShortString();
            }

            @Override
            public String getLabel() {
                return resolveInfo.activityInfo.loadLabel(hostContext.getPackageManager()).toString();
            }

            @Override
            public void launch() {
                ComponentName component = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                // Built with streams here, so image files are written only when a target is
                // launched.
                Intent intent = SystemSharer.buildIntent(hostContext, content, false, resolveInfo);
                if (intent == null) {
                    return;
                }
                Intent i = new Intent(intent);
                i.setComponent(component);
                if (i.hasExtra("android.intent.extra.STREAM")) {
                    // The Uri is granted to the target package explicitly, as well as through the
                    // intent flag.
                    hostContext.grantUriPermission(resolveInfo.activityInfo.packageName, (Uri) i.getParcelableExtra("android.intent.extra.STREAM"),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // NEW_TASK is added when a stream is attached, and on the text-only path when
                    // the host context is not an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (!(hostContext instanceof Activity)) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                hostContext.startActivity(i);
            }

            @Override
            public int getOrder() {
                return -1;
            }
        };
    }

    @Override
    public boolean accepts(ResolveInfo info) {
        // Always throws, so no caller may ask a SystemSharer to claim activities.
        throw new RuntimeException("This provider method should never be called");
    }

    public boolean isDisabled(ResolveInfo resolveInfo) {
        for (String pkg : disabledPackages) {
            if (pkg.equals(resolveInfo.activityInfo.packageName)) {
                return true;
            }
        }

        return false;
    }

    public static Uri saveImageUri(Context context, Bitmap image, String imgName) {
        // Files go to filesDir/com.netease.ps.unisharer/images, and mkdirs does nothing if the
        // directory already exists.
        File dir = new File(context.getFilesDir(), "com.netease.ps.unisharer/images");
        dir.mkdirs();
        File f = new File(dir, imgName);
        try {
            FileOutputStream fos = new FileOutputStream(f);
            // Always JPEG at quality 75, whatever the file name.
            image.compress(Bitmap.CompressFormat.JPEG, 75, fos);
        } catch (FileNotFoundException e) {
            LogUtils.logStackTrace(e);
            // Only a failed open gives null, and callers then attach no stream.
            return null;
        }
        //URI地址映射
        return FileProvider.getUriForFile(context, "com.netease.ps.unisharer.fileprovidercompat", f);
    }

    @Override
    public ShareTarget buildTarget(ShareContent content, ResolveInfo resolveInfo) {
        // Needs a non-null resolveInfo, and a disabled package yields no target.
        if (isDisabled(resolveInfo)) {
            return null;
        }
        // The same object comes back on every call, so building for another activity retargets
        // earlier results of this instance.
        ShareTarget target = getTarget();
        target.setContent(content);
        target.setResolveInfo(resolveInfo);
        return target;
    }
}
