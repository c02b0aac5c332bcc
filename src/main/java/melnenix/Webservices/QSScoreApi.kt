package melnenix.Webservices

import com.google.gson.annotations.SerializedName

/**
 * The backend's score of an uploaded cycle.
 */
data class QSScoreApi(

    @SerializedName("cycle_id")
    var cycleId: Long,

    @SerializedName("score")
    var score: Int
)
