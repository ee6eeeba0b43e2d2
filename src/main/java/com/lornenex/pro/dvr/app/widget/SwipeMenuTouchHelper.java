package com.lornenex.pro.dvr.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧边菜单touch事件帮助类
 */
public class SwipeMenuTouchHelper {
    public static final int NO_POSITION = -1;

    public SwipeMenuChildAccessor accessor;
    public ViewConfiguration viewConfiguration;
    public SwipeHorizontalMenuLayout openMenu;
    public int openPosition = NO_POSITION;

    /**
     * Callback interface to answer various queries from the {@link SwipeMenuTouchHelper}
     */
    public interface SwipeMenuChildAccessor {
        /**
         * 获得子视图的真实位置
         *
         * @param child this object will find its index
         * @return the real position of child
         */
        int getRealChildPosition(View child);

        /**
         * 获得指定位置的子视图
         *
         * @param child index
         * @return the specified index of child
         */
        View getRealChildAt(int child);

        /**
         * 获得该位置对应的子视图，用于在其中查找侧拉菜单
         *
         * @return the child view in which the swipe menu is searched
         */
        View getAdjacentChild(int position, View child);

        /**
         * @return the number of real child
         */
        int getRealChildCount();

        /**
         * Reset childs swipe menus state
         */
        void reset();
    }

    public SwipeMenuTouchHelper(Context context, SwipeMenuChildAccessor callback) {
        this.accessor = callback;
        this.viewConfiguration = ViewConfiguration.get(context);
    }

    /**
     * Find the topmost view under the given point.
     *
     * @param x Horizontal position in pixels to search
     * @param y Vertical position in pixels to search
     * @return The child view under (x, y) or null if no matching child is found
     */
    @Nullable
    public View findChildViewUnder(float x, float y) {
        // Walk children from last to first so the topmost one wins where children overlap.
        // Translation is added so the hit test follows where each child is drawn.
        for (int i = accessor.getRealChildCount() - 1; i >= 0; i--) {
            final View child = accessor.getRealChildAt(i);
            final float translationX = child.getTranslationX();
            final float translationY = child.getTranslationY();
            if (x >= child.getLeft() + translationX &&
                    x <= child.getRight() + translationX &&
                    y >= child.getTop() + translationY &&
                    y <= child.getBottom() + translationY) {
                return child;
            }
        }
        return null;
    }

    /**
     * 查找基于参数的实际侧边菜单视图
     *
     * @param itemView 查找的源视图
     * @return 找到的侧拉菜单，或源view
     */
    public View findSwipeMenuLayout(View itemView) {
        if (itemView instanceof SwipeHorizontalMenuLayout) {
            return itemView;
        } else {
            List<View> roots = new ArrayList<>();
            roots.add(itemView);

            // Breadth-first search: the list works as a queue, so the shallowest
            // SwipeHorizontalMenuLayout is found first. Views that are not ViewGroups are skipped.
            while (!roots.isEmpty()) {
                View view = roots.remove(0);
                if (!(view instanceof ViewGroup)) {
                    continue;
                }
                if (view instanceof SwipeHorizontalMenuLayout) {
                    return view;
                } else {
                    ViewGroup group = (ViewGroup) view;
                    int count = group.getChildCount();
                    for (int i = 0; i < count; i++) {
                        roots.add(group.getChildAt(i));
                    }
                }
            }
            // No menu layout was found, so the source view comes back unchanged. Callers must
            // check its type.
            return itemView;
        }
    }

    /**
     * Check pointer down {@link MotionEvent#ACTION_POINTER_DOWN}
     */
    public boolean isActionPointerDown(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN;
    }

    /**
     * 触摸到其他位置时关闭已打开的菜单，并记录触摸位置的侧拉菜单
     *
     * @return whether the event is intercepted
     */
    public boolean handleInterceptTouch(MotionEvent event, boolean intercepted) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        View childView = findChildViewUnder(x, y);
        int position = childView != null ? accessor.getRealChildPosition(childView) : NO_POSITION;
        // A touch at any other position closes the menu that is open and marks the event as
        // intercepted.
        if (position != openPosition
                && openMenu != null
                && openMenu.isMenuOpen()) {
            openMenu.closeMenu();
            intercepted = true;
        }
        // This runs even when no child is under the touch, so the accessor can get NO_POSITION and
        // a null child.
        View adjacentView = accessor.getAdjacentChild(position, childView);
        if (adjacentView != null) {
            adjacentView = findSwipeMenuLayout(adjacentView);
            // Only a real menu layout is recorded. The fallback source view from
            // findSwipeMenuLayout is ignored here.
            if (adjacentView != null && adjacentView instanceof SwipeHorizontalMenuLayout) {
                openMenu = (SwipeHorizontalMenuLayout) adjacentView;
                openPosition = position;
            }
        }
        // On interception the tracked menu is cleared, including one recorded just above, so the
        // next touch records it again.
        if (intercepted) {
            openMenu = null;
            openPosition = NO_POSITION;
        }
        return intercepted;
    }

    /**
     * Close open swipe menu
     */
    public void closeOpenMenu() {
        // The position is cleared first. The openMenu reference is kept, so a later
        // handleInterceptTouch can still see it.
        openPosition = NO_POSITION;
        if (openMenu != null) {
            openMenu.closeMenu();
        }
    }
}
