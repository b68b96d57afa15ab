/*
 * Lazily creates a singleton that sends Glide's network loads through an OkHttp client with the
 * shared cookie store, an optional HttpDns resolver and a fixed User-Agent. load turns an
 * ImageRequest's fields into transformations, caching, size, placeholder, error and animation
 * options, then loads the image into its ImageView. downloadBitmap fetches a Bitmap for a callback
 * instead. One glideListener passes the results of every load call to the optional LoadListener.
 * The ImageRequest constructor calls getInstance, so building a request creates the singleton
 * first.
 */
package app.net.http;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sdk.DrawableIds;
import app.sdk.SdkCore;
import app.net.http.cookie.CookieStore;
import app.sdk.core.image.CircleTransformation;
import app.image.transform.CropPosition;
import app.image.transform.VerticalCropTransformation;
import app.util.LazyHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.netease.cbgbase.common.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {
    /**
     * Built on the first get, using the application context from SdkCore.
     */
    private static LazyHolder<ImageLoader> instance = new LazyHolder<ImageLoader>() {
        @Override
        protected ImageLoader create() {
            return new ImageLoader(SdkCore.getAppContext());
        }
    };
    private Context context;
    /**
     * Filled once in the constructor; applySize reads totalMem from it.
     */
    ActivityManager.MemoryInfo memoryInfo;
    private ImageLoader.LoadListener listener;
    /**
     * Both callbacks return false, so Glide still does its default handling of putting the
     * resource or error drawable into the target.
     */
    RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            if (ImageLoader.this.listener != null) {
                ImageLoader.this.listener.onLoadFailed(e, model);
            }

            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (ImageLoader.this.listener != null) {
                ImageLoader.this.listener.onResourceReady(resource, model);
            }

            return false;
        }
    };

    public static ImageLoader getInstance() {
        return (ImageLoader)instance.get();
    }

    public ImageLoader(Context context) {
        this.context = context;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(CookieStore.getInstance());
        // The client is built only here, so HttpDns is used only if SdkCore was ready when this
        // loader was constructed.
        if (SdkCore.isReady()) {
            builder.dns(HttpDns.getInstance());
        }

        builder.addNetworkInterceptor(new ImageLoader.UserAgentInterceptor());
        // replace changes the GlideUrl-to-InputStream loader in Glide's shared registry, so every
        // Glide URL load in the app uses this client, not just loads started here.
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ActivityManager activityManager = (ActivityManager)this.context.getSystemService("activity");
        this.memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(this.memoryInfo);
    }

    /**
     * MultiTransformation applies these in list order: circle, grayscale, corners, blur, then
     * crop, so blur works on the already rounded bitmap.
     */
    private List<Transformation<Bitmap>> buildTransformations(ImageLoader.ImageRequest request) {
        List<Transformation<Bitmap>> transformations = new ArrayList();
        if (request.circle) {
            transformations.add(new CircleTransformation(request.borderWidth));
        }

        if (request.grayscale) {
            transformations.add(new GrayscaleTransformation());
        }

        if (request.cornerRadius > 0) {
            // With no corner type, Glide's RoundedCorners rounds all corners; otherwise the
            // corners come from the given type, with a margin of 0.
            if (request.cornerType == null) {
                transformations.add(new RoundedCorners(request.cornerRadius));
            } else {
                transformations.add(new RoundedCornersTransformation(request.cornerRadius, 0, request.cornerType));
            }
        }

        if (request.blurRadius > 0) {
            // A sampling of zero or less is forced to 1 and written back into the request.
            if (request.blurSampling <= 0) {
                request.blurSampling = 1;
            }

            transformations.add(new BlurTransformation(request.blurRadius, request.blurSampling));
        }

        if (request.filter != null) {
            transformations.add(new VerticalCropTransformation(SdkCore.getAppContext(), request.filter));
        }

        return transformations;
    }

    /**
     * Besides animation and caching, the request keeps the default placeholder and error drawable
     * set by the ImageRequest constructor.
     */
    public void display(ImageView imageView, String url) {
        ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(imageView, url);
        request.setAnimate(true);
        request.setCacheable(true);
        this.load(request);
    }

    public void load(ImageLoader.ImageRequest request) {
        RequestBuilder<Drawable> builder = request.getRequest();
        List<Transformation<Bitmap>> transformations = this.buildTransformations(request);
        if (transformations.size() > 0) {
            builder.transform(new MultiTransformation(transformations));
        }

        boolean cacheable = request.cacheable;
        // When cacheable, the memory cache and the DATA disk strategy (source bytes) are used;
        // otherwise both caches are skipped.
        builder = builder.skipMemoryCache(!cacheable).diskCacheStrategy(cacheable ? DiskCacheStrategy.DATA : DiskCacheStrategy.NONE);
        // The listener comes from the singleton, so every load reports to the same LoadListener.
        builder.listener(getInstance().glideListener);
        if (request.width > 0 && request.height > 0) {
            // The exact requested size is set first; applySize may then replace it with a smaller
            // one.
            builder.override(request.width, request.height);
            this.applySize(builder, request);
        }

        if (request.placeholder != null) {
            builder.placeholder(request.placeholder);
        }

        // errorId defaults to DrawableIds.placeholder, so an error image is set unless the caller
        // stores -1. A non-null errorDrawable set next replaces it, since the later error call
        // wins.
        if (request.errorId != -1) {
            builder.error(request.errorId);
        }

        if (request.errorDrawable != null) {
            builder.error(request.errorDrawable);
        }

        // A placeholder Drawable takes precedence; the resource id is used only when no Drawable
        // is given.
        if (request.placeholder == null && request.placeholderId != -1) {
            builder.placeholder(request.placeholderId);
        }

        if (!request.animate) {
            builder.dontAnimate();
        }

        builder.into(request.target);
    }

    // shrinks large requests on devices with 3 GB of memory or less
    private void applySize(RequestBuilder<Drawable> builder, ImageLoader.ImageRequest request) {
        // Both sides must exceed 200. For totalMem 2e9 the factor is sqrt(0.667) ≈ 0.816, so
        // 400x300 becomes 326x244. At 1e9 the factor would be 0.577, but it is clamped to 0.8.
        if (request.width > 200 && request.height > 200 && this.memoryInfo.totalMem <= 3000000000L) {
            double sampling = Math.max(Math.sqrt((double)((float)this.memoryInfo.totalMem * 1.0F / 3.0E9F)), 0.8D);
            int width = (int)((double)request.width * sampling);
            int height = (int)((double)request.height * sampling);
            builder.override(width, height);
        }

    }

    public void downloadBitmap(String url, final ImageLoader.BitmapCallback callback) {
        Logger.log("ImageHelper", "downloadBitmap:" + url);
        RequestBuilder<Bitmap> builder = Glide.with(this.context).asBitmap();
        builder.load(url);
        // ALL caches both the source data and the decoded result, and the memory cache stays
        // enabled.
        builder = builder.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false);
        builder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onBitmapReady(resource);
                }

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callback != null) {
                    // The error drawable given to the callback may be null.
                    callback.onError(errorDrawable);
                }

            }
        });
    }

    private static class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // The original headers are copied first, then header() replaces any existing
            // User-Agent value.
            Request requestWithUserAgent = originalRequest.newBuilder().headers(originalRequest.headers()).header("User-Agent", "glide/3.8.0").build();
            return chain.proceed(requestWithUserAgent);
        }
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);

        void onError(Object error);
    }

    public interface LoadListener {
        void onResourceReady(Object resource, Object model);

        void onLoadFailed(Exception e, Object model);
    }

    /**
     * Collects the options that load applies. A width or height of -1 means no size override, and
     * load applies a size only when both are positive.
     */
    public static class ImageRequest {
        private RequestBuilder<Drawable> request;
        public boolean cacheable = true;
        public boolean animate;
        public ImageView target;
        public int width = -1;
        public int height = -1;
        public Drawable placeholder;
        public Drawable errorDrawable;
        /**
         * A value of -1 disables the resource; the constructor sets both ids to
         * DrawableIds.placeholder.
         */
        public int errorId;
        public int placeholderId;
        private boolean circle;
        private boolean grayscale;
        private int cornerRadius;
        private RoundedCornersTransformation.CornerType cornerType;
        private int blurRadius;
        private int blurSampling;
        private int borderWidth;
        private CropPosition filter;

        public ImageRequest(ImageView imageView, String url) {
            this.placeholderId = this.errorId = DrawableIds.placeholder;
            this.cornerType = null;
            // The Glide request and its URL are fixed here, using the singleton's context.
            this.request = Glide.with(ImageLoader.getInstance().context).load(url);
            this.target = imageView;
        }

        public ImageLoader.ImageRequest setCacheable(boolean cacheable) {
            this.cacheable = cacheable;
            return this;
        }

        public ImageLoader.ImageRequest setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public ImageLoader.ImageRequest setFilter(CropPosition filter) {
            this.filter = filter;
            return this;
        }

        private RequestBuilder<Drawable> getRequest() {
            return this.request;
        }
    }
}
