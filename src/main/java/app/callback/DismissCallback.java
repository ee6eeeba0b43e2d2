/*
 * Declares a no-argument callback for reporting that something was dismissed.
 */
package app.callback;

public interface DismissCallback {
    void onDismiss();
}
