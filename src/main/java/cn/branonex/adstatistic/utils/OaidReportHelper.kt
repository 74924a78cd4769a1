package cn.branonex.adstatistic.utils

/**
 * Runs the first startup report after the OAID step. The OAID comes from the device maker's id service, which this
 * app does not carry, so there is nothing to wait for and the report runs at once;
 * the seconds are the longest the step may take.
 */
class OaidReportHelper private constructor() {
    companion object {
        fun runAfterOaid(report: () -> Unit, seconds: Int) {
            report()
        }
    }
}
