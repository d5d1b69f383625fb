/*
 * Fills list rows with station icons and names. getView reuses the recycled row or inflates a new
 * one, then reads the station from the same list it handed to the base adapter. It sets the image
 * and the text only when the row contains those views.
 */
package com.garnetor.guideTV;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class StationItemAdapter extends ArrayAdapter<Station>{

public StationItemAdapter(Context context, int resource, ArrayList<Station> items)
{
	super(context, resource, items);
	this.stations = items;
}

private ArrayList<Station> stations;

@Override
public View getView(int position, View convertView, ViewGroup parent)
{
	View v = convertView;
	
	
	if (v == null) {

        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = vi.inflate(R.layout.list_item_station, null);

    }

    Station i = stations.get(position);

    if (i != null) {

            ImageView iv = v.findViewById(R.id.channel_image);
            TextView tv = v.findViewById(R.id.tv);

            if (iv != null) {
            	// Looks up a drawable named after the station id, so id 12 gives icon_12.
            	// getIdentifier returns 0 when no such resource exists, and default_icon is used
            	// instead.
            	int icon_id = getContext().getResources().getIdentifier("icon_"+Integer.toString(i.getIdStation()),"drawable",getContext().getPackageName());
            	if(icon_id == 0)
            		icon_id = getContext().getResources().getIdentifier("default_icon","drawable",getContext().getPackageName());
            	    
            	iv.setImageResource(icon_id);
            	// The description is the station name plus _icon, so a station named News gets
            	// News_icon.
            	iv.setContentDescription(i.toString()+"_icon");
            	
            }
            
            if(tv != null)
            {
            	tv.setText(i.toString());
            }
    }
    

    return v;
     

}

}
