package melnenix.TestModule.Model

/**
 * The stage at which an SMS test ends: once sent, once delivered, or once the echo is received.
 */
enum class QSSmsMode {
    sent,
    delivered,
    received
}
