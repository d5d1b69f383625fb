/*
 * Shows every stored station in a drag-sortable list whose adapter reads the station array kept in
 * GuideSettings, not a list of its own. A drop hands both positions to
 * GuideSettings.updateSortStations and then redraws. On pause it asks the database for the
 * favourite count so that the next screen sees the current ticks.
 */
package com.garnetor.guideTV;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;

public class FavStationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fav_stations, container, false);

        Context context = getActivity();

        // every station in custom order; updateSortStations reorders this same list
        GuideSettings.setStationArray(DatabaseHelper.getInstance(context).getAllStations());

        // The adapter takes the array back from GuideSettings, not the local query result, so it
        // shows the list that updateSortStations reorders.
        FavStationItemAdapter adapter = new FavStationItemAdapter(context, R.layout.list_item_fav_station, GuideSettings.getStationArray());

        DragSortListView lv = rootView.findViewById(R.id.lvFavStations);
        lv.setAdapter(adapter);
        // from and to are list positions; moving 2 to 0 turns Alpha, Beta, Gamma into Gamma,
        // Alpha, Beta.
        lv.setDropListener((from, to) -> {
            GuideSettings.updateSortStations(from, to, context);
            // Redraw after the order is saved, or the rows keep showing the old order.
            adapter.notifyDataSetChanged();
        });

        return rootView;
    }

    @Override
    public void onPause() {
        // refreshes GuideSettings.isSetFavStations, which On air now reads
        DatabaseHelper.getInstance(getActivity()).getFavStationsCount();

        super.onPause();
    }
}
