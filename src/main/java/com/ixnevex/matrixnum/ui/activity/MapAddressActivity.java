/*
 * Lets the member pick an address without a map: the member types it, or fills it from the
 * device's last known location. The locate button checks the fine-location permission, asks for it
 * when missing, and runs again from onRequestPermissionsResult once it is granted. It then keeps
 * the newest last known fix of the enabled providers, shows its coordinates, and fills the address
 * box from the geocoder when one exists. The confirm button returns whatever address is in the box
 * with the last located lat and lng.
 */
package com.ixnevex.matrixnum.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.R;
import com.ixnevex.matrixnum.utils.UITools;
import com.ixnevex.tmkit.dev.track2.AutoTrackerAgent;
import com.tenma.ventures.base.TMActivity;
import com.tenma.ventures.tools.change_activity.TitleChange;

import java.io.IOException;
import java.util.List;

/**
 * 选择位置. No map SDK is part of this module: the member types the address, or takes the
 * device's last known location (and its address, when a geocoder is present). Returns RESULT_OK
 * with "lat", "lng" and "addr"; lat and lng stay 0 for a typed address.
 */
public class MapAddressActivity extends TMActivity {
    /**
     * Request code matched in onRequestPermissionsResult to retry locate.
     */
    private static final int REQUEST_LOCATION = 1;
    private EditText etAddress;
    private TextView tvLatLng;
    /**
     * Both are 0 until locate finds a fix; once set they are kept even if the address text is then
     * edited by hand.
     */
    private double lat;
    private double lng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matrix_activity_map_address);
        // When this activity is a TitleChange its platform title is hidden, leaving the title row
        // of this layout, set up below.
        if (this instanceof TitleChange) {
            ((TitleChange) this).hideTitle();
        }
        UITools.initTitleBar(this, findViewById(R.id.map_address_layout));
        ImageView backImg = findViewById(R.id.image_media_back);
        TextView title = findViewById(R.id.image_media_title);
        UITools.setImageColor(backImg);
        UITools.setTitleColor(title);
        title.setText("选择位置");
        backImg.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });

        etAddress = findViewById(R.id.et_address);
        tvLatLng = findViewById(R.id.tv_lat_lng);
        findViewById(R.id.btn_location).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            locate();
        });
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            String addr = etAddress.getText().toString().trim();
            // An empty or blank address is refused; coordinates alone are not enough.
            if (TextUtils.isEmpty(addr)) {
                UITools.toastShowLong(this, "请输入地址");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            intent.putExtra("addr", addr);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Takes the newest last known location of the enabled providers.
     */
    private void locate() {
        // Only fine location is checked, but both fine and coarse are asked for.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        if (locationManager != null) {
            // getLastKnownLocation only reads a cached fix, so a provider with no fix yet gives
            // null. Example: a network fix timed 2000 beats a GPS fix timed 1500.
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        }
        // No provider had a fix: lat and lng keep their earlier values.
        if (location == null) {
            UITools.toastShowLong(this, "无法获取当前位置");
            return;
        }
        lat = location.getLatitude();
        lng = location.getLongitude();
        tvLatLng.setText(lat + ", " + lng);
        if (Geocoder.isPresent()) {
            try {
                // The geocoder runs on the main thread; only the first address line of the first
                // result goes into the box, replacing any typed text.
                List<Address> addresses = new Geocoder(this).getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    etAddress.setText(addresses.get(0).getAddressLine(0));
                }
            } catch (IOException e) {
                // A geocoder error leaves the coordinates set and the box as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION) return;
        // Only the first result, fine location, decides; on grant locate runs again and now passes
        // the check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            UITools.toastShowLong(this, "需要获取定位权限");
        }
    }
}
