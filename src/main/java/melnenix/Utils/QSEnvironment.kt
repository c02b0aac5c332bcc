package melnenix.Utils

/**
 * The backend an SDK build talks to, by its API base URL (ending with "/"). QOSI.customApiBaseUrl
 * overrides it.
 */
enum class QSEnvironment(val url: String) {
    development("https://api.dev.netmeasure.example/")
}
