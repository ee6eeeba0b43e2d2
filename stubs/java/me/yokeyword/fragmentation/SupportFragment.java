// A stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentationx is not served by the
// registry): only the members the app calls, done with the AndroidX FragmentManager. Visibility
// follows resume/pause and hide/show, which is how ViewPager and ViewPager2 adapters limit pages.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class SupportFragment extends Fragment {

    protected SupportActivity _mActivity;

    private Bundle mSavedInstanceState;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;

    private int mRequestCode;
    private SupportFragment mResultTarget;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && isParentVisible()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchSupportVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden && isParentVisible());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fragment opened with startForResult hands its result back once it is popped.
        if (mResultTarget != null && isRemoving() && mResultTarget.isAdded()) {
            mResultTarget.onFragmentResult(mRequestCode, Activity.RESULT_CANCELED, null);
        }
        mResultTarget = null;
    }

    private boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof SupportFragment) {
            return ((SupportFragment) parent).mSupportVisible;
        }
        return parent == null || !parent.isHidden();
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mSupportVisible == visible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedInstanceState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment && child.isResumed() && !child.isHidden()) {
                    ((SupportFragment) child).dispatchSupportVisible(visible);
                }
            }
        }
    }

    /**
     * Called once, the first time the fragment becomes visible.
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Shows toFragment in this fragment's container over this one; back returns here.
     */
    public void start(SupportFragment toFragment) {
        String tag = toFragment.getClass().getName();
        getParentFragmentManager().beginTransaction()
                .add(getId(), toFragment, tag)
                .hide(this)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.mRequestCode = requestCode;
        toFragment.mResultTarget = this;
        start(toFragment);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }
}
