/*
 * Computes a Kotlin type's JVM erasure. boundErasure takes the classifier and passes it to
 * erasureOf, which returns classes unchanged and resolves type parameters through their upper
 * bounds. A missing or unknown classifier raises KotlinReflectionInternalError.
 */
package jvm

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

fun KClassifier.erasureOf(): KClass<*> {
    when (this) {
        is KClass<*> -> {
            return this
        }
        is KTypeParameter -> {
            // prefer the first bound that is a class (neither interface nor annotation), else the first bound
            val bounds = upperBounds
            // For T : Comparable<T>, Number this picks Number. For T : Comparable<T>, Runnable it
            // falls back to Comparable.
            val representativeBound = bounds.firstOrNull {
                val classDescriptor = (it as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                classDescriptor != null && classDescriptor.kind != ClassKind.INTERFACE &&
                        classDescriptor.kind != ClassKind.ANNOTATION_CLASS
            } ?: bounds.firstOrNull()
            // A bound that is itself a type parameter recurses until a class is reached, and an
            // empty bound list gives Any.
            return representativeBound?.boundErasure ?: Any::class
        }
        else -> throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
    }
}

@SinceKotlin("1.1")
val KType.boundErasure: KClass<*>
    get() {
        val type = classifier
        if (type == null) {
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $this")
        } else {
            return type.erasureOf()
        }
    }
