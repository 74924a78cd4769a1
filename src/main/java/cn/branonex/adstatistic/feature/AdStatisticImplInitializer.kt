package cn.branonex.adstatistic.feature

/** Builds AdStatisticFacade's implementation on first use. */
object AdStatisticImplInitializer : () -> AdStatisticInterface? {
    override fun invoke(): AdStatisticInterface? = AdStatisticImpl.factory.create()
}
