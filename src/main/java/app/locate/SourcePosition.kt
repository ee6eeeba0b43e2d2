/*
 * Holds an immutable line and column pair with value equality, so positions with equal fields are
 * equal and hash alike.
 */
package app.locate

import java.io.Serializable

/**
 * 源文件中的位置（行、列）。
 */
public class SourcePosition(public val line: Int, public val column: Int) : Serializable {

    override fun equals(other: Any?): Boolean =
        this === other || (other is SourcePosition && line == other.line && column == other.column)

    /**
     * For example, (3, 7) hashes to 3 * 31 + 7 = 100.
     */
    override fun hashCode(): Int = line.hashCode() * 31 + column.hashCode()

    override fun toString(): String = "Position(line=$line, column=$column)"

    public companion object {
        private val UNKNOWN: SourcePosition = SourcePosition(-1, -1)

        @JvmStatic
        public fun unknown(): SourcePosition = UNKNOWN
    }
}
