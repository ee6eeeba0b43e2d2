/*
 * Declares a consumer of located results, each reported with a file path, position, enclosing
 * scope name and kind, and a name. Callers can check isEnabled to skip the work, and NoOpSink
 * discards every report.
 */
package app.locate

/**
 * 定位结果的消费者。
 */
public interface ReportSink {

    /** 报告一条定位结果。 */
    public fun report(
        filePath: String,
        position: SourcePosition,
        scopeFqName: String,
        scopeKind: ScopeKind,
        name: String,
    )

    /** 是否需要定位数据。对 [NoOpSink] 返回 false。 */
    public fun isEnabled(): Boolean

    /** 空实现：什么都不做，始终禁用。 */
    public class NoOpSink private constructor() : ReportSink {
        override fun report(
            filePath: String,
            position: SourcePosition,
            scopeFqName: String,
            scopeKind: ScopeKind,
            name: String,
        ) = Unit

        override fun isEnabled(): Boolean = false

        public companion object {
            /**
             * The constructor is private, so this is the only NoOpSink instance.
             */
            public val INSTANCE: NoOpSink = NoOpSink()
        }
    }
}
