package com.garnetor.guideTV;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * Turns a list of Station objects into rows showing a station icon, name and favourite checkbox.
 * Rows are recycled through a FavStationViewHolder kept in each view's tag, and a checkbox click
 * flips the station's favourite flag and writes the whole station back through
 * DatabaseHelper.updateStation. checkBoxState records the last clicked state per position.
 */
public class FavStationItemAdapter extends ArrayAdapter<Station> {
    private ArrayList<Station> stations;
    /**
     * Holder of the row bound most recently; each getView call reassigns it.
     */
    FavStationViewHolder favStationViewHolder;
    private LayoutInflater inflater;    //для раздувания ListView
    boolean[] checkBoxState;

    public FavStationItemAdapter(Context context, int textViewResourceId,ArrayList<Station> stations) {
        super(context, textViewResourceId, stations);
        this.stations = stations;
        inflater = LayoutInflater.from(context);
        // Sized once from the list given here, so it covers only positions that existed at
        // construction.
        checkBoxState = new boolean[stations.size()];
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.list_item_fav_station, null);
            favStationViewHolder = new FavStationViewHolder();
            favStationViewHolder.photo = v.findViewById(R.id.drag_handle);
            favStationViewHolder.name = v.findViewById(R.id.tv);
            favStationViewHolder.checkBox = v.findViewById(R.id.chbIsFav);
            v.setTag(favStationViewHolder);

        } else {
            favStationViewHolder = (FavStationViewHolder) v.getTag();
        }

        int currentStationID = stations.get(position).getIdStation();
        // Icon lookup by name: station 42 maps to drawable icon_42; getIdentifier returns 0 when
        // no such drawable exists, which selects default_icon.
        int resId = getContext().getResources().getIdentifier("icon_" +
                Integer.toString(currentStationID), "drawable", getContext().getPackageName());
        if (resId == 0){
            resId = getContext().getResources().getIdentifier("default_icon", "drawable", getContext().getPackageName());
        }
        final Drawable drawable = getContext().getResources().getDrawable(resId);

        favStationViewHolder.photo.setImageDrawable(drawable);
        favStationViewHolder.name.setText(stations.get(position).toString());
        // The checkbox shows the stored flag each time the row is bound, so a recycled view does
        // not keep the previous row's state.
        favStationViewHolder.checkBox.setChecked(stations.get(position).IsFav());

        //Событие нажатия на чекбокс
        favStationViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            //Свзяь с БД
            DatabaseHelper db = new DatabaseHelper(getContext());

            //Действие на клик checkBox
            @Override
            public void onClick(View v) {
                // position is the value captured when this listener was attached during the row's
                // latest bind, so the click acts on the station shown.
                if (((CheckBox) v).isChecked()){
                    checkBoxState[position] = true;
                }else {
                    checkBoxState[position] = false;
                }
                // The model flag is flipped from its own previous value, then the full station row
                // is rewritten in the database.
                stations.get(position).ToggleFav();
                //Обновление IsFav в БД
                db.updateStation(stations.get(position));
            }
        });
        return v;
    }
}
