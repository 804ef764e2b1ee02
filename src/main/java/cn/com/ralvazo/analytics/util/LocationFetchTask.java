package cn.com.ralvazo.analytics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

final class LocationFetchTask implements Runnable {
	
	final Context context;
	
	LocationFetchTask(Context context) {
		this.context = context;
	}
	
	@SuppressLint("MissingPermission")
	@Override
	public void run() {
		Location location;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		
		// getBestProvider may return null when no enabled provider exists; only the last known fix
		// is read and no update is requested.
		location = locationManager.getLastKnownLocation(locationManager.getBestProvider(criteria, true));
		if (location != null) {
			LocationCache.location.latitude = location.getLatitude();
			LocationCache.location.longitude = location.getLongitude();
		}
	}

}
