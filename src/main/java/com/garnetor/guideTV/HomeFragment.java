/*
 * Shows the station list on the home screen. onCreateView refreshes the network flag, records the
 * screen size class, shows the banner ad unless the user is premium, and shows the progress bar.
 * Every onResume starts a background task that aligns the local station table with the web
 * service's count, then fills the list on the main thread. Tapping a station opens
 * ResultSwipeFragment for it. The view, context and station list are static fields, so all
 * instances share them.
 */
package com.garnetor.guideTV;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    static View rootView;
    static Context context;
    DatabaseHelper db;
    static ArrayList<Station> myStations;
    private static ListView lv;
    private static ProgressBar pgsBar;
    private static AdView adView;
    private static AdRequest adRequest;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        context = getActivity();

        GuideSettings.getInstance();

        // Called here so isConnectedToInternet is current before onResume starts the task that
        // reads it.
        GuideSettings.haveNetworkConnection(context);

        // Masking keeps only the size class bits of screenLayout: small, normal, large or xlarge.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        GuideSettings.setScreenSize(screenSize);

        adView = rootView.findViewById(R.id.adView);
        // Also assigns GuideSettings' preferences handle as a side effect.
        if (!GuideSettings.getIsPremium(context)) {
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
        }

        pgsBar = rootView.findViewById(R.id.pBar);

        showProgressbar(true);

        return rootView;
    }

    private void showProgressbar(boolean isShow) {

        if (isShow) {
            pgsBar.setVisibility(View.VISIBLE);
        } else {
            pgsBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the platform fragment manager because MyAlertDialogFragment extends
     * android.app.DialogFragment, not the androidx class.
     */
    void showDialog() {
        MyAlertDialogFragment newFragment = MyAlertDialogFragment.newInstance();
        newFragment.show(getActivity().getFragmentManager(), "dialog");
    }

    /**
     * Error dialog shown when offline with an empty station table. Its only button finishes the
     * hosting activity.
     */
    public static class MyAlertDialogFragment extends DialogFragment {

        public static MyAlertDialogFragment newInstance() {
            return new MyAlertDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.con_error))
                    .setMessage(getString(R.string.con_message))
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    getActivity().finish();
                                }
                            })
                    .create();
        }
    }

    /**
     * Runs the station sync off the main thread; onPostExecute then builds the list on the main
     * thread.
     */
    private class AsyncCallUpdateDatabase extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            db = DatabaseHelper.getInstance(context);

            // sync the local station table with the number of stations on the server
            if (GuideSettings.isConnectedToInternet) {
                // An empty table triggers a full load, and a count below WebService's triggers
                // loading only new stations. A count above it clears the database and reloads
                // everything. Equal counts leave the table as it is.
                if (db.getStationsCount() == 0) {
                    db.LoadAllStationsFromServer();
                } else if (db.getStationsCount() < WebService.getCountTable("GetCountStations_new")) {
                    db.LoadNewStationsFromServer(context);
                } else if (db.getStationsCount() > WebService.getCountTable("GetCountStations_new")) {
                    db.deleteDatabase();
                    db.DeleteStationsFromServer(context);
                    db.LoadAllStationsFromServer();
                }
                db.close();
            } else {
                // With no stored stations there is nothing to list. The dialog is posted to the UI
                // thread because this code runs in the background.
                if (db.getStationsCount() == 0) {
                    getActivity().runOnUiThread(() -> showDialog());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            myStations = new ArrayList<>();

            db = DatabaseHelper.getInstance(context);

            // When any favourites exist, they become the displayed list and are cached in
            // GuideSettings. Otherwise all stations are shown and the favourites flag is cleared.
            // The full list is cached either way.
            if (db.getFavStationsCount() > 0) {
                myStations = db.getAllFavStations();
                GuideSettings.setFavStationArray(myStations);
            } else {
                myStations = db.getAllStations();
                GuideSettings.isSetFavStations = false;
            }

            GuideSettings.setStationArray(db.getAllStations());

            lv = rootView.findViewById(R.id.lvStations);

            StationItemAdapter sia = new StationItemAdapter(context, R.layout.list_item_station, myStations);

            if (lv != null) {
                lv.setAdapter(sia);
                // The tapped position indexes straight into myStations because the adapter was
                // built from that list. The station's id, name and position go to
                // ResultSwipeFragment, which replaces the container and is added to the back stack
                // so Back returns here.
                lv.setOnItemClickListener((parent, view, position, id) -> {
                    ResultSwipeFragment rs = new ResultSwipeFragment();

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    Bundle bundle = new Bundle();
                    bundle.putInt("idStationFragment", myStations.get(position).getIdStation());
                    bundle.putString("nameStationFragment", myStations.get(position).toString());
                    bundle.putInt("positionFragment", position);
                    rs.setArguments(bundle);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.container, rs);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                });
            }

            showProgressbar(false);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // A new task is created each time because an AsyncTask instance can run only once. The
        // progress bar stays visible until onPostExecute hides it.
        new AsyncCallUpdateDatabase().execute();

        showProgressbar(true);
    }

    @Override
    public void onPause(){

        // Forwards the pause to the ad view before the fragment itself pauses.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy(){

        // Releases the ad view before the fragment is destroyed.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }
}
