/*
 * Binds each on-air program to a list row. In portrait the row shows the station icon, the program
 * name, an elapsed-of-total text and a progress bar. In landscape the name view instead becomes a
 * bar whose width matches the program's length and whose left margin matches its start time. Both
 * are scaled to the hour window that getMinHour and getMaxHour compute over the whole list, so all
 * rows line up on one shared timeline.
 */
package com.garnetor.guideTV;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class OnGoingGuideItemAdapter extends ArrayAdapter<OnGoingGuide>{
	 
	   private ArrayList<OnGoingGuide> guides;
	 
	   public OnGoingGuideItemAdapter(Context context, int textViewResourceId, ArrayList<OnGoingGuide> guides) {
	       super(context, textViewResourceId, guides);
	       this.guides = guides;
	   }
	 
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
	       View v = convertView;
	 
	       // Inflates a row only when the list offers no recycled view to reuse.
	       if (v == null) {
	           LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	           v = vi.inflate(R.layout.list_item_on_going_guide, null);
	       }
	 
	       OnGoingGuide g = guides.get(position);
	 
	       if (g != null) {
	    	   ImageView iv = v.findViewById(R.id.channel_image);
	    	   TextView tvProgram = v.findViewById(R.id.tvGuide);
	    	   TextView tvProgress = v.findViewById(R.id.tvGuideProgress);
	    	   ProgressBar pb = v.findViewById(R.id.pbGuide);
	               
	           if (iv != null)
	           {
	        	   // Looks for a drawable named icon_ followed by the station id. getIdentifier
	        	   // returns 0 when none exists, and the default icon is used then.
	        	   int kodIkony = getContext().getResources().getIdentifier("icon_" + Integer.toString(g.getIdStation()), "drawable", getContext().getPackageName());
	        	   iv.setImageResource(kodIkony == 0 ? getContext().getResources().getIdentifier("default_icon", "drawable", getContext().getPackageName()) : kodIkony);
	        	   iv.setContentDescription(g.toString() + "_icon");
	           }
	          
	           float deviceWidth = GuideSettings.getWidthtDevice(getContext());
	           
	           if (tvProgram != null) {
	        	   if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	        	   {
	        		   // Longer names are cut to 17 characters plus three dots, 20 in total.
	        		   if (g.getNameProgram().length() > 20)
	        			   tvProgram.setText(g.getNameProgram().substring(0, 17) + "...");
	        		   else
	        			   tvProgram.setText(g.getNameProgram());
	        		   // Recomputed for every row over the whole list, which also overwrites the
	        		   // static min and max in OnGoingGuide.
	        		   int minHour = OnGoingGuide.getMinHour(guides);
	        		   int maxHour = OnGoingGuide.getMaxHour(guides);
	        		   
	        		   float diff = maxHour - minHour;
	        		   float aktTime = 0.0f;
	        		   
	        		   if (diff > 0) //aby min vzdy bol mensi ako max tym padom diff je velky aspon 1
	        		   {
	        			   // Fraction of the window the program covers: with min 18 and max 23,
	        			   // diff is 5, and a 90 minute program gives 90 / 300 = 0.3.
	        			   aktTime = g.getCelkovyCas() / (diff * 60);
	        		   }
	        		   else
	        		   {
	        			   float a = maxHour + 24; //ak by to je vacsi ako min(napr. 22:10 a 00:20 a potrebujem 00:00)
	        			   aktTime = g.getCelkovyCas() / ((a - minHour) * 60);  
	        		   }
	        		   
	        		   // Usable timeline width: device width minus 60 pixels and both horizontal
	        		   // margins.
	        		   float widthOfProgram = (deviceWidth - 60.0f - 2 * getContext().getResources().getDimension(R.dimen.activity_horizontal_margin));
	        		   tvProgram.setWidth(Math.round((aktTime * widthOfProgram)));
	        		   
	        		   LinearLayout.LayoutParams params;
	        		   
	        		   Date dateProgram = g.getDateProgram();
	        		   float actHour = dateProgram.getHours() + dateProgram.getMinutes() / 60.0f;
	           
	        		   // Start offset on the same scale: a start at 19:30 gives actHour 19.5, and
	        		   // with min 18 and diff 5, xPos is 1.5 / 5 = 0.3 of the width.
	        		   float xPos = (widthOfProgram * (actHour - minHour) / (diff > 0 ? diff : maxHour + 24 - minHour)); //zisti kde by mal zacat na uspodade v potrebnych sirkach
	        		   params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	               
	        		   params.setMargins((Math.round(xPos)), 0,0,0);
	               
	        		   tvProgram.setLayoutParams(params);
	                }
	        	   else
	        	   {
	        		   tvProgram.setText(g.getNameProgram());
	               
	        		   //PROGRESS BAR
	        		   tvProgress.setText(g.getOnGoingInfo(getContext()));
	        		   // Elapsed over total minutes as a percentage, so 30 of 120 gives 25. The
	        		   // float cast keeps the division from truncating to zero.
	        		   pb.setProgress(Math.round((((float)g.getPrebiehajuciCas()/g.getCelkovyCas()) * 100)));
	        	   }
	           }
	       }
	 
	       return v;
	 
	 
	   }
}
