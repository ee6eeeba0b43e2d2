/*
 * Exposes the JVM binary class name of a Kotlin class reference.
 */
package jvm

import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.KClassImpl

public val KClass<*>.jvmName: String
    get() {
        return (this as KClassImpl<*>).jClass.name
    }
