package cn.branonex.adstatistic

/** The filter AdStatistic starts with: every upload may go. */
object DefaultFilter : () -> Boolean {
    override fun invoke(): Boolean = true
}
