package melnenix.Benchmark

import com.google.gson.annotations.SerializedName

/**
 * The community's typical results for an operator (MCC/MNC) and network family.
 */
data class QSBenchmarkPerformance(

    @SerializedName("mccmnc")
    var mccmnc: String?,

    @SerializedName("operator")
    var operator: String?,

    @SerializedName("download")
    var download: Long,

    @SerializedName("upload")
    var upload: Long,

    @SerializedName("latency")
    var latency: Long,

    @SerializedName("jitter")
    var jitter: Long,

    @SerializedName("packetLoss")
    var packetLoss: Long,

    @SerializedName("failure")
    var failure: Long
)
