/*
 * Shows the details of one resource, named by the "header_title" extra. onCreate sets the header
 * and starts a background thread in getItems. That thread hands an item holding only the name to
 * XmlPullParse, then posts returnRes to the UI thread. returnRes fills the text fields and appends
 * one action button for each contact field that is present, then dismisses the progress dialog.
 * res_item is shared by both threads; returnRes and the button listeners read it only after
 * getItems has finished with it.
 */
package com.vellerel.activity.geolinks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.data.ExtendedResourceItem;
import com.vellerel.utility.LocationHelper;
import com.vellerel.utility.XmlPullParse;

import java.io.InputStream;

public class GeolinksResourceItemDetailActivity extends Activity
{

    /**
     * Written through the parser on the background thread and read by returnRes; the button
     * listeners read its fields at click time, not when the buttons are built.
     */
    private ExtendedResourceItem res_item;
    private ProgressDialog m_ProgressDialog = null;
    private Runnable loadItems;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geolinks_item_detail_layout);

        Bundle extras = getIntent().getExtras();
        // The lookup key; the list screen fills it with the text of the tapped row's name view.
        String title = extras.getString("header_title");
        res = this.getResources();
        res_item = new ExtendedResourceItem();
        // The name is the only field set before parsing; every other field is whatever the parser
        // leaves in it.
        res_item.setName(title);

        // Retrieve item info on thread.
        loadItems = new Runnable()
        {
            public void run()
            {
                getItems();
            }
        };
        // As in GeolinksMap, the dismiss in returnRes is queued behind this onCreate, so the
        // dialog shown next exists by then.
        Thread thread = new Thread(null, loadItems, "MagentoBackground");
        thread.start();
        m_ProgressDialog = ProgressDialog.show(GeolinksResourceItemDetailActivity.this, "", getResources().getString(R.string.loading), true);

        // Header views.
        TextView green_header = (TextView) findViewById(R.id.header_green);
        // Set right away, so the title is visible while the rest loads.
        green_header.setText(title);
    }

    private Runnable returnRes = new Runnable()
    {
        public void run()
        {
            TextView field = (TextView) findViewById(R.id.address1);
            // Missing addresses hide their views rather than leaving blank lines.
            if (res_item.getAddress1() != null)
            {
                field.setText(res_item.getAddress1());
            }
            else
            {
                field.setVisibility(View.GONE);
            }

            field = (TextView) findViewById(R.id.address2);
            if (res_item.getAddress2() != null)
            {
                field.setText(res_item.getAddress2());
            }
            else
            {
                field.setVisibility(View.GONE);
            }

            // Unlike the addresses, the phone view stays visible with no null check.
            field = (TextView) findViewById(R.id.phone);
            field.setText(res_item.getPhone());

            field = (TextView) findViewById(R.id.fees);
            // A missing fee shows the literal "N/A" rather than a string resource.
            if (res_item.getFees() == null)
            {
                field.setText("N/A");
            }
            else
            {
                field.setText(res_item.getFees());
            }
            field = (TextView) findViewById(R.id.emergency);
            // The emergency and after-hours flags are booleans shown as the localized yes/no
            // strings.
            if (res_item.getEmergency())
            {
                field.setText(res.getString(R.string.yes));
            }
            else
            {
                field.setText(res.getString(R.string.no));
            }
            field = (TextView) findViewById(R.id.hours);
            if (res_item.getAfter())
            {
                field.setText(res.getString(R.string.yes));
            }
            else
            {
                field.setText(res.getString(R.string.no));
            }

            // Run time buttons
            LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

            // Dynamically add the buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every button below; setMargins takes pixels, giving
            // each button a 5 px top gap.
            params.setMargins(0, 5, 0, 0);

            // Buttons are appended in code order: call, emergency call, toll, TTY, map, website,
            // email, directions; reorder these blocks to change the layout order.
            if (res_item.getPhone() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.call));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                // TextView max height and width are in pixels.
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // ACTION_CALL places the call directly and needs the CALL_PHONE
                        // permission; the stored number goes after "tel:" unformatted.
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + res_item.getPhone()));
                        startActivity(callIntent);
                    }
                });
            }

            // The after-hours number is the one labelled as the emergency call.
            if (res_item.getAfterPhone() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.call_emergency));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + res_item.getAfterPhone()));
                        startActivity(callIntent);
                    }
                });
            }
            
            if (res_item.getToll() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.call_toll));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + res_item.getToll()));
                        startActivity(callIntent);
                    }
                });
            }

            if (res_item.getTty() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.call_tty));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + res_item.getTty()));
                        startActivity(callIntent);
                    }
                });
            }

            // Opens GeolinksMap with extras, which puts it in single-pin mode; the coordinates
            // stay strings and are parsed there by resToGeopoint.
            if (res_item.getLat() != null && res_item.getLon() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.visit_map));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Intent mapIntent = new Intent(GeolinksResourceItemDetailActivity.this, GeolinksMap.class);
                        mapIntent.putExtra("lat", res_item.getLat());
                        mapIntent.putExtra("lon", res_item.getLon());
                        // The crisis/hot flag picks the red pin over the purple one on the map.
                        mapIntent.putExtra("red", res_item.getCrisisOrHot());
                        mapIntent.putExtra("name", res_item.getName());
                        // Same address fallback as the pin snippet in GeolinksMap, with an empty
                        // string when both are missing.
                        if (res_item.getAddress1() != null)
                        {
                            mapIntent.putExtra("address", res_item.getAddress1());
                        }
                        else if (res_item.getAddress2() != null)
                        {
                            mapIntent.putExtra("address", res_item.getAddress2());
                        }
                        else
                            mapIntent.putExtra("address", "");
                        startActivity(mapIntent);
                    }
                });
            }
            
            if (res_item.getWebsite() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.visit_website));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        String url = res_item.getWebsite();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The stored website is parsed as-is, with no scheme added.
                        Uri u = Uri.parse(url);
                        i.setData(u);
                        startActivity(i);
                    }
                });
            }
            
            if (res_item.getEmail() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.email_));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // email creation
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        // EXTRA_EMAIL takes an array of recipients; here it holds just the
                        // resource's address.
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { res_item.getEmail() });
                        emailIntent.putExtra(
                                android.content.Intent.EXTRA_SUBJECT, res.getString(R.string.email_subject2));
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                        // The chooser lets the user pick which mail app handles the send.
                        startActivity(Intent.createChooser(emailIntent, res.getString(R.string.email_)));
                    }
                });
            }
            
            // Uses the same coordinate condition as the map button, so the two buttons appear
            // together.
            if (res_item.getLat() != null && res_item.getLon() != null)
            {
                Button btn = new Button(GeolinksResourceItemDetailActivity.this);
                btn.setText(res.getString(R.string.directions));
                btn.setLayoutParams(params);
                btn.setBackgroundResource(R.drawable.blue_button_xml);
                btn.setMaxHeight(30);
                btn.setMaxWidth(100);
                ll.addView(btn);
                btn.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // A fresh LocationHelper is made at click time, so directions start from
                        // the fix available then, not when the screen opened.
                        LocationHelper locHelp = new LocationHelper(GeolinksResourceItemDetailActivity.this);
                        Location loc = locHelp.getLocation();
                        if (loc != null)
                        {
                            double lat = loc.getLatitude();
                            double lon = loc.getLongitude();
                            // The device position becomes saddr and the resource coordinates
                            // become daddr; the doubles print via Double.toString, e.g.
                            // saddr=45.5,-73.6.
                            String query = "http://maps.google.com/maps?saddr=" + lat + "," + lon + "&daddr=" + res_item.getLat() + "," + res_item.getLon();
                            Uri uri = Uri.parse(query);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(GeolinksResourceItemDetailActivity.this, res.getString(R.string.location_warning), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            // Dismissed only after every view and button is built.
            m_ProgressDialog.dismiss();
        }
    };

    private void getItems()
    {
        // read the file
        try
        {
            InputStream is = this.getAssets().open("resources_" + YwcaApplication.get_language() + ".xml");
            // Parser or asset failures are caught, and returnRes is still posted, so the dialog
            // closes with whatever fields were set.
            new XmlPullParse(is, res_item, this.getApplicationContext());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        runOnUiThread(returnRes);
    }
}
