/*
 * Exception that carries a QSGenericError, readable as error, beside its message.
 */
package melnenix.TestModule.Model.Exceptions

class QSGenericException(val error: QSGenericError, message: String?) : Exception(message)
