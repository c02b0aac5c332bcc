/*
 * Tracks the device location for observers through one of two sources picked at run time. The
 * constructor starts connecting a Play services client and registers a provider-change receiver,
 * and the connection callbacks set useFusedProvider and report readiness. start and
 * stopLocationUpdates both branch on that flag to request or remove updates with the fused API or
 * the platform manager, and isRequestingUpdates lets stop skip removal when nothing was requested.
 * Fixes from either listener interface end in onLocationChanged, which passes them to
 * setObjectChanged. stopTracking and disconnectGoogleApiClient release what the constructor set
 * up, and geocode runs on its own thread and answers through its handler.
 */
package melnenix.SystemMetrics.Managers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import melnenix.SystemMetrics.Interfaces.IObservableProtocole;
import melnenix.SystemMetrics.Interfaces.LocationTrackerCallback;
import melnenix.TestModule.Interfaces.ICompletionHandler;
import melnenix.TestModule.Interfaces.IQSEventListener;
import melnenix.TestModule.Model.Exceptions.QSTestError;
import melnenix.TestModule.Model.QSLocationPlace;

/**
 * Location tracker. Fixes come from the fused provider of Google Play services; where the client
 * cannot connect (no Play services), from the platform LocationManager. Observers receive each
 * fix as a Location, and a Map {"gps": Boolean} when the GPS provider is switched on or off. The
 * callback is told once the tracker is ready (or not), never from the constructor.
 */
@SuppressLint("MissingPermission")
public class QSLocationManager extends Observable implements IObservableProtocole,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, android.location.LocationListener {

    static final String TAG = "QSLocationManager";
    /**
     * By default a fix is wanted every 10 s and never delivered faster than every 5 s.
     */
    static final long DEFAULT_INTERVAL = 10000;
    static final long DEFAULT_FASTEST_INTERVAL = 5000;

    private final Context mContext;
    private final LocationTrackerCallback callback;
    private final LocationManager mLocationManager;
    private final GoogleApiClient googleApiClient;
    /**
     * False until onConnected runs; while false, start and stop use the platform LocationManager.
     */
    private boolean useFusedProvider = false;
    private LocationRequest locationRequest;
    /**
     * Set only after a request call returned without throwing, so stopLocationUpdates skips
     * removal when nothing was requested.
     */
    private boolean isRequestingUpdates = false;
    private ProvidersChangedReceiver providersChangedReceiver;
    private IQSEventListener eventListener = null;

    public QSLocationManager(Context context, LocationTrackerCallback callback) {
        this.mContext = context;
        this.callback = callback;
        this.mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationRequest = LocationRequest.create()
                .setInterval(DEFAULT_INTERVAL)
                .setFastestInterval(DEFAULT_FASTEST_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        providersChangedReceiver = new ProvidersChangedReceiver();
        // Stays registered until stopTracking, so provider switches reach observers from
        // construction on, even before start.
        context.registerReceiver(providersChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // The client reports through onConnected / onConnectionFailed, after this constructor.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect returns at once; until a callback runs, useFusedProvider is false, so an early
        // start goes to the platform LocationManager.
        googleApiClient.connect();
    }

    public void setEventListener(IQSEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Returns true only if a listener was set and has now been cleared.
     */
    public boolean removeEventListener() {
        if (eventListener == null) {
            return false;
        }
        eventListener = null;
        return true;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public boolean isGpsEnabled() {
        try {
            // A null manager throws inside the try and also reads as disabled.
            return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Intervals in milliseconds; priority is one of the LocationRequest.PRIORITY_ values. Applies
     * from the next start.
     */
    public void setCustomLocationParams(int interval, int fastestInterval, int priority) {
        locationRequest = LocationRequest.create()
                .setInterval(interval)
                .setFastestInterval(fastestInterval)
                .setPriority(priority);
    }

    public void start() {
        start(locationRequest);
    }

    /**
     * Starts with the current intervals and the given LocationRequest.PRIORITY_ value.
     */
    public void start(int type) {
        // Intervals come from the stored request: after setCustomLocationParams(20000, 8000, x),
        // start(PRIORITY_NO_POWER) asks every 20 s with fastest 8 s and, on the platform path,
        // uses the passive provider.
        start(LocationRequest.create()
                .setInterval(locationRequest.getInterval())
                .setFastestInterval(locationRequest.getFastestInterval())
                .setPriority(type));
    }

    public void start(LocationRequest request) {
        // Drops the running request first, so a restart with new parameters does not leave the old
        // one active.
        stopLocationUpdates();
        // Stored even when the request below throws, so a later start() retries with it.
        locationRequest = request;
        try {
            if (useFusedProvider) {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, (LocationListener) this, Looper.getMainLooper());
            } else {
                // The platform path maps the priority to a provider with providerFor and passes
                // the interval as minimum time and 0 m as minimum distance; the fastest interval
                // has no counterpart here.
                mLocationManager.requestLocationUpdates(providerFor(request.getPriority()), request.getInterval(), 0f, (android.location.LocationListener) this, Looper.getMainLooper());
            }
            isRequestingUpdates = true;
        } catch (Exception e) {
            // For example a SecurityException without the location permission.
            Log.e(TAG, "unable to start location updates " + e);
        }
    }

    public void pause() {
        stopLocationUpdates();
    }

    public void stopLocationUpdates() {
        if (!isRequestingUpdates) {
            return;
        }
        try {
            if (useFusedProvider) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, (LocationListener) this);
            } else {
                mLocationManager.removeUpdates((android.location.LocationListener) this);
            }
        } catch (Exception e) {
            Log.e(TAG, "unable to stop location updates " + e);
        }
        // Cleared even when removal threw, so the next stop does nothing.
        isRequestingUpdates = false;
    }

    public void disconnectGoogleApiClient() {
        googleApiClient.disconnect();
    }

    /**
     * Stops listening to the platform LocationManager: its fixes and the provider switches.
     */
    public void stopTracking() {
        if (!useFusedProvider) {
            stopLocationUpdates();
        }
        if (providersChangedReceiver != null) {
            // Nulling the field makes a second stopTracking a no-op, where unregisterReceiver
            // would throw for a receiver that is not registered.
            mContext.unregisterReceiver(providersChangedReceiver);
            providersChangedReceiver = null;
        }
    }

    /**
     * Looks up the place of a location off the calling thread. The handler gets the first address
     * found, or null when there is none; onError when the geocoder fails.
     */
    public void geocode(final Location location, final ICompletionHandler<QSLocationPlace> handler) {
        // Geocoder.getFromLocation blocks during the lookup, so it runs on a new thread; the
        // handler is called on that thread, not the caller's.
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.isEmpty()) {
                    handler.onSuccess(null);
                } else {
                    Address address = addresses.get(0);
                    // Country, locality and postal code may each be null when the address lacks
                    // them.
                    handler.onSuccess(new QSLocationPlace(address.getCountryName(), address.getLocality(), address.getPostalCode()));
                }
            } catch (Exception e) {
                // Also reached for an IOException from the lookup, for example without network.
                handler.onError(QSTestError.failedDuringTest, "unable to geocode location " + e, null);
            }
        }).start();
    }

    /**
     * Maps a fused priority to a platform provider: PRIORITY_HIGH_ACCURACY to gps,
     * PRIORITY_NO_POWER to passive, and any other value, such as PRIORITY_BALANCED_POWER_ACCURACY,
     * to network.
     */
    private static String providerFor(int priority) {
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                return LocationManager.GPS_PROVIDER;
            case LocationRequest.PRIORITY_NO_POWER:
                return LocationManager.PASSIVE_PROVIDER;
            default:
                return LocationManager.NETWORK_PROVIDER;
        }
    }

    // Google Play services client

    @Override
    public void onConnected(Bundle bundle) {
        // Set before the callback, so a start made from onLocationTrackerReady already takes the
        // fused path.
        useFusedProvider = true;
        callback.onLocationTrackerReady(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // useFusedProvider stays true, so start and stop keep using the fused API while suspended.
        callback.onLocationTrackerReady(false);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without Play services the platform LocationManager delivers the fixes.
        Log.d(TAG, "fused location unavailable (" + connectionResult + "), using LocationManager");
        useFusedProvider = false;
        // Ready only if the platform service was obtained in the constructor.
        callback.onLocationTrackerReady(mLocationManager != null);
    }

    // Fixes, from either provider

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Both listener interfaces declare this same method, so one implementation serves fused
        // and platform fixes.
        setObjectChanged(location);
    }

    /**
     * Status changes and single-provider switches are not passed on; GPS switches reach observers
     * through ProvidersChangedReceiver.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void setObserver(Observer observer) {
        this.addObserver(observer);
    }

    @Override
    public void removeObserver(Observer observer) {
        this.deleteObserver(observer);
    }

    @Override
    public void setObjectChanged(Object o) {
        // notifyObservers does nothing unless setChanged was called first, and it clears the flag
        // afterwards.
        setChanged();
        notifyObservers(o);
    }

    /**
     * The broadcast names no provider, so the current GPS state is read on each one; a
     * network-only switch also sends a map whose value has not changed.
     */
    private class ProvidersChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Map<String, Boolean> map = new HashMap<>(2);
            map.put("gps", isGpsEnabled());
            setObjectChanged(map);
        }
    }
}
