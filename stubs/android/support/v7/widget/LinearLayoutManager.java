// Stand-in for recyclerview-v7's LinearLayoutManager (not served by any registry): keeps the list's orientation and sets it on its RecyclerView.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = OrientationHelper.HORIZONTAL;
    public static final int VERTICAL = OrientationHelper.VERTICAL;

    private int mOrientation = VERTICAL;
    private boolean mSmoothScrollbarEnabled = true;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRecyclerView != null) {
            mRecyclerView.setOrientation(orientation);
        }
    }

    /**
     * Only stored; the real one changes the scrollbar extent and offset.
     */
    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
    }

    @Override
    void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        recyclerView.setOrientation(mOrientation);
    }
}
