/*
 * Each action kind carries a label, short name, description and traffic direction; the private two
 * are read only through getDirection and getLocalizedShortName.
 */
package melnenix.TestModule.Model

import android.content.Context

/**
 * The kind of a scenario action. stringValue is the label shown while the action runs, the short
 * name titles it in lists and the description's first letter is its initial.
 */
enum class QSActionType(
    val stringValue: String,
    private val shortName: String,
    val description: String,
    private val trafficDirection: QSTrafficDirection
) {
    /**
     * Each stringValue is the constant's name in capitals, e.g. UPLOADEMBEDDED for uploadEmbedded.
     */
    download("DOWNLOAD", "Download", "Download of a file", QSTrafficDirection.download),
    request("REQUEST", "Request", "Request of a resource", QSTrafficDirection.download),
    /**
     * Both upload kinds share the short name Upload and the initial U; only stringValue and
     * description tell them apart.
     */
    uploadEmbedded("UPLOADEMBEDDED", "Upload", "Upload of an embedded file", QSTrafficDirection.upload),
    uploadGenerated("UPLOADGENERATED", "Upload", "Upload of a generated file", QSTrafficDirection.upload),
    web("WEB", "Web", "Web page loading", QSTrafficDirection.stationary),
    sms("SMS", "SMS", "SMS sending", QSTrafficDirection.stationary),
    twitterPost("TWITTERPOST", "Twitter", "Twitter post", QSTrafficDirection.stationary),
    youtube("YOUTUBE", "YouTube", "YouTube video playback", QSTrafficDirection.download),
    stream("STREAM", "Stream", "Stream playback", QSTrafficDirection.download),
    streaming("STREAMING", "Streaming", "Streaming playback", QSTrafficDirection.download),
    /**
     * audioLive, tvLive, wait and unhandled have no tester: QSGenericTester.testerFor returns null
     * for them.
     */
    audioLive("AUDIOLIVE", "Audio live", "Audio live playback", QSTrafficDirection.download),
    tvLive("TVLIVE", "TV live", "TV live playback", QSTrafficDirection.download),
    call("CALL", "Call", "Phone call", QSTrafficDirection.stationary),
    ping("PING", "Ping", "Ping", QSTrafficDirection.stationary),
    latency("LATENCY", "Latency", "Latency measurement", QSTrafficDirection.stationary),
    wait("WAIT", "Wait", "Wait", QSTrafficDirection.stationary),
    unhandled("UNHANDLED", "Unhandled", "Unhandled action", QSTrafficDirection.stationary);

    fun getDirection(): QSTrafficDirection = trafficDirection

    /**
     * The context is unused: the short name comes back as is, e.g. "Call" for call.
     */
    fun getLocalizedShortName(context: Context): String = shortName
}
