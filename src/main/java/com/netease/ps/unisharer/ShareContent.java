/*
 * Plain holder for one share request, filled by setting its public fields directly; the
 * constructor stores only the user-given content. SystemSharer.buildIntent reads type, text,
 * content, title, image and thumbnail from it to build the send intent.
 */
package com.netease.ps.unisharer;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 分享内容
 */
public class ShareContent {
    /**
     * 分享类型
     */
    public int type;

    /**
     * 用户指定的分享内容
     */
    public String content;
    /**
     * 文本内容，例如图片标题、文字内容
     */
    public String text;
    /**
     * 文本标题，例如网页标题
     */
    public String title;
    /**
     * 图片内容的url
     */
    public String imageUrl;
    /**
     * 视频内容的url
     */
    public String videoUrl;

    /**
     * 具体的图片内容
     */
    public Bitmap image;

    /**
     * 网页url
     */
    public String shareUrl;

    /**
     *  缩略图
     */
    public Bitmap thumbnail;

    /**
     * target 来源包名
     */
    public String source;

    /**
     * 构造方法
     */
    public ShareContent(String content) {
        // source starts as an empty string rather than null.
        this.source = "";
        new Bundle();
        this.content = content;
    }
}
