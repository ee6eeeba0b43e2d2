package app.rx;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.Observable;

/**
 * An observable that is keyed by an arbitrary value.
 *
 * @param <K> the type of the key
 * @param <T> the value type of the elements arriving.
 */
public abstract class KeyedObservable<K, T> extends Observable<T> {

    /**
     * Set once in the constructor and never reassigned. It may be null, so getKey can return null.
     */
    public final K key;



    /**
     * Constructs a keyed observable with the given key.
     *
     * @param key the key
     */
    public KeyedObservable(@Nullable K key) {
        this.key = key;
    }

    /**
     * The key this observable is for.
     *
     * @return the key object
     */
    @Nullable
    public K getKey() {
        return key;
    }
}
