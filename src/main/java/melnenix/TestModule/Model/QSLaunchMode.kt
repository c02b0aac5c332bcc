package melnenix.TestModule.Model

/**
 * auto scenarios start by themselves, manual ones wait for the user.
 */
enum class QSLaunchMode {
    auto,
    manual
}
