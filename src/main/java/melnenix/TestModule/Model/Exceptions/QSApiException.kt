/*
 * Exception that carries a QSApiError, readable as error, beside its message.
 */
package melnenix.TestModule.Model.Exceptions

import melnenix.Webservices.QSApiError

class QSApiException(val error: QSApiError, message: String?) : Exception(message)
