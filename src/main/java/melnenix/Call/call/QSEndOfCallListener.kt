package melnenix.Call.call

/**
 * Told by QSEndOfCallTestReceiver that the running call test wants its call ended.
 */
interface QSEndOfCallListener {
    fun onCallEnded()
}
