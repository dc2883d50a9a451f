// Stand-in for SmartLocation 3.3.3 (io.nlopez.smartlocation:library), SmartLocation.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location through android.location.LocationManager: location().oneFix().start(listener)
 * hands on the last known location, or else waits for one update; location().stop() ends the
 * running request, whichever SmartLocation started it.
 */
public class SmartLocation {
    private static LocationListener running;

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public GeocodingControl geocoding() {
        return new GeocodingControl();
    }

    public static class LocationControl {
        private final LocationManager locationManager;
        private boolean oneFix;

        LocationControl(Context context) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public void start(final OnLocationUpdatedListener listener) {
            // This stub picks the best enabled LocationManager provider and returns without
            // calling the listener when none is enabled, while the library's default provider uses
            // Google Play Services fused location and falls back to LocationManager.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                return;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            if (oneFix && last != null) {
                listener.onLocationUpdated(last);
                return;
            }
            stop();
            running = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            if (oneFix) {
                locationManager.requestSingleUpdate(provider, running, Looper.getMainLooper());
            } else {
                locationManager.requestLocationUpdates(provider, 0, 0, running, Looper.getMainLooper());
            }
        }

        public void stop() {
            if (running != null) {
                locationManager.removeUpdates(running);
                running = null;
            }
        }
    }

    public static class GeocodingControl {
        // The app starts no geocoding, so stopping has nothing to end.
        public void stop() {
        }
    }
}
