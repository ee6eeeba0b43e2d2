/*
 * Declares a repeatable marker annotation for classes and properties, kept only in source.
 */
package annotation

@Retention(AnnotationRetention.SOURCE)
@Repeatable
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class Tag
