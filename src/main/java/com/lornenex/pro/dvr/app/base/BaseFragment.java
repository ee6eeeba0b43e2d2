/*
 * Base for fragments built on Fragmentation. onCreateView inflates the subclass layout into
 * rootView, then onViewCreated wires the optional toolbar's back navigation and starts
 * ImmersionBar.
 */
package com.lornenex.pro.dvr.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornenex.pro.dvr.app.R;
import com.lordenor.lib.widget.AppToolbar;

import org.jetbrains.annotations.NotNull;

import me.yokeyword.fragmentation.SupportFragment;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends SupportFragment {

    public View rootView;

    public abstract int getLayoutId();

    @NonNull
    public final <T extends View> T findViewById(@IdRes int id) {
        // Returns null for View.NO_ID, or before onCreateView has set rootView.
        if (rootView != null && id != View.NO_ID) {
            return rootView.findViewById(id);
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    public AppToolbar toolbar;

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so rootView is set. Subclasses that override this must call
        // super, or the toolbar is never wired.
        initToolbar();
    }

    public void initToolbar() {
        toolbar = rootView.findViewById(R.id.toolbar);
        // A layout without a toolbar is allowed; only the back listener is skipped.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(view -> _mActivity.onBackPressedSupport());
        }
        ImmersionBar.with(this).statusBarView(R.id.status_bar).init();//初始化沉浸式
    }
}
