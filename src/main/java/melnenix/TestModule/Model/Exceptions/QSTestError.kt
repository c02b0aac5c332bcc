package melnenix.TestModule.Model.Exceptions

/**
 * Why a test, or a request made for it, did not succeed.
 */
enum class QSTestError {
    initialisationFailed,
    failedDuringTest,
    notFound,
    wrongView,
    unauthorized,
    unknownError
}
