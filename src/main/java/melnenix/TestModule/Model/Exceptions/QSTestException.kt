/*
 * Exception that carries a QSTestError, readable as error, beside its message.
 */
package melnenix.TestModule.Model.Exceptions

class QSTestException(val error: QSTestError, message: String?) : Exception(message)
