// Stand-in for SmartLocation 3.3.3 (io.nlopez.smartlocation:library), OnLocationUpdatedListener.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
