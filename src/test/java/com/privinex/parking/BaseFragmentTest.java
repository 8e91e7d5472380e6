/*
 * Checks with Robolectric that BaseFragment calls initViews exactly once when an anonymous
 * subclass is attached to a real FragmentActivity.
 */
package com.privinex.parking;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.privinex.parking.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The screens' fragments (AdmissionFragment, ComeOutFragment) set up their views through BaseFragment. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void viewsAreSetUpOnce() {
        // A one-element array lets the anonymous subclass increment the count from inside its
        // method.
        int[] setUps = {0};
        BaseFragment fragment = new BaseFragment() {
            @Override
            protected int getLayoutId() {
                // The fragment only needs some layout to inflate.
                return R.layout.activity_no_data;
            }

            @Override
            protected void initViews(View view, Bundle bundle) {
                setUps[0]++;
            }

            @Override
            protected void setListeners() {
            }

            @Override
            protected void initData(Bundle bundle) {
            }
        };
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // The commit is otherwise asynchronous; running it now makes the fragment create its views
        // before the check.
        activity.getSupportFragmentManager().executePendingTransactions();
        // A count of 2 would mean the views were set up twice for one attach.
        assertEquals(1, setUps[0]);
    }
}
