package melnenix.Benchmark

import com.google.gson.annotations.SerializedName

/**
 * Measured results relative to the community's (100 = as good), per indicator sent, and their
 * mean as score. An indicator that was not sent is null.
 */
data class QSBenchmarkRelativePerfScore(

    @SerializedName("download")
    var download: Long?,

    @SerializedName("upload")
    var upload: Long?,

    @SerializedName("latency")
    var latency: Long?,

    @SerializedName("jitter")
    var jitter: Long?,

    @SerializedName("packetLoss")
    var packetLoss: Long?,

    @SerializedName("failure")
    var failure: Long?,

    @SerializedName("score")
    var score: Long
)
