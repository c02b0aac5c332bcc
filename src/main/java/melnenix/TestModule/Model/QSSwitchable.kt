package melnenix.TestModule.Model

/**
 * A value measured over a test, with whether it stayed the same or changed.
 */
class QSSwitchable<T>(val type: QSSwitchableType, val value: T)
