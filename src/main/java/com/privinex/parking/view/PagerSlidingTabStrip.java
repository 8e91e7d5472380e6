/*
 * A horizontal tab bar linked to a ViewPager. setViewPager builds one equal-width TextView per
 * adapter page and takes over the pager's page listener. Page changes and tab clicks then both go
 * through selectTab, which colours the current tab and scrolls it into view. Other page listeners
 * must register on this strip, which forwards every event to them.
 */
package com.privinex.parking.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签，点击标签切换页面，页面切换时标签随之选中
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds only one TextView per page, in page order, because selectTab casts every child to
     * TextView.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Code that needs page events registers here, because setViewPager occupies the pager's own
     * listener slot.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets the weighted tabs stretch across the full width even when
        // their text is short.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have an adapter, since getAdapter() is used without a null check.
     * Call it again after the page count changes to rebuild the tabs.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager's existing listener is replaced, not chained.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The tab is highlighted before the delegate is told, so the delegate already sees
                // the new selection.
                selectTab(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Clearing the old tabs keeps a second call from adding duplicates.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each click listener keeps its own final copy of the page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the current item makes the pager call onPageSelected, which then
                    // highlights the tab.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 shares the width equally, so four tabs in a 400px strip
            // are 100px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // The current page is highlighted at once instead of waiting for the first page event.
        selectTab(pager.getCurrentItem());
    }

    /**
     * The field is read on every event, so this works before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * A position with no matching tab leaves all tabs unselected, and scrolling is skipped because
     * getChildAt returns null.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            // The scroll is limited to the content width, so when the tabs just fill the strip the
            // view does not move.
            smoothScrollTo(selected.getLeft(), 0);
        }
    }
}
