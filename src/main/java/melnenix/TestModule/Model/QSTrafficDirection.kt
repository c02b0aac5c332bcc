package melnenix.TestModule.Model

/**
 * Which device traffic counter measures an action: received bytes, sent bytes, or both for
 * actions that are not measured as a transfer.
 */
enum class QSTrafficDirection {
    download,
    upload,
    stationary
}
