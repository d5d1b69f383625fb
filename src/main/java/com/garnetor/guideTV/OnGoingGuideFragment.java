/*
 * Shows the programs that are on air now in a list, fetched from a SOAP web service on a
 * background task. In landscape it also draws a vertical line that marks the current time within
 * the programs' hour window. onCreateView first decides whether only favourite stations are shown.
 * It then either warns about a missing connection or starts AsyncCallWS, and shows the progress
 * bar. doInBackground stores the raw response; onPostExecute parses it into OnGoingGuide objects,
 * sorts them, binds OnGoingGuideItemAdapter and hides the progress bar. context, rootView and
 * pgsBar are static, so they refer to the most recently created view.
 */
package com.garnetor.guideTV;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OnGoingGuideFragment extends Fragment{

	static Context context;
	ListView lv;
	int widthFragment, heightFragment;
	private static ProgressBar pgsBar;
	TextView tvMinHour, tvMaxHour;
	static View rootView;
	SoapObject onGoingGuide;
	DatabaseHelper db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_on_going_guide, container, false);
		context = getActivity();
		
		//ak este nie je nastavene spustanie len pri obl. fav. a mam nejake v db, tak nastavim spustanie 
		if (GuideSettings.isSetFavStations == null)
		{
			GuideSettings.getInstance();
			
			db = new DatabaseHelper(context);
			
			if (db.getFavStationsCount() > 0)
				GuideSettings.isSetFavStations = true; 
			else
				GuideSettings.isSetFavStations = false;
		}
		
		// Without a connection no request is made, and the non-cancelable dialog's only way out is
		// OK, which replaces this fragment in R.id.container with HomeFragment.
		if (GuideSettings.haveNetworkConnection(context) == false)
		{
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		    alertDialog.setTitle(getString(R.string.con_error));
		    alertDialog.setMessage(getString(R.string.con_message));
		    alertDialog.setCancelable(false);
		    alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
		            new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int which) {
		            	  HomeFragment fragment_home = new HomeFragment();
		            	  getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment_home).commit();
		              }
		            });
		    alertDialog.show();
		}
		else
		{
			new AsyncCallWS().execute();
		}
		// These lookups come after the task is started, but onPostExecute is delivered on the main
		// thread after onCreateView returns, so lv, the sizes and pgsBar are set by then.
		lv = rootView.findViewById(R.id.lvOnGoingGuide);
		this.widthFragment = GuideSettings.getWidthtDevice(context);
		this.heightFragment = GuideSettings.getHeightDevice(context);
		pgsBar = rootView.findViewById(R.id.pBar);
		showProgressbar(true);
        return rootView;
	}
	
	/**
	 * Method is used to show/hide progress
	 * 
	 * @param show (true/false. True shows the progress and false hides it)
	 */
	private void showProgressbar(boolean show) {
		if (show)
			pgsBar.setVisibility(View.VISIBLE);
		else 
			pgsBar.setVisibility(View.INVISIBLE);
	}
	
	
	//pri zlom net. pripojeni, vypise hlasku a nasledne prida home fragment
	void showDialog() 
	{
	    // Shows the same connection-error dialog as onCreateView, but hosted in a DialogFragment
	    // managed by the activity's fragment manager.
	    MyAlertDialogFragment newFragment = MyAlertDialogFragment.newInstance();
	    newFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	public static class MyAlertDialogFragment extends DialogFragment {

	    public static MyAlertDialogFragment newInstance() {
	        return new MyAlertDialogFragment();
	    }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        return new AlertDialog.Builder(getActivity())
	                .setTitle(getString(R.string.con_error))
	                .setMessage(getString(R.string.con_message))
	                .setPositiveButton("OK",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int whichButton) {
	                        	HomeFragment fragment_home = new HomeFragment();
			            	    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment_home).commit();
	                        }
	                    }
	                )
	                .create();
	    }
	}
	
	private class AsyncCallWS extends AsyncTask<String, Void, Void>
    {
		/**
		 * Filled in onPostExecute and read again by the item click listener to find the tapped
		 * program by its position.
		 */
		ArrayList<OnGoingGuide> myGuide = new ArrayList<OnGoingGuide>();
		
        @Override
        protected Void doInBackground(String... params)
        {     	
        	// Runs off the main thread and only stores the response in the outer field;
        	// onPostExecute skips parsing when it is null.
        	onGoingGuide = WebService.invokeOnGoingGuide("GetOnGoingGuide_new");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
        	// The connection is checked again after the request; without one, the same error
        	// dialog is shown instead of the list.
        	if (GuideSettings.haveNetworkConnection(context))
        	{
	        	if (lv != null && onGoingGuide != null)
	        	{
	        		db = new DatabaseHelper(context);
	        		
	        		Date endDate = null;
	        		// Each property is one program row; the positions read below are 0 station id,
	        		// 1 station name, 2 start, 3 end, 4 program name, 6 elapsed minutes and 7
	        		// total minutes.
	        		for (int i = 0; i < onGoingGuide.getPropertyCount(); i++)
	        		{
	        			SoapObject obj = (SoapObject)onGoingGuide.getProperty(i);
	        			
	        			int idStation = Integer.parseInt(((SoapPrimitive)obj.getProperty(0)).toString());
	        			
	        			//ak je nastavene len spustanie obl. fav. a stanica je fav. alebo nastavene zle vsetky st.
	        			if ((GuideSettings.isSetFavStations && db.getStation(idStation).IsFav()) || GuideSettings.isSetFavStations == false)
	        			{
	        				int prebiehajuciCas = Integer.parseInt(((SoapPrimitive)obj.getProperty(6)).toString());
	        				int celkovyCas = Integer.parseInt(((SoapPrimitive)obj.getProperty(7)).toString());
	        				
	        				Date startDate;
	        				try {
	        					// Only the first 16 characters are parsed, that is the date, 'T',
	        					// hours and minutes, so seconds and any zone suffix are dropped.
	        					// If parsing fails, the start becomes null.
	        					startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse((((SoapPrimitive)obj.getProperty(2)).toString()).substring(0, 16));
	        					endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse((((SoapPrimitive)obj.getProperty(3)).toString()).substring(0, 16));
	        				} catch (ParseException e) {
	        					startDate = null;
	        				}
	        			
	       			
	        				String nameProgram = ((SoapPrimitive)obj.getProperty(4)).toString();
	        				String nameStation = ((SoapPrimitive)obj.getProperty(1)).toString();
	        			
	        				// The sort key comes from the station's record in the database, so the
	        				// list follows the stored station order.
	        				myGuide.add(new OnGoingGuide(idStation, startDate, nameProgram, nameStation, endDate, prebiehajuciCas, celkovyCas, db.getStation(idStation).getCustomSort()));
	        			}
	        		}
	        		// Orders by idCustomSort through OnGoingGuide.compareTo before the adapter is
	        		// bound.
	        		Collections.sort(myGuide);	
	       			
	        		OnGoingGuideItemAdapter dataAdapter = new OnGoingGuideItemAdapter(context, R.layout.list_item_guide, myGuide);
	            	lv.setAdapter(dataAdapter);
	            	
	            	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// Opens a web search for the tapped program. Uri.encode is told to
							// leave spaces unencoded, and replaceAll then turns them into '+'.
							Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.csfd.cz/hledat/?q=" + Uri.encode(myGuide.get(position).getNameProgram(), " ").replaceAll(" ", "+")));
							
							startActivity(intent);
						}
		        		
					});
	            
	            	// The hour labels and time line belong to landscape only, and getMinHour and
	            	// getMaxHour throw on an empty list, so both conditions are needed.
	            	if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !myGuide.isEmpty())
	            	{
	            		ListView lv1 = rootView.findViewById(R.id.lvOnGoingGuide);
	            	
	            		tvMinHour = rootView.findViewById(R.id.tvMinHour);
	            		int minHour = OnGoingGuide.getMinHour(myGuide);
	            		tvMinHour.setText(String.valueOf(minHour) + ":00 h");
	            	
	            		float height = GuideSettings.getHeightDevice(context);
	            	
	            		tvMaxHour = rootView.findViewById(R.id.tvMaxHour);
	            		int maxHour = OnGoingGuide.getMaxHour(myGuide);
	            		tvMaxHour.setText(String.valueOf(maxHour) + ":00 h");
	            	
		            	ImageView iv = rootView.findViewById(R.id.ivLine);
		            	// The bitmap is sized to the whole device and attached to the ImageView
		            	// before drawing, so the line drawn below lands in the image that is
		            	// shown.
		            	Bitmap bitmap = Bitmap.createBitmap(OnGoingGuideFragment.this.widthFragment, OnGoingGuideFragment.this.heightFragment, Bitmap.Config.ARGB_8888);
		            	Canvas canvas = new Canvas(bitmap);
		            	iv.setImageBitmap(bitmap);
	            	
		            	Paint paint = new Paint();
		            	paint.setColor(getResources().getColor(R.color.startGreen));
		            	paint.setStrokeWidth(5);

		            	// Divides the hours since minHour by the window span. When maxHour is not
		            	// above minHour, the window crosses midnight and 24 is added: min 22 and
		            	// max 1 give a span of 3.
		            	float progress = (GuideSettings.getActualTime() - minHour) / (maxHour > minHour ? maxHour - minHour : maxHour + 24 - minHour);
		            	
		            	// Vertical line at that fraction of the list's width, shifted by its left
		            	// padding, from y 20 down to the device height minus two vertical margins.
		            	canvas.drawLine(Math.round(progress * lv1.getWidth()) + lv1.getPaddingLeft(), 20, Math.round(progress * lv1.getWidth()) + lv1.getPaddingLeft(), Math.round(height - getResources().getDimension(R.dimen.activity_vertical_margin) * 2.0f), paint);
	            	}
	        	}
        	}
        	else
        	{
        		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        	    alertDialog.setTitle(getString(R.string.con_error));
        	    alertDialog.setMessage(getString(R.string.con_message));
        	    alertDialog.setCancelable(false);
        	    alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
        	            new DialogInterface.OnClickListener() {
        	              public void onClick(DialogInterface dialog, int which) {
        	            	  HomeFragment fragment_home = new HomeFragment();
        	            	  getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment_home).commit();
        	              }
        	            });
        	    alertDialog.show();
        	}
        	// Reached on both branches, so the spinner is hidden even when the connection failed.
        	showProgressbar(false);
        }

        @Override
        protected void onPreExecute() {}
        
    }
}
