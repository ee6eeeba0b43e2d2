/*
 * Declares a function type with an arity whose arguments are passed as one vararg call.
 */
package functional

import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    override val arity: Int

    fun invokeVararg(vararg args: Any?): R
}
