package optionals

import java.util.Optional

/**
 * Returns an element of this [Optional] or `null` if the [Optional] is empty.
 */
@SinceKotlin("1.8")
public fun <T : Any> Optional<T>.orNull(): T? = orElse(null)

/**
 * Returns an element of this [Optional] or [defaultValue] if the [Optional] is empty.
 */
@SinceKotlin("1.8")
public fun <T> Optional<out T & Any>.valueOrDefault(defaultValue: T): T =
    if (this.isPresent) this.get() else defaultValue

/**
 * Returns an element of this [Optional], or returns the value from [defaultValue]
 * that is lazily invoked when this [Optional] is empty.
 */
@SinceKotlin("1.8")
public inline fun <T> Optional<out T & Any>.valueOrElse(defaultValue: () -> T): T =
    if (this.isPresent) {
        // get() is reached only after isPresent, so it never throws NoSuchElementException here.
        this.get()
    } else {
        // defaultValue runs only when empty; because the function is inline, a return inside the
        // lambda returns from the caller.
        defaultValue()
    }

/**
 * Returns a [Set] containing exactly one element that represents
 * the value of this [Optional] if it's present, or an empty [Set] otherwise.
 */
@SinceKotlin("1.8")
public fun <T : Any> Optional<out T>.toSet(): Set<T> = if (this.isPresent) setOf(this.get()) else emptySet()

/**
 * Returns a [List] containing exactly one element that represents
 * the value of this [Optional] if it's present, or an empty [List] otherwise.
 */
@SinceKotlin("1.8")
public fun <T : Any> Optional<out T>.toList(): List<T> =
    if (this.isPresent) listOf(this.get()) else emptyList()

/**
 * Adds an element that represents the value of this instance to the [destination]
 * collection if it's present, otherwise does not add anything.
 *
 * @return The modified [destination] collection.
 */
@SinceKotlin("1.8")
public fun <T : Any, C : MutableCollection<in T>> Optional<T>.toCollection(destination: C): C =
    destination.also { if (this.isPresent) it.add(this.get()) }

/**
 * Returns a [Sequence] lazily evaluating exactly one element that represents
 * the value of this [Optional] if it's present, or an empty [Sequence] otherwise.
 */
@SinceKotlin("1.8")
public fun <T : Any> Optional<out T>.toSequence(): Sequence<T> =
    if (this.isPresent) sequenceOf(this.get()) else emptySequence()
