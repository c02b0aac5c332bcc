package melnenix.Legacy

/**
 * Action of a former history test.
 */
enum class Protocol {
    DL, UL, LATENCY, WEB, WAIT, STREAM, SMS, CALL, LIST, MMS, ELSE
}
