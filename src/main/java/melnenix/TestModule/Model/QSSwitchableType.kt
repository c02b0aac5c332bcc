package melnenix.TestModule.Model

/**
 * once: the value stayed the same for the whole test; multiple: it changed during the test.
 */
enum class QSSwitchableType {
    once,
    multiple
}
