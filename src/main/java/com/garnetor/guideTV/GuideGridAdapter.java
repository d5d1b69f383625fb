package com.garnetor.guideTV;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GuideGridAdapter extends BaseAdapter {
    private  Context context;  //объект context используется для получения доступа к системному сервису
    SoapObject guide;
    private final ArrayList<Station> myStations;
    static Date today;

    public GuideGridAdapter(Context context, SoapObject guide, ArrayList<Station> stations) {
        this.context = context;
        this.myStations = stations;
        this.guide = guide;

        Date currentDateAndTime = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        //Get current Date
        try {
            today = simpleDateFormat.parse(simpleDateFormat.format(currentDateAndTime));
        }catch (ParseException ex){
            today = new Date();
        }
    }

    @Override
    public int getCount() {
        return myStations.size();
    }

    @Override
    public Object getItem(int position) {
        return myStations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //для раздувания ListView
        LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final GridItemHolder gridItemHolder = new GridItemHolder(); //Наш внутренний класс для хранения данных ListView

        // создадим XML интерфейс для ячейки GridView и вытащим ссылки на его элементы
        View vizetka = inflater.inflate(R.layout.grid_item, null);
        // Сопоставляем данные с нашим внутренним классом
        gridItemHolder.tvNameStation = vizetka.findViewById(R.id.tvNameStation);
        gridItemHolder.lv = vizetka.findViewById(android.R.id.list);
        gridItemHolder.context = context;

        // выводим название станции в текущей позиции
        gridItemHolder.tvNameStation.setText(myStations.get(position).toString());

        //Получаем ID станции
        gridItemHolder.idStation = myStations.get(position).getIdStation();
        //Не даём родителю перехватывать касания по ListView
        gridItemHolder.lv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        if (guide != null) {
            //Заливаем в объект GuideForIdStation данные Guide по текущей ID станции, проходясь в цикле по всему Guide.
            gridItemHolder.setGuideForIdStation(guide);
            //Инициализируем мои адаптеры для ListView программ
            gridItemHolder.guideArrayAdapter = new GuideItemAdapter(gridItemHolder.context, R.layout.list_item_guide,
                    gridItemHolder.myGuide, myStations.get(position).toString());
            //устанавливаем адаптер в listView2
            gridItemHolder.lv.setAdapter(gridItemHolder.guideArrayAdapter);
            gridItemHolder.guideArrayAdapter.notifyDataSetChanged();
            //обрастаем меткой
            vizetka.setTag(gridItemHolder);

        }
        return vizetka;
    }
    //Начало Внутренний класс
    static class GridItemHolder {

        Date tempDateGuide;
        boolean stop;
        Context context;
        TextView tvNameStation;
        ListView lv;
        int idStation;
        SoapObject tableRowData;
        String tempNameGuide = "";

        //Адаптер для ListView
        GuideItemAdapter guideArrayAdapter;

        //Список данных для ListView
        ArrayList<Guide> myGuide;

        public void setGuideForIdStation(SoapObject guide) {
            /*Очищаем массив,
              пробегаемся по всему списку программ,
              в myGuide вносим данные текущей станции,
              выставляем stop*/
            myGuide = new ArrayList<>();//Очищаем массив
            for (int i = 0; i < guide.getPropertyCount(); i++) { //цикл по списку программ
                tableRowData = (SoapObject) guide.getProperty(i);
                if (idStation == Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(0)).toString())) {
                    stop = true;
                    try {
                        tempDateGuide = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(((SoapPrimitive) tableRowData.getProperty(1)).toString().substring(0,16));
                    }catch (ParseException e){
                        tempDateGuide = null;
                    }
                    tempNameGuide = ((SoapPrimitive) tableRowData.getProperty(3)).toString();
                    myGuide.add(new Guide(idStation, tempDateGuide, tempNameGuide));
                } else {
                    if(idStation != Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(0)).toString())
                            && stop){
                        break;
                    }
                }
            }
            // обработчик нажатия на элемент списка
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // добавим обработку события
                @Override
                public void onItemClick(AdapterView<?> viewgroup, View v, int pos, long l) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.csfd.cz/hledat/?q=" + Uri.encode(myGuide.get(pos).getNameProgram(), " ").replaceAll(" ", "+")));
                    context.startActivity(intent);
                }
            });
        }
    }
    //Конец Внутренний класс
}
