/*
 * Holds a rate normalised to QSBitrateUnit.ops; the two-argument constructor scales its input into
 * ops and intoUnit applies the inverse factor.
 */
package melnenix.TestModule.Model

import kotlin.math.pow

class QSBitrate(value: Double) {
    var value = 0.0
    var unit = QSBitrateUnit.ops

    init {
        this.value = value
    }

    /**
     * Bit units divide by 8 and use powers of 1000, ops units use powers of 1024: 8000 bps gives
     * 1000 ops, 1 kops gives 1024.
     */
    constructor(value: Double, unit: QSBitrateUnit) : this(value) {
        this.unit = QSBitrateUnit.ops
        when (unit) {
            QSBitrateUnit.bps -> this.value = value / 8
            QSBitrateUnit.mbps -> this.value = value / 8 * 1000.0.pow(2.0)
            QSBitrateUnit.kbps -> this.value = value / 8 * 1000.0
            QSBitrateUnit.ops -> this.value = value
            QSBitrateUnit.kops -> this.value = value * 1024
            QSBitrateUnit.mops -> this.value = value * 1024.0.pow(2.0)
        }
    }

    /**
     * Reverses the constructor's scaling, so 2048 ops reads as 2 kops or 16384 bps.
     */
    fun intoUnit(destinationUnit: QSBitrateUnit): Double {
        when (destinationUnit) {
            QSBitrateUnit.bps -> return value * 8
            QSBitrateUnit.mbps -> return value * 8 / 1000.0.pow(2.0)
            QSBitrateUnit.kbps -> return value * 8 / 1000.0
            QSBitrateUnit.ops -> return value
            QSBitrateUnit.kops -> return value / 1024
            QSBitrateUnit.mops -> return value / 1024.0.pow(2.0)
        }
        return value
    }
}
