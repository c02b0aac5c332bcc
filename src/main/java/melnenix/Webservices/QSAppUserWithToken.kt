/*
 * Holds an API reply made of a token, two authentication flags and a user object. Gson fills each
 * property from the snake_case key in its SerializedName annotation, and the class extends
 * GenericApiResponse.
 */
package melnenix.Webservices

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import melnenix.Webservices.ApiResponse.GenericApiResponse

data class QSAppUserWithToken (

    @Expose
    @SerializedName("token")
    var token: String,

    @Expose
    @SerializedName("is_team_authenticated")
    var isTeamAuthenticated: Boolean,

    @Expose
    @SerializedName("is_app_authenticated")
    var isAppAuthenticated: Boolean,

    @Expose
    @SerializedName("user")
    var user: QSAppUser,

    ):GenericApiResponse()
