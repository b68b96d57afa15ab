/*
 * Shows a swipeable banner of ad images, one ImageView page per AdItem in items, with either guide
 * indicators or an "n/total" text marking the current page. initView inflates the layout, looks up
 * the pager, guide container and index text, and wires pagerAdapter and pageListener to the pager.
 * Page selection flows from pageListener into setLastIndex, which updates the indicator and
 * records currentIndex; scrollToNext reads currentIndex and the scrolling flag to advance the
 * pager. Tapping a page passes its AdItem to the AdvertiseLauncher when one is set.
 */
package com.netease.cbgbase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.sdk.IdRes;
import app.sdk.LayoutIds;
import app.sdk.advert.AdItem;
import app.sdk.advert.AdvertiseLauncher;
import app.net.http.ImageLoader;
import app.image.transform.CropPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告栏
 */
public class AdBanner extends FrameLayout {

    /**
     * Backs the adapter; page count, image loading and click handling all index into this list by
     * page position.
     */
    private List<AdItem> items = new ArrayList<AdItem>();
    private ViewPager pager;
    private TextView indexText;
    private ViewGroup guideContainer;
    private AdvertiseLauncher advertiseLauncher;
    /**
     * Chooses how instantiateItem loads images: a configured ImageRequest when true, a plain
     * display call otherwise.
     */
    private boolean autoScroll;

    public AdBanner(Context context) {
        super(context);
        this.initView(null, 0);
    }

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(attrs, 0);
    }

    /**
     * True while the pager is dragging or settling; scrollToNext does nothing during that time.
     */
    private boolean scrolling = false;

    public AdBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(attrs, defStyleAttr);
    }

    /**
     * Last page index the indicator shows; -1 means none yet, so no guide child needs deselecting
     * and scrollToNext starts from page 0.
     */
    private int currentIndex = -1;


    /**
     * The index text, while visible, takes precedence over the guide indicators. An index beyond
     * the guide's children makes getChildAt return null; the resulting exception is caught and
     * printed, leaving currentIndex unchanged.
     */
    private void setLastIndex(int index) {

        try {

            if (currentIndex == index) {
                return;
            }
            if ((indexText != null) && (indexText.getVisibility() == VISIBLE)) {
                updateIndexText(index);
                currentIndex = index;
                return;
            }
            if (this.guideContainer == null) {
                return;
            }
            if (currentIndex != -1) {
                this.guideContainer.getChildAt(this.currentIndex).setSelected(false);
            }
            this.guideContainer.getChildAt(index).setSelected(true);
            this.currentIndex = index;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setAdvertiseLauncher(AdvertiseLauncher advertiseLauncher) {
        this.advertiseLauncher = advertiseLauncher;

    }

    private void initView(AttributeSet attrs, int defStyle) {

        inflate(getContext(), LayoutIds.base_widget_ad_banner, this);
        pager = (ViewPager) this.findViewById(IdRes.viewpager_adbanner);
        LinearLayout guideView = (LinearLayout) findViewById(IdRes.banner_guide_container);
        guideContainer = guideView;
        LinearLayout guideContainer_outer = (LinearLayout) findViewById(IdRes.banner_guide_container_outer);
        indexText = (TextView) this.findViewById(IdRes.tv_index);
        // Starts hidden; only updateIndexText makes it visible.
        indexText.setVisibility(GONE);

        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageListener);

        new Handler() {

            @Override
            public void handleMessage(Message msg) {
                scrollToNext();
            }

        };
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView itself, as isViewFromObject compares them directly,
            // so it can be removed as a view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageview = new ImageView(AdBanner.this.getContext());
            imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // -1 is MATCH_PARENT for both sizes, so each image fills its page.
            container.addView(imageview, -1, -1);

            if (autoScroll) {
                ImageLoader.ImageRequest request = new ImageLoader.ImageRequest(imageview, items
                        .get(position).imageUrl);
                request.setAnimate(true);
                request.setCacheable(true);
                request.setFilter(CropPosition.KEEP_BOTTOM);
                ImageLoader.getInstance().load(request);
            } else {
                ImageLoader.getInstance().display(imageview,
                        items.get(position).imageUrl);
            }

            // The captured position is looked up in items at click time, not when the page is
            // built.
            imageview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (advertiseLauncher != null) {
                        advertiseLauncher.launch(getContext(), items.get(position));
                    }

                }
            });
            return (imageview);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

    };

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int status) {
            // ViewPager scroll states: 0 idle, 1 dragging, 2 settling.
            switch (status) {
                case 0:
                    scrolling = false;
                    break;
                case 1:
                case 2:
                    scrolling = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            AdBanner.this.setLastIndex(arg0);
        }

    };

    /**
     * Shows a 1-based counter only when there is more than one item; for index 2 of 5 items the
     * text reads "3/5". The check posted 10 ms later re-reads the pager's current item, and
     * setLastIndex returns early if it already matches.
     */
    private void updateIndexText(final int currentIndex) {
        if (items.size() > 1) {
            indexText.setVisibility(VISIBLE);
            indexText.setText(String.format("%s/%s", currentIndex + 1, items.size()));
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    //按当前页再校正一次页码
                    AdBanner.this.setLastIndex(pager.getCurrentItem());
                }
            }, 10);
        }
    }

    private void scrollToNext() {


        if (this.scrolling) {
            return;
        }
        if (this.items.size() == 0) {
            return;
        }

        // Wraps to the first page: with 5 items and currentIndex 4 the target is (4+1)%5 = 0, and
        // with currentIndex -1 it is also 0.
        int pos = (this.currentIndex + 1) % items.size();

        this.pager.setCurrentItem(pos);
    }


}
