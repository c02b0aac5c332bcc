package melnenix.Webservices

import com.google.gson.annotations.SerializedName

/**
 * An app user as the backend returns it; the keys are the QOSI.APP_USER_* names.
 */
data class QSAppUser(

    @SerializedName("id")
    var id: Long,

    @SerializedName("email")
    var email: String?,

    @SerializedName("first_name")
    var firstName: String?,

    @SerializedName("last_name")
    var lastName: String?,

    @SerializedName("social_id")
    var socialId: String?
)
