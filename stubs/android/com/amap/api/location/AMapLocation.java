// Stand-in for AMap's AMapLocation: an Android Location whose extras may carry "adcode" and "city".
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return getExtras() == null ? null : getExtras().getString("city");
	}
}
