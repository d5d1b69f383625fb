/*
 * Shows a TV program guide inside a ViewPager and picks its layout from the screen size class
 * given by GuideSettings.getScreenSize(). On small and normal screens each page is a list fragment
 * holding one station's guide for the selected date. On large and xlarge screens the pager has a
 * single page with a grid of every station's guide, fetched in one call and scrolled to the chosen
 * station. The outer fragment fills the static myStations and items in onCreateView, before the
 * adapter builds any page, and the nested fragments read them. boundedPosition, today and gridView
 * are also static and shared the same way. The prev and next day buttons move the shared date in
 * GuideSettings and then start a new AsyncTask load.
 */
package com.garnetor.guideTV;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

 public class ResultSwipeFragment extends Fragment {
	
	/**
	 * The hosting activity, set on every onCreateView; it is used to open the database and show
	 * the help toast.
	 */
	static Context context; 
	
	static int idStation; 
	static String nameStation;
	
	
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	
	/**
	 * Number of stations in myStations. getCount and the Last button use it as the page count and
	 * the last index.
	 */
	static int items=0;
	/**
	 * Assigned only by PlaceholderFragmentGrid's onPostExecute; the First and Last buttons scroll
	 * it on large and xlarge screens.
	 */
	static GridView gridView;
	/**
	 * Midnight of the current day, rewritten by each placeholder fragment's onCreate. Load tasks
	 * compare it with GuideSettings.getActualDate() to choose the plain or the day-specific web
	 * service call.
	 */
	static Date today;
	
	/**
	 * Index of the station currently shown. It is updated on page selection, restored in onResume,
	 * and used by grid fragments to pick the station and the scroll target.
	 */
	static int boundedPosition=0;
	
	static Bundle mySavedInstanceState;
	/**
	 * Backing list for every page: the favorite stations when at least one exists, otherwise all
	 * stations.
	 */
	private static ArrayList<Station> myStations;
	DatabaseHelper db; 
	
	/**
	 * Kept static because onResume looks up the pager from it again.
	 */
	static View rootView;
	
	public ResultSwipeFragment(){}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 rootView = inflater.inflate(R.layout.fragment_result_activity_swipe, container, false);
		 // runs again after an orientation change too, as the new view's buttons need their listeners
			context=getActivity();
			mySavedInstanceState = savedInstanceState;
			 
			//set first Fav station true or false
			db = new DatabaseHelper(context);
			// The flag is computed only while it is still null, so later runs keep the first
			// result even if the favorite count changes.
			if(GuideSettings.isSetFavStations==null){
				GuideSettings.getInstance();
				if(db.getFavStationsCount()>0){
					GuideSettings.isSetFavStations=true;
				}else{
					GuideSettings.isSetFavStations=false;
				}
				
			}
				
				
			// Create the adapter that will return a fragment for each station page.
			mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
			
			// Set up the ViewPager with the sections adapter.
			mViewPager = rootView.findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			
			
			// Records the selected page so that onResume can return to it and a grid page knows
			// which station to scroll to.
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){ 
				            @Override
				            public void onPageScrollStateChanged(int state) {
				            }
				            @Override
				            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				            }
				            @Override
				            public void onPageSelected(int position) {
				            boundedPosition=position;
				            }
				});
			// If both queries return empty lists, items is 0 and small screens get a pager with no
			// pages.
			if(db.getFavStationsCount()>0){
				myStations=db.getAllFavStations();
				GuideSettings.setFavStationArray(myStations);
			}else{
				myStations=db.getAllStations();
			}
			// items must be set here, before the pager asks the adapter for its count on the next
			// layout.
			items=myStations.size();
			
			Button btnFirst = rootView.findViewById(R.id.first);
			// On large and xlarge screens the pager has only page 0, so the grid has to be
			// scrolled to the first station; on other sizes only the page changes.
			btnFirst.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				int num =GuideSettings.getScreenSize();
			    switch (num){
			    case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    	 gridView.smoothScrollToPosition(0);
			    	 gridView.smoothScrollToPosition(0);
			    	 break;
			    case Configuration.SCREENLAYOUT_SIZE_XLARGE :
			    	 gridView.smoothScrollToPosition(0);
			    	 break;
			    }
			    mViewPager.setCurrentItem(0);
			  }
			});
			
			Button btnLast = rootView.findViewById(R.id.last);
			// Mirrors the First button, using index items-1, which is the last station in
			// myStations.
			btnLast.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
			    int num =GuideSettings.getScreenSize();
			    switch (num){
			    case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    	 gridView.smoothScrollToPosition(items-1);
			    	 gridView.smoothScrollToPosition(items-1);
			    	 break;
			    case Configuration.SCREENLAYOUT_SIZE_XLARGE :
			    	 gridView.smoothScrollToPosition(items-1);
			    	 break;

			    }
			    mViewPager.setCurrentItem(items-1);
			  }
			});
			
			// The arguments must contain idStationFragment, nameStationFragment and
			// positionFragment; getArguments() returning null would fail here.
			Bundle bundle=this.getArguments();
			idStation = bundle.getInt("idStationFragment");
			nameStation = bundle.getString("nameStationFragment");
			int positionFragment = bundle.getInt("positionFragment");
			if(savedInstanceState==null) boundedPosition = positionFragment; //after an orientation change keep the station shown
			// On large screens getCount is 1, so any positionFragment above 0 is out of the
			// pager's range; the station choice instead reaches the grid through boundedPosition.
			mViewPager.setCurrentItem(positionFragment, true);
			
			//Help Toast
			 int num =GuideSettings.getScreenSize();
			// Small, normal and unknown sizes get the swipe hint, while large and xlarge get the
			// scroll hint.
			String s_help="";
			 switch (num){
			 case Configuration.SCREENLAYOUT_SIZE_SMALL:
				 s_help=getString(R.string.help_swipe);
			    	break;
			 case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				 s_help=getString(R.string.help_swipe);
				 break;
			 case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    	 s_help=getString(R.string.help_scroll);
			    	 break;
			 case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				 s_help=getString(R.string.help_scroll);
				 break;
			    default:
			    	s_help=getString(R.string.help_swipe);
				}
			// The toast appears only on first creation, not when the fragment is rebuilt from
			// saved state.
			if(savedInstanceState==null) Toast.makeText(context,s_help, Toast.LENGTH_LONG).show();
	return rootView;
	}
	
	@Override
	public void onResume(){
	    super.onResume();
	 
	    // A new adapter is set on every resume, and the pager is then moved back to the station
	    // held in boundedPosition.
	    mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		
		// Set up the ViewPager with the sections adapter.
		mViewPager = rootView.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		
		mViewPager.setCurrentItem(boundedPosition, true);
		
		// Resets the shared date through setActualDate when at least one whole day lies between it
		// and the current time.
		if(GuideSettings.getDateDiff(GuideSettings.getActualDate(), new Date(), TimeUnit.DAYS)>0){ //ak je zmena dna
			GuideSettings.setActualDate();
		}
			
	}
	
	
	/**
	 * Both the page count and the page type depend on the screen size class, so the pager has one
	 * page per station or one grid page.
	 */
	public class SectionsPagerAdapter extends FragmentStatePagerAdapter { // (Like FragmentPagerAdapter, this class will keep only the current and near-by fragments in memory)
		
		
		public SectionsPagerAdapter(FragmentManager fm) { 
			super(fm);
		}

		
		/**
		 * On large and xlarge screens the only position is 0, so the grid is built from the
		 * station at boundedPosition instead. For example, with boundedPosition 5 the single page
		 * gets station 5's id and name. Every other size uses the station at position.
		 */
		@Override
		public Fragment getItem(int position) { 
			//get len jeden
			int num =GuideSettings.getScreenSize();
			 switch (num){
			 case Configuration.SCREENLAYOUT_SIZE_SMALL:
				 
			    	 return PlaceholderFragment.newInstance(position,myStations.get(position).getIdStation(),myStations.get(position).toString());
			 case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				 
				return PlaceholderFragment.newInstance(position,myStations.get(position).getIdStation(),myStations.get(position).toString());
			 case Configuration.SCREENLAYOUT_SIZE_LARGE:
			    	 return PlaceholderFragmentGrid.newInstance(myStations.get(boundedPosition).getIdStation(),myStations.get(boundedPosition).toString());
			 case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				return PlaceholderFragmentGrid.newInstance(myStations.get(boundedPosition).getIdStation(),myStations.get(boundedPosition).toString());	 
			    	
			 }
			 return PlaceholderFragment.newInstance(position,myStations.get(position).getIdStation(),myStations.get(position).toString());
			
		}

		/**
		 * Returns items for small, normal and unknown sizes, and 1 for large and xlarge, to match
		 * getItem.
		 */
		@Override
		public int getCount() {
			int num =GuideSettings.getScreenSize();
			 switch (num){
			 case Configuration.SCREENLAYOUT_SIZE_SMALL:
				 return items;
			    case Configuration.SCREENLAYOUT_SIZE_NORMAL :
			    	 return items;
			    case Configuration.SCREENLAYOUT_SIZE_LARGE :
			    	 return 1;
			    case Configuration.SCREENLAYOUT_SIZE_XLARGE :
			    	 return 1;
			 }
			return items;
		} 

	}

	/**
	 * One page of the phone layout: a list of one station's programs for the date stored in
	 * GuideSettings.
	 */
	public static class PlaceholderFragment extends ListFragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		
		
		/**
		 * Raw SOAP reply, written by doInBackground on the worker thread and read by
		 * onPostExecute.
		 */
		SoapObject guide;
		TextView tvNameStation;
		AsyncCallWS task;
		int idStation;
		String nameStation;
		ListView lv ;
		
		

		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber,int idStation,String nameS) {
			//update news of this concrete station
			PlaceholderFragment fragment = new PlaceholderFragment();
			// These keys are the ones onCreate reads back.
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			args.putInt("idStationFragment", idStation);
			args.putString("nameStationFragment", nameS);
			fragment.setArguments(args); //Supply the construction arguments for this fragment.
			
			return fragment;
		}
		
		public PlaceholderFragment(){}

		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			Bundle bundle=this.getArguments();
			idStation = bundle.getInt("idStationFragment");
			nameStation=bundle.getString("nameStationFragment");
			// Truncates the current time to midnight by formatting it as yyyy-MM-dd and parsing it
			// back. For example, 14:35 becomes 00:00 of the same day in the default time zone.
			Date m_today = new Date();
        	SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String s_today = sfd.format(m_today);
            try {
				m_today = sfd.parse(s_today);
				today=m_today;
			} catch (ParseException e) {
				// On a parse failure the current instant is used, time included, so it will not
				// equal a midnight date.
				today= new Date();
			}
		}
		
		

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			lv=getListView();
			
			// The load starts only once the activity exists, and each page starts one task of its
			// own.
			task = new AsyncCallWS();
			task.execute();
		}

		
		
		/*
		 * Async task class to load the guide from the web service
		 */
		private class AsyncCallWS extends AsyncTask<String, Void, Void> {
			/**
			 * Shadows the fragment's lv field and is set again in onPostExecute.
			 */
			private ListView lv;
			/**
			 * Each task has its own list, so a new task started for another day begins empty.
			 */
			ArrayList<Guide> myGuide = new ArrayList<Guide>();
			
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(String... params) {
				// ak je danes tak standardne
				if(GuideSettings.getActualDate().compareTo(today)==0){
					
					// compareTo returning 0 means the exact same millisecond, so this branch runs
					// only when the stored date equals today's midnight.
					guide = WebService.invokeGuide(idStation,"GetGuide_new");
				}else{ //ak zmena dna inak
					
					guide = WebService.invokeGuide(idStation,GuideSettings.getActualDate(),"GetGuideDay_new");
				}
				
				return null;
			}

			
			@Override
			protected void onPostExecute(Void result) {
				
				try{
					
					// The list is filled only when a connection exists and the list view is
					// available. Otherwise a dialog that cannot be cancelled offers OK, which
					// opens NavigationActivity.
					if(GuideSettings.haveNetworkConnection(getActivity())&&(getListView()!=null)){
					
						lv = getListView();
					if (guide != null) {
						//replace SoapObject with an ArrayList of Guide objects
						for (int i = 0; i < guide.getPropertyCount(); i++) {
							// Each entry is a SOAP object whose property 1 is a yyyy-MM-ddTHH:mm
							// timestamp and whose property 3 is the program name.
							SoapObject s = (SoapObject) guide.getProperty(i);
							
							Date dReceived = null;
					    	try {
					    		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US);
					    		String dateReceived = ((SoapPrimitive) s.getProperty(1)).toString();
								// The first 16 characters end at the minutes, which drops seconds
								// and anything after them. If parsing fails, dReceived stays null
								// and the entry is still added.
								dReceived = sfd.parse(dateReceived.substring(0,16));
							} catch (ParseException e) {
							}

							
							String nameProgram = ((SoapPrimitive) s.getProperty(3)).toString();
							Guide g = new Guide(idStation, dReceived, nameProgram);
							myGuide.add(g);
							
						}
						
						
						if(getActivity()!=null&&myGuide!=null&&nameStation!=null){
							GuideItemAdapter guit = 
								new GuideItemAdapter(getActivity(), R.layout.list_item_guide, myGuide, nameStation);
							
							lv.setAdapter(guit);
							
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Uri.encode leaves spaces unescaped and replaceAll then turns
									// them into '+', so "Star Wars" becomes the query "Star+Wars".
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.csfd.cz/hledat/?q="+Uri.encode(myGuide.get(position).getNameProgram(), " ").replaceAll(" ", "+")));
									startActivity(intent);
									
								}
							}); 
							
						}
						
					}
				}else{
				
						AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
				        // Setting Dialog Title
				        alertDialog.setTitle(getString(R.string.con_error));
				        // Setting Dialog Message
				        alertDialog.setMessage(getString(R.string.con_message));
				        alertDialog.setCancelable(false);
				     // Setting OK Button
				        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				                	Intent i = new Intent(getActivity(), NavigationActivity.class);
				    				startActivity(i);
				                	
				                }
				        });
				        // Showing Alert Message
				        alertDialog.show();
					
					
				}
				}catch(IllegalStateException e){
					// Reached when getListView throws because the content view does not exist yet;
					// onDestroyView then clears lv.
					onDestroyView();
				}
			}
			

		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_pager_list,
					container, false);
			
			// The header shows the station name and, on the next line, the shared date as day,
			// month and weekday.
			CharSequence actualDate = DateFormat.format("dd.MM. EEEE",GuideSettings.getActualDate());
			tvNameStation = rootView.findViewById(R.id.tvNameStation);
			tvNameStation.setText(nameStation+"\n"+"("+actualDate+")");
			
			ImageButton ibtnNext = rootView.findViewById(R.id.btnNextDay);
            // Moves the shared date forward, starts a new load and updates the header at once,
            // before the load finishes.
            ibtnNext.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	GuideSettings.plusDay();
                	AsyncCallWS task= new AsyncCallWS(); 
        			task.execute();
        			updateViewName();
                }
            });
			ImageButton ibtnPrew = rootView.findViewById(R.id.btnPrevDay);
            // Same as the next-day button, but it moves the shared date back one day.
            ibtnPrew.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	GuideSettings.minusDay();
                	AsyncCallWS task= new AsyncCallWS(); 
        			task.execute();
        			updateViewName();
                	
                }
            });
			
			return rootView;
		}
		@Override
		public void onDestroyView() {
			// Drops the reference to the list so that a late task does not keep the old view.
			lv=null;
			super.onDestroyView();
		}
		/**
		 * Rewrites the header from the current shared date; both day buttons call it.
		 */
		private void updateViewName(){
			CharSequence actualDate = DateFormat.format("dd.MM. EEEE",GuideSettings.getActualDate());
			tvNameStation.setText(nameStation+"\n"+"("+actualDate+")");
		}
	}
	
	/**
	 * The tablet layout: one grid showing the guides of all stations in myStations for the shared
	 * date.
	 */
	public static class PlaceholderFragmentGrid extends Fragment{
		
		private static final String ARG_SECTION_NUMBER = "section_number";

		SoapObject guide;
		TextView tvNameStation;
		Context context;
		GuideGridAdapter myAdapter;
		
		/* INTS */
		int idStation;
		int fragNum; // frag Num
		/* *** */
		
		/* STRINGS */
		String nameStation;
		/* *** */
		/* VIEWS */
		ListView lv;
		View layoutView;
		/* *** */
		
		Boolean wasUsedWebservice;
		/**
		 * Returns a new instance of this fragment for the given station.
		 */
		public static PlaceholderFragmentGrid newInstance(int idStation,String nameS) { // with parameters
			//update news of this concrete station
			PlaceholderFragmentGrid fragment = new PlaceholderFragmentGrid();
			Bundle args = new Bundle();
			// Stores the current boundedPosition, not a pager position, because this fragment
			// always sits at page 0.
			args.putInt(ARG_SECTION_NUMBER, boundedPosition);
			args.putInt("idStationFragment", idStation);
			args.putString("nameStationFragment", nameS);
			fragment.setArguments(args); //Supply the construction arguments for this fragment.
			return fragment;
		}
		
		public PlaceholderFragmentGrid(){}
		
		@Override
		public void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			Bundle bundle=this.getArguments();
			idStation = bundle.getInt("idStationFragment");
			nameStation=bundle.getString("nameStationFragment");
			Date m_today = new Date();
        	SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String s_today = sfd.format(m_today);
            try {
				m_today = sfd.parse(s_today);
				today=m_today;
			} catch (ParseException e) {
				today= new Date();
			}
            // Kept so that onPostExecute can build its dialog and start NavigationActivity.
            context=getActivity();
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			layoutView = inflater.inflate(R.layout.fragment_pager_list, container, false);
			
			// Every creation of the view starts a fresh fetch of the full guide.
			new AsyncCallWS().execute();
			
			return layoutView;
		}
		 	@Override
	        public void onDestroyView() {
	            lv = null;
	            super.onDestroyView();
	        }
		 	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
				
				@Override
				protected void onPreExecute() {
				}

				@Override
				protected Void doInBackground(String... params) {
						// Uses the same midnight comparison as the list page, but fetches all
						// stations in one call.
						if(GuideSettings.getActualDate().compareTo(today)==0){ //if today is day with news
							guide = WebService.invokeFullGuide("GetFullGuide_new");
						}else{
							guide = WebService.invokeFullGuideDay(GuideSettings.getActualDate(),"GetFullGuideDay_new");
						}
					
					return null;
				}

				
				@Override
				protected void onPostExecute(Void result) {
										
								// Guides
										CharSequence actualDate = DateFormat.format("dd.MM. EEEE",GuideSettings.getActualDate());
										// Assigns the shared static gridView so that the outer
										// First and Last buttons can scroll it.
										gridView = layoutView.findViewById(R.id.gdGuides);
										myAdapter = new GuideGridAdapter(getActivity(),guide,myStations);
										gridView.setAdapter(myAdapter);
										tvNameStation = layoutView.findViewById(R.id.tvDate);
										tvNameStation.setText("("+actualDate+")");
										
										// Positions 0 to 2 are left without scrolling.
										if(boundedPosition>2) //smooth scroll to position
											gridView.smoothScrollToPosition(boundedPosition);
									
								
								ImageButton ibtnNext = layoutView.findViewById(R.id.btnNextDay);
					            // The day listeners are rebound after each load.
					            ibtnNext.setOnClickListener(new View.OnClickListener() {
					                public void onClick(View v) {
					                	GuideSettings.plusDay();
					                	// execute returns before doInBackground runs, so the
					                	// adapter built next still holds the previous guide. The
					                	// grid is refreshed again when this task's onPostExecute
					                	// sets its own adapter.
					                	new AsyncCallWS().execute();
					                	wasUsedWebservice=null;
					                	GuideGridAdapter myAdapter = new GuideGridAdapter(getActivity(),guide,myStations);
												gridView.setAdapter(myAdapter);
												myAdapter.notifyDataSetChanged();
					                	updateViewName();
					                }
					            });
								
								
								ImageButton ibtnPrew = layoutView.findViewById(R.id.btnPrevDay);
					            ibtnPrew.setOnClickListener(new View.OnClickListener() {
					                public void onClick(View v) {
					                	GuideSettings.minusDay();
					                	new AsyncCallWS().execute();
					                	wasUsedWebservice=null;
					                	GuideGridAdapter myAdapter = new GuideGridAdapter(getActivity(),guide,myStations);
										gridView.setAdapter(myAdapter);
										myAdapter.notifyDataSetChanged();
					                	updateViewName();
					                	
					                }
					            });
								
							try{
							// The grid is already set up before this network check; without a
							// connection the same blocking dialog as the list page is shown, using
							// the stored context.
							if(!GuideSettings.haveNetworkConnection(context)){
							//show alert
							AlertDialog alertDialog = new AlertDialog.Builder(context).create();
					        // Setting Dialog Title
					        alertDialog.setTitle(context.getString(R.string.con_error));
					        // Setting Dialog Message
					        alertDialog.setMessage(context.getString(R.string.con_message));
					        alertDialog.setCancelable(false);
					     // Setting OK Button
					        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					                	Intent i = new Intent(context, NavigationActivity.class);
					    				context.startActivity(i);
					                	
					                }
					        });
					        // Showing Alert Message
					        alertDialog.show();
					        
							}
							}catch(IllegalStateException e){
									// An IllegalStateException from the dialog code is handled by
									// clearing lv through onDestroyView.
									onDestroyView();
							}
							
						
				}
				

			}

		
		@Override
		public void onResume(){
			
			super.onResume();
		}
		/**
		 * Shows only the date, because the grid itself names the stations.
		 */
		private void updateViewName(){
			CharSequence actualDate = DateFormat.format("dd.MM. EEEE",GuideSettings.getActualDate());
			tvNameStation.setText("("+actualDate+")");
		}
		
		 
	}
	
		}
