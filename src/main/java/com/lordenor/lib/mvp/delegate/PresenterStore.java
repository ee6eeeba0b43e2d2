package com.lordenor.lib.mvp.delegate;

import com.lordenor.lib.mvp.MvpPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenters parked across a configuration change, keyed by the view id the delegates save.
 */
final class PresenterStore {
    private static final Map<String, MvpPresenter<?>> PRESENTERS = new HashMap<>();

    private PresenterStore() {
    }

    static synchronized MvpPresenter<?> get(String viewId) {
        return PRESENTERS.get(viewId);
    }

    static synchronized void put(String viewId, MvpPresenter<?> presenter) {
        PRESENTERS.put(viewId, presenter);
    }

    static synchronized void remove(String viewId) {
        PRESENTERS.remove(viewId);
    }
}
