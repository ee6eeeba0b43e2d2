package app.rx;

import io.reactivex.rxjava3.annotations.CheckReturnValue;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.annotations.SchedulerSupport;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableAutoConnect;
import io.reactivex.rxjava3.internal.operators.observable.ObservableRefCount;
import io.reactivex.rxjava3.internal.util.ConnectConsumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Abstract base class for connectable observables.
 *
 * @param <T> the value type
 */
public abstract class ConnectableObservableBase<T> extends Observable<T> {


    /**
     * Returns an {@link Observable} that automatically connects to this {@link ConnectableObservableBase}
     * when the first observer subscribes to it.
     *
     * @return a {@link Observable} that automatically connects to this {@link ConnectableObservableBase}
     */
    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public Observable<T> autoConnect() {
        // With a count of 1, the first subscriber triggers the connection. Later subscribers never
        // trigger another one.
        return autoConnectN(1);
    }

    /**
     * Returns an {@link Observable} that automatically connects to this {@link ConnectableObservableBase} when the specified
     * number of observers have subscribed to the output {@link Observable}.
     *
     * @param numberOfSubscribers the number of subscribers to await before connecting
     *                            to the {@link ConnectableObservableBase}. A non-positive value indicates
     *                            an immediate connection.
     * @return a {@link Observable} that automatically connects to this {@link ConnectableObservableBase}
     */
    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public Observable<T> autoConnectN(int numberOfSubscribers) {
        return autoConnectWithConnection(numberOfSubscribers, v4.a_2.h());
    }

    /**
     * Returns an {@link Observable} that automatically connects to this {@link ConnectableObservableBase} when the specified
     * number of observers have subscribed to the output {@link Observable} and passes the
     * {@link Disposable} representing the connection to a consumer.
     *
     * @param numberOfSubscribers the number of subscribers to await before connecting
     *                            to the {@link ConnectableObservableBase}. A non-positive value indicates
     *                            an immediate connection.
     * @param connection a {@link Consumer} that will receive the {@link Disposable} representing
     *                   the connection
     * @return a {@link Observable} that automatically connects to this {@link ConnectableObservableBase}
     */
    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public Observable<T> autoConnectWithConnection(int numberOfSubscribers, @NonNull Consumer<? super Disposable> connection) {
        // The null check runs before the count test, so a null consumer fails even when the
        // connection would be immediate.
        Objects.requireNonNull(connection, "connection is null");
        // For zero or negative counts, the connection is made in this call, before the returned
        // Observable has any observer.
        if (numberOfSubscribers <= 0) {
            subscribeActual(connection);
            return b5.a_2.X(this);
        }
        return b5.a_2.R(new ObservableAutoConnect<T>(this, numberOfSubscribers, connection));
    }

    /**
     * Connects to the {@link ConnectableObservableBase} and returns the {@link Disposable} that allows
     * disconnecting the connection.
     *
     * @return the {@link Disposable} that can disconnect this connection
     */
    @SchedulerSupport("none")
    @NonNull
    public final Disposable connect() {
        // The disposable is read right after subscribeActual returns. Subclasses must therefore
        // hand it to the consumer synchronously, or this returns null.
        ConnectConsumer connection = new ConnectConsumer();
        subscribeActual(connection);
        return connection.disposable;
    }

    /**
     * Returns an {@link Observable} that stays connected to this {@link ConnectableObservableBase} as long as there
     * is at least one subscription to it.
     *
     * @return an {@link Observable}
     */
    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public Observable<T> refCount() {
        // Unlike refCountN(1), this uses the operator's one-argument constructor, so no scheduler
        // is supplied.
        return b5.a_2.R(new ObservableRefCount<T>(this));
    }

    /**
     * Returns a ref-counted {@link Observable} that connects to this {@link ConnectableObservableBase}
     * once the given number of observers have subscribed.
     *
     * @param observerCount the number of subscribers who should be connected in order to start receiving items from
     *     the upstream {@code ConnectableObservableBase}
     * @return an {@link Observable}
     */
    @CheckReturnValue
    @SchedulerSupport("none")
    @NonNull
    public final Observable<T> refCountN(int observerCount) {
        // A timeout of 0 ns means disconnection follows the last observer's departure without
        // waiting.
        return refCountWithScheduler(observerCount, 0, TimeUnit.NANOSECONDS, Schedulers.j());
    }

    /**
     * Returns a ref-counted {@link Observable} that waits for the given {@code timeout} on the
     * computation scheduler before disconnecting.
     *
     * @param observerCount the number of subscribers who should be connected in order to start receiving items from
     *         the upstream {@code ConnectableObservableBase}
     * @param timeout the time to wait after all observers disconnected before
     *         disconnecting the upstream
     * @param unit the time unit of the {@code timeout} value
     * @return an {@link Observable}
     */
    @CheckReturnValue
    @SchedulerSupport("io.reactivex:computation")
    @NonNull
    public final Observable<T> refCountWithTimeout(int observerCount, long timeout, @NonNull TimeUnit unit) {
        // The computation scheduler runs the delayed disconnect once the last observer leaves.
        return refCountWithScheduler(observerCount, timeout, unit, Schedulers.computation());
    }

    /**
     * Returns a ref-counted {@link Observable} that waits for the given {@code timeout} on the
     * given {@link Scheduler} before disconnecting.
     *
     * @param observerCount the number of subscribers who should be connected in order to start receiving items from
     *         the upstream {@code ConnectableObservableBase}
     * @param timeout the time to wait after all observers disconnected before
     *         disconnecting the upstream
     * @param unit the time unit of the {@code timeout} value
     * @param scheduler the {@link Scheduler} to use to wait before disconnecting
     * @return an {@link Observable}
     */
    @CheckReturnValue
    @SchedulerSupport("custom")
    @NonNull
    public final Observable<T> refCountWithScheduler(int observerCount, long timeout, @NonNull TimeUnit unit, @NonNull Scheduler scheduler) {
        v4.b_2.b(observerCount, "observerCount");
        // The timeout is not validated here. Only the count, the unit and the scheduler are
        // checked.
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        return b5.a_2.R(new ObservableRefCount<T>(this, observerCount, timeout, unit, scheduler));
    }

    /**
     * Returns a ref-counted {@link Observable} for a single observer that waits for the given
     * {@code timeout} on the computation scheduler before disconnecting.
     *
     * @param timeout the time to wait after all observers disconnected before
     *         disconnecting the upstream
     * @param unit the time unit of the {@code timeout} value
     * @return an {@link Observable}
     */
    @CheckReturnValue
    @SchedulerSupport("io.reactivex:computation")
    @NonNull
    public final Observable<T> refCountWithTimeoutOnly(long timeout, @NonNull TimeUnit unit) {
        // Fixes the observer count at 1, so the first subscriber connects the upstream.
        return refCountWithScheduler(1, timeout, unit, Schedulers.computation());
    }

    /**
     * Returns a ref-counted {@link Observable} for a single observer that waits for the given
     * {@code timeout} on the given {@link Scheduler} before disconnecting.
     *
     * @param timeout the time to wait after all observers disconnected before
     *         disconnecting the upstream
     * @param unit the time unit of the {@code timeout} value
     * @param scheduler the {@link Scheduler} to use to wait before disconnecting
     * @return an {@link Observable}
     */
    @CheckReturnValue
    @SchedulerSupport("custom")
    @NonNull
    public final Observable<T> refCountWithTimeoutAndScheduler(long timeout, @NonNull TimeUnit unit, @NonNull Scheduler scheduler) {
        // Same as the previous method, except that the caller chooses the scheduler for the
        // delayed disconnect.
        return refCountWithScheduler(1, timeout, unit, scheduler);
    }

    /**
     * Connects to this {@link ConnectableObservableBase} and hands the {@link Disposable}
     * of the connection to the given consumer.
     *
     * @param connection the consumer receiving the connection's {@link Disposable}
     */
    @SchedulerSupport("none")
    public abstract void subscribeActual(@NonNull Consumer<? super Disposable> connection);

    @SchedulerSupport("none")
    public abstract void reset();
}
