package melnenix.TestModule.Model

/**
 * dialer call tests need the app to be the default dialer; standard ones do not.
 */
enum class QSCallTestMode {
    dialer,
    standard
}
