/*
 * Shows an image from a URL through Glide, with defaultRes as both the placeholder and the error
 * picture.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/** An image loaded from a URL, showing the default picture until it arrives or when there is none. */
public class NetLoadImageView extends AppCompatImageView {
    private int defaultRes;

    public NetLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetLoadImageView defaultRes(int res) {
        defaultRes = res;
        return this;
    }

    public void setImageUrl(String url) {
        // 0 means no default was set, so the current picture stays. With an empty URL, this is all
        // that happens.
        if (defaultRes != 0) {
            setImageResource(defaultRes);
        }
        if (!TextUtils.isEmpty(url)) {
            // Glide ties the request to this view, so a later call replaces a load still running.
            Glide.with(getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(this);
        }
    }
}
