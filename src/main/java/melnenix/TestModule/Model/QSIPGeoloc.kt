package melnenix.TestModule.Model

import com.google.gson.JsonObject

/**
 * The backend's geolocation of the device's public IP, read from the `data` object of its reply.
 */
class QSIPGeoloc(json: JsonObject) {
    val countryCode: String? = json.get("country_code")?.takeUnless { it.isJsonNull }?.asString
}
