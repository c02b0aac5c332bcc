package melnenix.Webservices

import com.google.gson.annotations.SerializedName

/**
 * A team of the account, as listed by the backend.
 */
data class QSTeam(

    @SerializedName("id")
    var id: Long,

    @SerializedName("name")
    var name: String?
)
