/*
 * Shows resources on a map in one of two modes, chosen by whether the launching intent carries
 * extras. With extras, it drops a single red or purple pin at the passed coordinates. Without
 * extras, it centres on the device position and loads the language-specific resource XML on a
 * background thread. It keeps items within RADIUS of the device and sorts them into a red overlay
 * or a purple overlay. Back on the UI thread it adds the non-empty overlays and the blue
 * my-location overlay, then dismisses the progress dialog. With no location fix, the activity
 * shows a toast and finishes.
 */
package com.vellerel.activity.geolinks;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.activity.geolinks.overlay.GeolinksMapOverlays;
import com.vellerel.activity.geolinks.overlay.myOverlay;
import com.vellerel.data.BasicResourceItem;
import com.vellerel.data.ExtendedResourceItem;
import com.vellerel.utility.LocationHelper;
import com.vellerel.utility.XmlPullParse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GeolinksMap extends MapActivity
{
    private MapView mapView;
    private List<Overlay> mapOverlays;
    private MapController mapController;
    /**
     * Read once in onCreate; a null fix ends the activity before either mode runs, including the
     * single-pin mode that does not use it.
     */
    private Location location;
    private LocationHelper loc;
    /**
     * These three overlays are created only in the no-extras branch, and returnRes reads them, so
     * returnRes may be posted only from that branch.
     */
    private GeolinksMapOverlays my_loc_overlay;
    private myOverlay red_overlay;
    private myOverlay purple_overlay;
    private ArrayList<ExtendedResourceItem> m_res_items;
    private ProgressDialog m_ProgressDialog = null;
    private Runnable loadItems;
    /**
     * Compared against the value returned by loc.getDistanceTo, so its unit is whatever
     * LocationHelper returns.
     */
    private final int RADIUS = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.around_me);
        loc = new LocationHelper(this);
        location = loc.getLocation();
        if (location != null)
        {
            mapView = (MapView) findViewById(R.id.mapview);
            mapView.setBuiltInZoomControls(true);
            mapController = mapView.getController();
            mapController.setZoom(14); // Zoon 1 is world view
            mapOverlays = mapView.getOverlays();
            // Extras present means single-pin mode, as sent by the detail screen's map button;
            // absent means the nearby-resources mode.
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                String lat = extras.getString("lat");
                String lon = extras.getString("lon");
                boolean red = extras.getBoolean("red");
                String name = extras.getString("name");
                String address = extras.getString("address");

                Drawable pin;
                if (red)
                {
                    pin = this.getResources().getDrawable(R.drawable.pin_red);
                }
                else
                {
                    pin = this.getResources().getDrawable(R.drawable.pin_purple);
                }
                // Used only to carry the lat/lon strings so resToGeopoint can convert them.
                BasicResourceItem res_item = new BasicResourceItem();
                res_item.setLat(lat);
                res_item.setLon(lon);
                myOverlay overlay = new myOverlay(pin, mapView);
                GeoPoint point = resToGeopoint(res_item);
                OverlayItem overlayitem = new OverlayItem(point, name, address);
                // Overrides the zoom of 14 set above, so single-pin mode opens one level further
                // out.
                mapController.setZoom(13); // Zoon 1 is world view
                mapController.setCenter(point);
                overlay.addOverlay(overlayitem);
                mapOverlays.add(overlay);
            }
            else
            {
                Drawable my_loc_pin = this.getResources().getDrawable(R.drawable.pin_blue);
                my_loc_overlay = new GeolinksMapOverlays(my_loc_pin, this);

                Drawable red_pin = this.getResources().getDrawable(R.drawable.pin_red);
                red_overlay = new myOverlay(red_pin, mapView);

                Drawable purple_pin = this.getResources().getDrawable(R.drawable.pin_purple);
                purple_overlay = new myOverlay(purple_pin, mapView);

                m_res_items = new ArrayList<ExtendedResourceItem>();
                loadItems = new Runnable()
                {
                    public void run()
                    {
                        getItems();
                    }
                };
                // The thread starts before the dialog is created, but getItems posts returnRes
                // through runOnUiThread, which queues behind this onCreate on the UI thread, so
                // the dialog exists by the time it is dismissed.
                Thread thread = new Thread(null, loadItems, "MagentoBackground");
                thread.start();
                m_ProgressDialog = ProgressDialog.show(GeolinksMap.this, "", getResources().getString(R.string.loading), true);
                GeoPoint point = locationToGeopoint(location);
                mapController.setCenter(point);
                // The my-location pin goes into its overlay now, but that overlay joins the map
                // only in returnRes, after the resource overlays.
                OverlayItem overlayitem = new OverlayItem(point, "loc", "abcd");
                my_loc_overlay.addOverlay(overlayitem);
            }
        }
        else
        {
            Toast.makeText(getBaseContext(), this.getResources().getString(R.string.location_warning), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    @Override
    protected boolean isRouteDisplayed()
    {
        return false;
    }

    private Runnable returnRes = new Runnable()
    {
        public void run()
        {
            // Exceptions are caught here so that invalidate and dismiss still run and the dialog
            // does not stay up.
            try
            {
                if (red_overlay.size() > 0)
                {
                    mapOverlays.add(red_overlay);
                }
                if (purple_overlay.size() > 0)
                {
                    mapOverlays.add(purple_overlay);
                }
                mapOverlays.add(my_loc_overlay);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            mapView.invalidate();
            m_ProgressDialog.dismiss();
        }
    };

    private void getItems()
    {
        try
        {
            // Asset name comes from the language, e.g. "resources_en.xml" when get_language
            // returns "en"; a missing asset is caught below and leaves only the my-location pin.
            InputStream is = this.getAssets().open("resources_" + YwcaApplication.get_language() + ".xml");
            new XmlPullParse(is, m_res_items, this.getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (m_res_items != null && m_res_items.size() > 0)
        {
            for (int i = 0; i < m_res_items.size(); i++)
            {
                // Items without both coordinates are skipped, since resEToGeopoint would throw on
                // a null string.
                if (m_res_items.get(i).getLat() != null && m_res_items.get(i).getLon() != null)
                {
                    if (loc.getDistanceTo(m_res_items.get(i).getLat(), m_res_items.get(i).getLon()) < RADIUS)
                    {
                        GeoPoint point = resEToGeopoint(m_res_items.get(i));
                        // The pin snippet prefers address1, then address2, else an empty string.
                        String temp = "";
                        if (m_res_items.get(i).getAddress1() != null)
                        {
                            temp = m_res_items.get(i).getAddress1();
                        }
                        else if (m_res_items.get(i).getAddress2() != null)
                        {
                            temp = m_res_items.get(i).getAddress2();
                        }
                        OverlayItem overlayitem = new OverlayItem(point, m_res_items.get(i).getName(), temp);
                        // The crisis/hot flag picks the red overlay; the same flag drives the
                        // "red" extra sent by the detail screen.
                        if (m_res_items.get(i).getCrisisOrHot())
                        {
                            red_overlay.addOverlay(overlayitem);
                        }
                        else
                        {
                            purple_overlay.addOverlay(overlayitem);
                        }
                    }
                }
            }
        }
        // Posted even after a parse failure, so the dialog is always dismissed.
        runOnUiThread(returnRes);
    }

    /**
     * Converts degree strings to integer microdegrees, truncating: "45.5" becomes 45500000 and
     * "-73.5678912" becomes -73567891. Non-numeric text throws NumberFormatException.
     */
    public GeoPoint resToGeopoint(BasicResourceItem loc)
    {
        double lat = Double.valueOf(loc.getLat());
        double lon = Double.valueOf(loc.getLon());
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }
    
    public GeoPoint resEToGeopoint(ExtendedResourceItem loc)
    {
        double lat = Double.valueOf(loc.getLat());
        double lon = Double.valueOf(loc.getLon());
        return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
    }

    /**
     * Same microdegree conversion, starting from the Location's double degrees.
     */
    public GeoPoint locationToGeopoint(Location loc)
    {
        return new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6));
    }

}
