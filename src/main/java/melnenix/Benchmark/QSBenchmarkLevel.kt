package melnenix.Benchmark

import com.google.gson.annotations.SerializedName

/**
 * A level of the community benchmark: the download and upload throughputs from which a network family
 * reaches it in the requested area.
 */
data class QSBenchmarkLevel(

    @SerializedName("level")
    var level: Int,

    @SerializedName("name")
    var name: String?,

    @SerializedName("download")
    var download: Long,

    @SerializedName("upload")
    var upload: Long
)
