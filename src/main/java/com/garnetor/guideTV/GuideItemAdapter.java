/*
 * Binds one station's list of programmes to rows that show start time and title, and reuses row
 * views through a holder stored as each row's tag. Each row's alarm icon gets a click handler that
 * acts only on a programme still in the future. If calendar access is granted, the handler calls
 * GuideSettings.addReminder. If access is missing, it parks the programme and the programme after
 * it in GuideSettings and asks the hosting activity for write access. The next row supplies the
 * event's end time, so row order matters.
 */
package com.garnetor.guideTV;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Keeps its own reference to the backing list so the click handlers can look up the neighbouring
 * programme by index.
 */
public class GuideItemAdapter extends ArrayAdapter<Guide> {

    private Context context;
    private GuideItemViewHolder guideItemViewHolder;
    private LayoutInflater inflater;
    private ArrayList<Guide> guides;
    private String nameStation;

    /**
     * The station name is copied into every holder and into the calendar title. The context must
     * be an Activity, because it is cast to one when permission has to be requested.
     */
    public GuideItemAdapter(Context context, int resource, ArrayList<Guide> guides, String nameStation) {
        super(context, resource, guides);
        this.guides = guides;
        this.context = context;
        this.nameStation = nameStation;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once. Otherwise the holder saved as the tag skips those lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_guide, null);

            guideItemViewHolder = new GuideItemViewHolder();

            guideItemViewHolder.tvTime = convertView.findViewById(R.id.tvTime);
            guideItemViewHolder.tvNameGuide = convertView.findViewById(R.id.tvNameGuide);
            guideItemViewHolder.imgWecker = convertView.findViewById(R.id.imgWecker);

            guideItemViewHolder.nameStation = nameStation;

            convertView.setTag(guideItemViewHolder);

        } else {

            guideItemViewHolder = (GuideItemViewHolder) convertView.getTag();

        }

        guideItemViewHolder.tvTime.setText(guides.get(position).getStringTimeProgram());
        guideItemViewHolder.tvNameGuide.setText(guides.get(position).getNameProgram());

        // A new listener replaces any earlier one on a recycled row, so each click refers to the
        // row's current position.
        guideItemViewHolder.imgWecker.setOnClickListener(

            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only programmes whose start is later than the current instant get a
                    // reminder. Programmes already started or finished fall through to the error
                    // toast below.
                    if(guides.get(position).getDateProgram().getTime() > GregorianCalendar.getInstance().getTimeInMillis()) {

                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());

                        String formattedTime = sdf.format(guides.get(position).getDateProgram());

                        String reminder = context.getString(R.string.reminderSet);

                        // Missing either the read or the write calendar permission takes this
                        // branch. Only write access is requested, and the answer arrives in the
                        // activity that context is cast to.
                        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

                            // remember the guide so the reminder can be added once the permission is granted
                            GuideSettings.setSelectedGuide(guides.get(position), nameStation);
                            GuideSettings.setAfterGuide(position < guides.size() - 1 ? guides.get(position + 1) : null);

                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{android.Manifest.permission.WRITE_CALENDAR},
                                    1006);

                        } else if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {

                            try {

                                // The next row's programme is passed so the event can end when it
                                // starts. The last row has no successor and passes null, which
                                // makes addReminder create a five-minute event.
                                if(position < guides.size() -1)
                                    GuideSettings.addReminder(context, guides.get(position), guides.get(position + 1), nameStation);
                                else
                                    GuideSettings.addReminder(context, guides.get(position), null, nameStation);

                                Toast.makeText(context, reminder, Toast.LENGTH_SHORT).show();

                            } catch (Exception ex) {

                                // Any exception while inserting the event or its reminder replaces
                                // the success message with the error message.
                                reminder = context.getString(R.string.reminderEr);

                                Toast.makeText(context, reminder, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        String reminder = context.getString(R.string.alarmSetEr);

                        Toast.makeText(context, reminder, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        );
        return convertView;
    }
}
