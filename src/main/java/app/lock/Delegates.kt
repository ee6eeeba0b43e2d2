/*
 * Lets lazy values back `by` properties, returning whatever invoke() produces.
 */
package app.lock

import kotlin.reflect.KProperty

operator fun <T : Any> NotNullLazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T {
    return invoke()
}

operator fun <T : Any> NullableLazyValue<T>.getValue(thisRef: Any?, p: KProperty<*>): T? {
    return invoke()
}
