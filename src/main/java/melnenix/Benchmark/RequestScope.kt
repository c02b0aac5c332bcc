package melnenix.Benchmark

/**
 * The area a benchmark request covers, sent as its stringValue.
 */
enum class RequestScope(val stringValue: String) {
    region("region")
}
