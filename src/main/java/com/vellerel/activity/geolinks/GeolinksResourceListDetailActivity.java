/*
 * Lists the resources in the category given by the "category" extra, nearest first when a location
 * fix exists. onCreate binds an adapter to an empty list and starts getItems on a background
 * thread. getItems parses the language asset for that category, sets each item's distance and
 * sorts. Back on the UI thread, returnRes copies the items into the adapter. Tapping a row opens
 * the detail screen keyed by the row's name text.
 */
package com.vellerel.activity.geolinks;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellerel.R;
import com.vellerel.YwcaApplication;
import com.vellerel.data.BasicResourceItem;
import com.vellerel.utility.LocationHelper;
import com.vellerel.utility.ResourceListViewAdapter;
import com.vellerel.utility.XmlPullParse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class GeolinksResourceListDetailActivity extends ListActivity
{
    /**
     * getItems replaces this with a fresh list, so the adapter keeps the first list; returnRes
     * copies each parsed item into the adapter.
     */
    private ArrayList<BasicResourceItem> m_res_items = null;
    private ResourceListViewAdapter m_adapter;
    private ProgressDialog m_ProgressDialog = null;
    private Runnable loadItems;
    /**
     * Used both as the header text and as the category handed to the parser.
     */
    String title;
    LocationHelper loc;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geolinks_detail_layout);

        loc = new LocationHelper(this);
        // Without a fix the screen only warns and still loads, just without distances or sorting.
        if (loc.getLocation() == null)
        {
            Toast.makeText(GeolinksResourceListDetailActivity.this, getResources().getString(R.string.location_warning), Toast.LENGTH_SHORT).show();
        }
        // retrieve the category
        Bundle extras = getIntent().getExtras();
        title = extras.getString("category");
        TextView header_text = (TextView) findViewById(R.id.header_green);
        header_text.setText(title);

        m_res_items = new ArrayList<BasicResourceItem>();
        m_adapter = new ResourceListViewAdapter(this, R.layout.list_item_resource, m_res_items);

        setListAdapter(m_adapter);

        loadItems = new Runnable()
        {
            public void run()
            {
                getItems();
            }
        };
        Thread thread = new Thread(null, loadItems, "MagentoBackground");
        thread.start();
        m_ProgressDialog = ProgressDialog.show(GeolinksResourceListDetailActivity.this, "", getResources().getString(R.string.loading), true);
    }

    private Runnable returnRes = new Runnable()
    {
        public void run()
        {
            if (m_res_items != null && m_res_items.size() > 0)
            {
                m_adapter.notifyDataSetChanged();
                for (int i = 0; i < m_res_items.size(); i++)
                    m_adapter.add(m_res_items.get(i));
            }
            m_ProgressDialog.dismiss();
            m_adapter.notifyDataSetChanged();
        }
    };

    private void getItems()
    {
        // read the file
        try
        {
            InputStream is = this.getAssets().open("resources_" + YwcaApplication.get_language() + ".xml");
            m_res_items= new ArrayList<BasicResourceItem>();
            // The title goes to the parser as the category, alongside the list to receive items.
            new XmlPullParse(is, title, m_res_items);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Distances are set and the list is sorted only when a fix exists; otherwise the items
        // stay in parsed order.
        if (m_res_items != null && m_res_items.size() > 0 && loc.getLocation() != null)
        {
            for (int i = 0; i < m_res_items.size(); i++)
            {
                if (m_res_items.get(i).getLat() != null && m_res_items.get(i).getLon() != null)
                {
                    // The coordinate strings are converted to doubles here for the getDistanceTo
                    // overload that takes doubles.
                    m_res_items.get(i).setDistance(
                            loc.getDistanceTo(Double.valueOf(m_res_items.get(i).getLat()).doubleValue(),
                                    Double.valueOf(m_res_items.get(i).getLon()).doubleValue()));
                }
            }
            // Sorts by BasicResourceItem's natural ordering; items without coordinates keep
            // whatever distance they already had.
            Collections.sort(m_res_items);
        }
        runOnUiThread(returnRes);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // The detail screen looks the resource up by this name text.
        TextView view = (TextView) v.findViewById(R.id.name);
        Intent newIntent = new Intent(this, GeolinksResourceItemDetailActivity.class);
        newIntent.putExtra("header_title", view.getText().toString());
        startActivity(newIntent);
    }
}
