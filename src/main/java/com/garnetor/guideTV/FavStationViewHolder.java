package com.garnetor.guideTV;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one favourite-station row's icon, name and checkbox so recycled rows skip lookups.
 */
public class FavStationViewHolder {
    ImageView photo;
    TextView name;
    CheckBox checkBox;  //Определяем переменную CheckBox
}
