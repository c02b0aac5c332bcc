package melnenix.TestModule.Model.Exceptions

/**
 * Stands in for a value that could not be read, or names the cause of a QSGenericException.
 */
enum class QSGenericError {
    wrongContext,
    undefinedValue,
    unknownValue,
    catchedError,
    permissionDenied
}
