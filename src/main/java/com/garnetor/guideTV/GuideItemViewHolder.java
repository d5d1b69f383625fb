/*
 * Holds one guide row's views and station name, saved as the row view's tag.
 */
package com.garnetor.guideTV;

import android.widget.ImageView;
import android.widget.TextView;

@SuppressWarnings("ALL")
public class GuideItemViewHolder {

    TextView tvTime;
    TextView tvNameGuide;
    ImageView imgWecker;
    String nameStation;
}
