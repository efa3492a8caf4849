package device;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.bridavia.rebo.utils.ListenerRegistry;

import java.util.List;

import app.device.AppInfo;
import app.device.DeviceInfo;

/**
 * The device's id and where it is. init looks up the last known position once and turns it into
 * a city and province in the background; both stay "" when no position or address is known.
 */
public class DeviceManager {

    private static final DeviceManager INSTANCE = new DeviceManager();

    private volatile String city = "";
    private volatile String province = "";

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        ListenerRegistry.getInstance().register(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        });
    }

    private void locate() {
        Application app = AppInfo.getApplication();
        try {
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location == null || !Geocoder.isPresent()) {
                return;
            }
            List<Address> addresses = new Geocoder(app).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                city = address.getLocality() == null ? "" : address.getLocality();
                province = address.getAdminArea() == null ? "" : address.getAdminArea();
            }
        } catch (Exception e) {
            // no permission, no provider or no geocoder service: the place stays unknown
        }
    }

    /**
     * The IMEI, or the Android id where the IMEI cannot be read.
     */
    public String getDeviceId() {
        Application app = AppInfo.getApplication();
        String imei = DeviceInfo.getImei(app);
        return imei.length() > 0 ? imei : DeviceInfo.getAndroidId(app);
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
