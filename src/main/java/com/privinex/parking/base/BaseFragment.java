/*
 * Base class for support-library fragments: onCreateView inflates the layout the subclass names,
 * then calls initViews, setListeners and initData in that order. The mInited flag is set once
 * initViews has run. Before onActivityCreated and onHiddenChanged call initViews again, they check
 * that flag. onCreate keeps the saved-state bundle so a later show can hand it to initViews.
 */
package com.privinex.parking.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    private static final long DEFAULT_ANIM_DURATION = 300L;
    private static final long WAIT_TIME = 2000L;
    private long TOUCH_TIME = 0L;

    /**
     * Turns true after initViews runs and is never set back to false in this class, so each
     * guarded initViews call can run at most once.
     */
    private boolean mInited = false;
    private boolean mIsHidden = true;
    protected View mView;
    protected Context mContext;

    /**
     * create view
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(getLayoutId(), container, false);
        initViews(mView, bundle);
        // Set right after initViews and before setListeners and initData, so the later lifecycle
        // hooks already see the views as set up.
        mInited = true;
        setListeners();
        initData(bundle);
        return mView;
    }

    /**
     * activity create
     */
    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        // A null bundle means a fresh start, so initViews runs only if it has not run yet and the
        // fragment is showing. With a restored bundle, a true isSupportHidden skips the flag, and
        // a false one marks the fragment initialized without calling initViews.
        if (bundle == null) {
            if (!mInited && !isHidden()) {
                mInited = true;
                initViews(this.mView, null);
            }
        } else if (!isSupportHidden()) {
            mInited = true;
        }
        super.onActivityCreated(bundle);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        super.onStop();
    }

    /** visible listener */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only on the first transition to shown (hidden is false) while a view exists and
        // setup has not happened. It reuses the bundle stored in onCreate because this callback
        // receives none.
        if (!mInited && !hidden && mView != null) {
            mInited = true;
            initViews(mView, mSavedInstanceState);
        }
    }
    /** fragment function */
    /**
     * set layout id
     * @return layout id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * init view
     *
     * @param bundle         saved need data
     */
    protected abstract void initViews(View view, Bundle bundle);

    /**
     * set listener
     */
    protected abstract void setListeners();

    /**
     * init data
     *
     * @param bundle saved need data
     */
    protected abstract void initData(Bundle bundle);

    @Override
    public void onClick(View v) {

    }

    /**
     * @return is hide
     */
    public boolean isSupportHidden() {
        return mIsHidden;
    }

    /**
     * handle result from calling fragment
     * default does nothing
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data return arguments
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

    }

    /**
     * handle new arguments for the fragment
     *
     * @param newBundle new arguments
     */
    public void onNewBundle(Bundle newBundle) {

    }

    /**
     * get pop enter animation duration
     *
     * @return duration
     */
    public long getPopEnterAnimDuration() {
        // Returns the 300 ms default whenever mEnterAnim is null, before any animation duration is
        // read.
        if(mEnterAnim == null)
            return DEFAULT_ANIM_DURATION;
        return mPopEnterAnim.getDuration();
    }

    /**
     * get exit animation duration
     *
     * @return duration
     */
    public long getExitAnimDuration() {
        // Uses the same mEnterAnim null check and 300 ms default as the pop-enter getter.
        if(mEnterAnim == null)
            return DEFAULT_ANIM_DURATION;
        return mExitAnim.getDuration();
    }

    private Bundle mSavedInstanceState;
    private int mContainerId;

    private Animation mNoAnim;
    private Bundle mNewBundle;

    private Animation mEnterAnim;
    private Animation mExitAnim;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored for onHiddenChanged, which has no bundle of its own to pass to initViews.
        mSavedInstanceState = savedInstanceState;
    }

    public Bundle getNewBundle() {
        return mNewBundle;
    }

    public int getContainerId() {
        return mContainerId;
    }

    private Animation mPopEnterAnim;
    private Animation mPopExitAnim;
}
