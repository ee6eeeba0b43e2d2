/*
 * Reads and sets JVM reflective accessibility for a Kotlin callable. It dispatches on the
 * callable's kind and touches each underlying Java field, accessor method, default-caller member
 * or constructor that exists. Both functions use the same branch order, so a callable is
 * classified the same way in each. Any unmatched kind throws UnsupportedOperationException.
 */
package jvm

import java.lang.reflect.AccessibleObject

import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import kotlin.reflect.jvm.internal.asKCallableImpl

fun KCallable<*>.isCallableAccessible(): Boolean {
    // KMutableProperty precedes KProperty, and the Getter and Setter branches precede KFunction,
    // because each is a subtype of the later type. Reordering would route callables to a less
    // specific branch.
    return when (this) {
        is KMutableProperty<*> -> {
            // Elvis binds tighter than &&, so each absent Java member counts as accessible. A
            // property without a backing field therefore depends only on its accessors.
            javaField?.isAccessible ?: true &&
                    javaGetter?.isAccessible ?: true &&
                    javaSetter?.isAccessible ?: true
        }
        is KProperty<*> -> javaField?.isAccessible ?: true && javaGetter?.isAccessible ?: true
        is KProperty.Getter<*> -> property.javaField?.isAccessible ?: true && javaMethod?.isAccessible ?: true
        is KMutableProperty.Setter<*> -> property.javaField?.isAccessible ?: true && javaMethod?.isAccessible ?: true
        is KFunction<*> -> {
            // A constructor has no javaMethod but a javaConstructor, and a method the reverse, so
            // one of them is always skipped as true.
            javaMethod?.isAccessible ?: true &&
                    (asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible ?: true &&
                    javaConstructor?.isAccessible ?: true
        }
        else -> {
            throw UnsupportedOperationException("Unknown callable: ${this.toString()} ${"(${this.javaClass})"}")
        }
    }
}

fun KCallable<*>.setCallableAccessible(accessible: Boolean) {
    when (this) {
        is KMutableProperty<*> -> {
            javaField?.isAccessible = accessible
            javaGetter?.isAccessible = accessible
            javaSetter?.isAccessible = accessible
        }
        is KProperty<*> -> {
            javaField?.isAccessible = accessible
            javaGetter?.isAccessible = accessible
        }
        is KProperty.Getter<*> -> {
            property.javaField?.isAccessible = accessible
            javaMethod?.isAccessible = accessible
        }
        is KMutableProperty.Setter<*> -> {
            property.javaField?.isAccessible = accessible
            javaMethod?.isAccessible = accessible
        }
        is KFunction<*> -> {
            javaMethod?.isAccessible = accessible
            // the member of the default caller is always made accessible, whatever the requested value
            (asKCallableImpl()?.defaultCaller?.member as? AccessibleObject)?.isAccessible = true
            javaConstructor?.isAccessible = accessible
        }
        else -> {
            throw UnsupportedOperationException("Unknown callable: ${this.toString()} ${"(${this.javaClass})"}")
        }
    }

}
