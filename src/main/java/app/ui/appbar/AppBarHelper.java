/*
 * Turns an app bar's collapse offset into a two-flag scroll state reported through a callback.
 * attachOffsetListener disables the host's app bar behavior, then registers an offset listener on
 * each AppBarLayout among the CoordinatorLayout's direct children. Views that are not
 * CoordinatorLayouts are left untouched.
 */
package app.ui.appbar;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import q1.MainScreenHost;
import t1.ScrollStateCallback;

public class AppBarHelper {

    public static void attachOffsetListener(View mainView,
                                            MainScreenHost host,
                                            ScrollStateCallback callback) {

        // Any exception or error thrown while attaching, such as from a null host, is caught and
        // printed, not passed on; errors thrown later inside the listener fall outside this block.
        try {

            if (mainView instanceof CoordinatorLayout) {

                // This runs before the child search, so the behavior is disabled even when no
                // AppBarLayout child exists.
                host.getAppBarBehavior().setEnabled(false);

                ViewGroup group = (ViewGroup) mainView;

                for (int i = group.getChildCount() - 1; i >= 0; i--) {

                    View child = group.getChildAt(i);

                    if (child instanceof AppBarLayout) {

                        ((AppBarLayout) child)
                                .addOnOffsetChangedListener(
                                        new AppBarLayout.OnOffsetChangedListener() {
                                            @Override
                                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                                // The offset is 0 when fully expanded and falls to
                                                // minus the total scroll range when collapsed; with
                                                // range 200, offset -200 sets atBottom, and -50 sets
                                                // neither flag.
                                                boolean atTop =
                                                        verticalOffset >= 0;
                                                boolean atBottom =
                                                        appBarLayout.getTotalScrollRange() +
                                                                verticalOffset <= 0;
                                                callback.onScrollState(atTop, atBottom);
                                            }
                                        });
                    }
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
