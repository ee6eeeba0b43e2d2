/*
 * Declares a generic callback that reports an item, an integer action, and a non-null view.
 */
package app.callback;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface OnItemActionListener<T> {
    void onItemAction(T item, int action, @NotNull View view);
}
