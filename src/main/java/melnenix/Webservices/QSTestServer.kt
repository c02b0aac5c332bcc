package melnenix.Webservices

import java.net.URL

/**
 * A server tests can run against.
 */
class QSTestServer(val id: Long, val url: URL)
