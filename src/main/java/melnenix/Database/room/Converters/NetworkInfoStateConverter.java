package melnenix.Database.room.Converters;

import android.net.NetworkInfo;

/**
 * Stores a NetworkInfo.State by constant name. A name no constant has reads as UNKNOWN.
 */
public class NetworkInfoStateConverter {

    public static String networkInfoStateToString(NetworkInfo.State state) {
        return state == null ? null : state.name();
    }

    public static NetworkInfo.State stringToNetworkInfoState(String value) {
        if (value == null) return null;
        try {
            return NetworkInfo.State.valueOf(value);
        } catch (IllegalArgumentException e) {
            return NetworkInfo.State.UNKNOWN;
        }
    }
}
