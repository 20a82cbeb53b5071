/*
 * Supplies the pages of a swipeable pager, one per PAGES entry, each inflated from the same layout
 * with only its text set. Pages are built on demand and removed when the pager drops them, so this
 * adapter keeps none.
 */
package com.drarafen.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarafen.app.drarafen.R;

public class MyWelcomeAdapter extends PagerAdapter {

    // 4页欢迎页，翻到最后一页时Activitylauncher显示launcherEX按钮
    private static final String[] PAGES = {"Welcome to Drarafen", "Invest with ease", "Partner merchants nearby", "Start now"};

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so matching is a plain identity check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.page_welcome, container, false);
        ((TextView) page.findViewById(R.id.welcomeText)).setText(PAGES[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
