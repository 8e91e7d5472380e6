/*
 * Hosts a two-page swipeable screen: position 0 shows AdmissionFragment and position 1 shows
 * ComeOutFragment, with a PagerSlidingTabStrip bound to the ViewPager. initPagers relies on pager
 * and tabs already having been looked up in initViews. The Back key exits only when it is pressed
 * twice within two seconds. On each resume, the shared AppValue.needRefresh flag decides whether
 * the park id and a "finish" string are broadcast on the default EventBus.
 */
package com.privinex.parking.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privinex.parking.R;
import com.privinex.parking.base.BaseActivity;
import com.privinex.parking.fragment.AdmissionFragment;
import com.privinex.parking.fragment.ComeOutFragment;
import com.privinex.parking.utils.AppValue;
import com.privinex.parking.utils.ToastUtils;
import com.privinex.parking.view.PagerSlidingTabStrip;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class OutFieldActivity extends BaseActivity {
    private PagerSlidingTabStrip tabs;

    private ViewPager pager;
    private TextView tv_parking;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_out_field;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);
        tv_parking = findViewById(R.id.tv_parking);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initPagers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each entry in the list is one page, because getCount returns its size, so the two entries
     * here give exactly two pages. Each entry also becomes that page's tab title, and both titles
     * are empty here.
     */
    private void initPagers() {
        ArrayList<String> list = new ArrayList<>();
        list.add("");
        list.add("");
        pager.setAdapter(new QTqueryAdapter(getSupportFragmentManager(), list));
        tabs.setViewPager(pager);
        // The page listener is registered through the tab strip rather than on the pager, and it
        // only logs the selected position.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("", "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Holds the time of the last Back press that showed the toast. It starts at 0, so the first
     * press always gives a gap above 2000 ms and shows the toast.
     */
    private long exitTime = 0;

    //再按一次退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Worked example: a press at 10000 ms stores 10000. A second press at 11500 has a gap
            // of 1500, so the app exits. If the second press comes at 12500 instead, the gap is
            // 2500, so the toast shows again and the stored time restarts.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default handling never closes the screen
            // on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet. Later visits to a page reuse the attached instance instead of building a new
     * one.
     */
    class QTqueryAdapter extends FragmentPagerAdapter {
        private ArrayList<String> list;
        private Fragment admissionFragment;
        private Fragment comeOutFragment;

        public QTqueryAdapter(FragmentManager fm, ArrayList<String> list) {
            super(fm);
            this.list = list;
        }

        /**
         * Each call builds a fresh fragment. The default null branch is never reached while the
         * title list holds two entries, because the pager asks only for positions below getCount.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    admissionFragment = new AdmissionFragment();
                    return admissionFragment;
                case 1:
                    comeOutFragment = new ComeOutFragment();
                    return comeOutFragment;
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the flag to -1 before posting means one request to refresh triggers exactly one
        // broadcast. Subscribers receive the park id first and then the "finish" string.
        if (AppValue.needRefresh == 1) {
            AppValue.needRefresh = -1;
            EventBus.getDefault().post(AppValue.parkId);
            EventBus.getDefault().post("finish");
        }
    }
}
