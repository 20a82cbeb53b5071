/*
 * Shows an auto-advancing image carousel with a row of dots at the bottom marking the current
 * page. setImageResources builds one ImageView and one dot per item and hands image loading and
 * clicks to the caller's listener. The pager adapter serves those same ImageViews from the shared
 * images list. A Handler reposts the cycle Runnable every CYCLE_DELAY ms to step the pager, and
 * each page change recolours the dots. The loop runs from startImageCycle until pushImageCycle
 * removes the callback.
 */
package com.drarafen.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarafen.app.beans.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图，底部圆点指示
 */

public class BannerView extends FrameLayout {
    // 轮播间隔
    private static final int CYCLE_DELAY = 3000;
    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<ImageView> images = new ArrayList<>();
    /**
     * The no-argument Handler binds to the thread that builds the view, normally the main thread,
     * so cycle runs there and may touch the pager.
     */
    private final Handler handler = new Handler();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // adapter is a field initializer written further down, but Java runs all field
        // initializers before the constructor body, so it is already set here.
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSelectDot(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dip(8);
        addView(dots, params);
    }

    // 设置广告数据，每条一张图
    public void setImageResources(final ArrayList<BannerBean> infos, final BannerViewListener listener) {
        // Clears the old pages and dots first, so a second call replaces the content rather than
        // appending to it.
        images.clear();
        dots.removeAllViews();
        for (int i = 0; i < infos.size(); i++) {
            // Copied into finals so each click listener keeps its own index and item.
            final int position = i;
            final BannerBean info = infos.get(i);
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(info, position, view);
                }
            });
            // Loading is delegated to the caller, once per item, while the pages are being built.
            listener.displayImage(info.getImage(), image);
            images.add(image);
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dip(6), dip(6));
            dotParams.setMargins(dip(3), 0, dip(3), 0);
            dots.addView(dot, dotParams);
        }
        // Dots are hidden when there are zero or one images.
        dots.setVisibility(images.size() > 1 ? VISIBLE : GONE);
        // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
        // recreate every page from the new list.
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        // Colours the dots directly, since the pager may not report a selection when it is already
        // on page 0.
        onSelectDot(0);
    }

    // 开始轮播
    public void startImageCycle() {
        // Removing first means repeated calls never leave two timers posted, which would halve the
        // interval.
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, CYCLE_DELAY);
    }

    // 暂停轮播
    public void pushImageCycle() {
        handler.removeCallbacks(cycle);
    }

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page: with 3 images, page 2 goes to (2+1)%3 = 0. The Runnable
            // reposts even with one image, so the loop keeps running and picks up images set
            // later.
            if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    private void onSelectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // 0x80FFFFFF is white at half alpha for the unselected dots. A new drawable is made
            // for every dot on each page change.
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    private int dip(int dp) {
        // Rounds dp to pixels: at density 2.0, dip(6) is 12. The +0.5 rounds rather than
        // truncates, so dip(3) at density 1.5 gives 4.5+0.5, which is 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An ImageView can have only one parent, so this relies on destroyItem having removed
            // it before the same position is built again.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // 数据更新后重建全部页面
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * Implemented by the caller. displayImage runs once per item inside setImageResources.
     * onImageClick runs on each tap with that item and its index.
     */
    public interface BannerViewListener {
        // 加载图片
        void displayImage(String imageURL, ImageView imageView);

        // 点击广告图
        void onImageClick(BannerBean info, int postion, View imageView);
    }
}
