/*
 * Keeps a local SQLite table of TV stations, one row per station id with name, priority, custom
 * sort position and a favourite flag. Rows come from the SOAP call GetStations_new:
 * LoadAllStationsFromServer fills the table, LoadNewStationsFromServer appends stations missing
 * locally at the end of the custom order, and DeleteStationsFromServer removes local stations the
 * server no longer lists. The two sync methods call GuideSettings around each insert or delete so
 * its station array, sort positions and favourites follow the table. Readers parse each numeric
 * column with Integer.parseInt on its string form, and list queries return rows ordered by
 * custom_sort.
 */
package com.garnetor.guideTV;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Shared instance handed out by getInstance; the public constructor still lets callers build
	 * separate helpers, as FavStationItemAdapter does.
	 */
	private static DatabaseHelper uniqDatabase = null;
	// Database Version
	private static final int DATABASE_VERSION = 2;

	// Database Name
	private static final String DATABASE_NAME = "tv_program";

	// Stations table name
	private static final String TABLE_STATIONS = "stations";

	// Stations table column names
	private static final String KEY_ST_ID = "idStation";
	private static final String KEY_ST_NAME = "nameStation";
	private static final String KEY_ST_PRIOR = "priority";
    /**
     * Display order chosen by the user; getAllStations and getAllFavStations sort by this column.
     */
    private static final String KEY_ST_CUST_SORT = "custom_sort";
	/**
	 * Favourite flag; the favourite queries select rows where it equals '1'.
	 */
	private static final String KEY_ST_IS_FAV = "isFav";

    /**
     * Creates the shared helper on first call; synchronized so two threads cannot both see null
     * and create two instances.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (uniqDatabase == null)
            uniqDatabase = new DatabaseHelper(context);
        return uniqDatabase;

    }

	/**
	 * No file is opened here; SQLiteOpenHelper creates or upgrades tv_program on the first
	 * getReadableDatabase or getWritableDatabase call, running onCreate or onUpgrade.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// idStation is INTEGER PRIMARY KEY, so it aliases the rowid and a second insert with the
		// same id is rejected (insert returns -1) instead of adding a duplicate row.
		String CREATE_STATIONS_TABLE = "CREATE TABLE " + TABLE_STATIONS + "("
				+ KEY_ST_ID + " INTEGER PRIMARY KEY," + KEY_ST_NAME + " TEXT,"
				+ KEY_ST_PRIOR + " INTEGER,"+ KEY_ST_CUST_SORT + " INTEGER," + KEY_ST_IS_FAV + " INTEGER" + ")";
		db.execSQL(CREATE_STATIONS_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards all stored stations, including favourites and custom order;
		// the table is rebuilt empty and must be refilled from the server.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATIONS);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Leaves the stations table empty but present, with the schema from onCreate.
	 */
	public void deleteDatabase() {
		SQLiteDatabase db = this.getWritableDatabase(); //помощник баз данных
		String DROP_STATIONS_TABLE = "DROP TABLE IF EXISTS " + TABLE_STATIONS;
		db.execSQL(DROP_STATIONS_TABLE);
		onCreate(db);
	}
	
	// Adding new station
	public void addStation(Station station) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The id is written explicitly, so the row key equals the server's station id rather than
		// an assigned rowid.
		values.put(KEY_ST_ID, station.getIdStation()); 	// Получаем Id
		values.put(KEY_ST_NAME, station.toString()); 	// Получаем Name
		values.put(KEY_ST_PRIOR, station.getPriority()); 	// Получаем Priority
        values.put(KEY_ST_CUST_SORT, station.getCustomSort());
		// Stored as "1" or "0", the value the favourite queries compare against.
		values.put(KEY_ST_IS_FAV,station.IsFav() ? "1" : "0");

		// Inserting Row
		db.insert(TABLE_STATIONS, null, values);
		// The next getWritableDatabase call reopens the connection, so a bulk load reopens it once
		// per station.
		db.close(); // Закрываем соединение
	}

	// Getting single station
	public Station getStation(int id) {
        // Returns null when no row matches or when reading fails; the finally block closes the
        // cursor on every path.
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.query(TABLE_STATIONS, new String[]{KEY_ST_ID,
                            KEY_ST_NAME, KEY_ST_PRIOR, KEY_ST_CUST_SORT, KEY_ST_IS_FAV}, KEY_ST_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);
            // With no matching row moveToFirst leaves the cursor before the first row, so isNull
            // below throws and the catch returns null.
            if (cursor != null)
                cursor.moveToFirst();

            // A row whose name is NULL is also reported as missing.
            if (cursor.isNull(1)){
                return null;
            }

            // Columns follow the projection order id, name, priority, custom sort, favourite; a
            // non-numeric value makes parseInt throw and the method return null.
            return new Station(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), Integer.parseInt(cursor.getString(2)), Integer.parseInt(cursor.getString(3)), Integer.parseInt(cursor.getString(4)) != 0);
        }catch (Exception ex){return null;}
        finally {if (cursor != null) cursor.close();}
	}

	// Getting All Stations
	public ArrayList<Station> getAllStations() {
		ArrayList<Station> stationList = new ArrayList<>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_STATIONS+" ORDER BY "+KEY_ST_CUST_SORT;

		SQLiteDatabase db = this.getWritableDatabase();
		// SELECT * relies on the column order from onCreate: 0 id, 1 name, 2 priority, 3
		// custom_sort, 4 isFav.
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			// Reached only when moveToFirst found a row; an empty table yields an empty list.
			do {
				Station station = new Station();
				station.setIdStation(Integer.parseInt(cursor.getString(0)));
				station.setName(cursor.getString(1));
				station.setPriority(Integer.parseInt(cursor.getString(2)));
                station.setCustomSort(Integer.parseInt(cursor.getString(3)));
				// Any non-zero stored value counts as favourite.
				station.SetFav(Integer.parseInt(cursor.getString(4)) != 0);
				// Adding station to list
				stationList.add(station);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return station list
		return stationList;
	}

    // Getting All Favourite Stations
    public ArrayList<Station> getAllFavStations() {
        ArrayList<Station> stationFavList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_STATIONS + " WHERE "+KEY_ST_IS_FAV+" = '1'"+" ORDER BY "+KEY_ST_CUST_SORT;

        // Same row mapping as getAllStations, restricted to rows whose isFav equals '1'.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Station station = new Station();
                station.setIdStation(Integer.parseInt(cursor.getString(0)));
                station.setName(cursor.getString(1));
                station.setPriority(Integer.parseInt(cursor.getString(2)));
                station.setCustomSort(Integer.parseInt(cursor.getString(3)));
                station.SetFav(Integer.parseInt(cursor.getString(4)) != 0);
                // Adding station to list
                stationFavList.add(station);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return station list
        return stationFavList;
    }

	// Getting Stations Count
	public int getStationsCount() {
		// Row count of a full SELECT; 0 for an empty table.
		String countQuery = "SELECT  * FROM " + TABLE_STATIONS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int countStations =cursor.getCount();
		cursor.close();

		// return count
		return countStations;
	}

    // Getting Favorite Stations Count
    public int getFavStationsCount() {
        String countQuery = "SELECT  * FROM " + TABLE_STATIONS +" WHERE "+KEY_ST_IS_FAV+" = '1'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int countFavStations =cursor.getCount();
        // Besides returning the count, each call sets GuideSettings.isSetFavStations to whether at
        // least one favourite exists.
        cursor.close();

        //Determine Set Fav Stations
        if (countFavStations > 0) {GuideSettings.isSetFavStations = true;}else {GuideSettings.isSetFavStations = false;}

        // return count
        return countFavStations;
    }
	// Updating single station
	public int updateStation(Station station) {
		// Rewrites name, priority, custom sort and favourite for the row keyed by the station's
		// id; returns the number of rows changed, 0 when the id is absent.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ST_NAME, station.toString());
		values.put(KEY_ST_PRIOR, station.getPriority());
        values.put(KEY_ST_CUST_SORT, station.getCustomSort());
		values.put(KEY_ST_IS_FAV, station.IsFav());

		// updating row
		return db.update(TABLE_STATIONS, values, KEY_ST_ID + " = ?",
				new String[] { String.valueOf(station.getIdStation()) });
	}

    // Updating All Custom Sort
    public int updateCustomSortStation(Integer idStation, Integer custom_sort) {
        // Changes only the sort position; returns 1 when the id exists and 0 otherwise, since the
        // id is the primary key.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ST_CUST_SORT, custom_sort);

        // updating row
        return db.update(TABLE_STATIONS, values, KEY_ST_ID + " = ?", new String[] { String.valueOf(idStation) });
    }

    // Updating All Fav Stations
    public int updateFavStation(Integer idStation, Integer isFav) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Stored through toString, so passing 1 or 0 matches the '1' filter used by the favourite
        // queries.
        values.put(KEY_ST_IS_FAV, isFav.toString());

        // updating row
        return db.update(TABLE_STATIONS, values, KEY_ST_ID + " = ?", new String[] { String.valueOf(idStation) });
    }

	// Deleting single station
	public void deleteStation(Station station) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Only the id of the passed station is used; its other fields are ignored.
		db.delete(TABLE_STATIONS, KEY_ST_ID + " = ?",
				new String[] { String.valueOf(station.getIdStation()) });
		db.close();
	}

	//Загрузка всех станций из интернета и заполнение базы
	public void LoadAllStationsFromServer() {
		SoapObject soStationsList;
        // Each property of the response is one station row: index 0 id, 2 name, 3 priority; index
        // 1 is not read. A null response leaves the table unchanged.
        soStationsList = WebService.invokeStations("GetStations_new");
		if(soStationsList!=null) {
			for (int i = 0; i < soStationsList.getPropertyCount(); i++) {
				SoapObject tableRowData = (SoapObject)soStationsList.getProperty(i);
				int idStat = Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(0)).toString());
				String nameStat = ((SoapPrimitive) tableRowData.getProperty(2)).toString();
				int priorityStat = Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(3)).toString());

				// The server position becomes the initial custom sort, so the first listed station
				// gets 0, and every station starts as non-favourite.
				addStation(new Station(idStat, nameStat, priorityStat, i, false));
			}
		}
	}

	public void LoadNewStationsFromServer(Context context) {
		int idStation;
		String Name;
		int Priority;
		SoapObject soStationsList;
        soStationsList = WebService.invokeStations("GetStations_new");

		if(soStationsList!=null) {
			for (int i = 0; i < soStationsList.getPropertyCount(); i++) {	//цикл по списку станций с сервера
				SoapObject tableRowData = (SoapObject) soStationsList.getProperty(i);
				idStation = Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(0)).toString());
				Name = ((SoapPrimitive) tableRowData.getProperty(2)).toString();
				Priority = Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(3)).toString());
				// A null from getStation, whether the row is missing or reading failed, is treated
				// as a new station.
				if (getStation(idStation) == null) {
					// New stations go to the end: with 12 stored rows the new one gets custom sort
					// 13.
					int customSort = getStationsCount() + 1;
                    // The list is handed to GuideSettings before the insert, so it does not yet
                    // contain the new station when updateDtbSortStations runs.
                    GuideSettings.setStationArray(getAllStations());
					addStation(new Station(idStation, Name, Priority, customSort, false));
					GuideSettings.updateDtbSortStations(customSort, Priority, context, idStation);
				}
			}
		}
	}

    /**
     * Removes each local station whose id no longer appears in the server list; a null server
     * response deletes nothing.
     */
    public void DeleteStationsFromServer(Context context) {
        int idStation;
        SoapObject soStationsList;
        soStationsList = WebService.invokeStations("GetStations_new");
        // Snapshot of the local rows taken once; the loop walks this list while rows are deleted
        // from the table.
        ArrayList<Station> mystations= getAllStations();
        if (soStationsList != null) {
            for (int j = 0; j < mystations.size(); j++) {	//Меняется длинна массива значит проходиться в цикле по локальному массиву
                boolean hasFound = false;
                // Scans the whole server list for this local id; hasFound stays false only when no
                // server row matches.
                for (int i = 0; i < soStationsList.getPropertyCount(); i++) {	//цикл по списку станций с сервера
                    SoapObject tableRowData = (SoapObject) soStationsList.getProperty(i);
                    idStation = Integer.parseInt(((SoapPrimitive) tableRowData.getProperty(0)).toString());
                    if (idStation == getStation(mystations.get(j).idStation).getIdStation()){
                        hasFound = true;
                    }
                }
                if (!hasFound){
                    // Size of the snapshot, which does not shrink as rows are deleted.
                    int localLength = mystations.size();
                    GuideSettings.setStationArray(mystations);
                    // The station's custom sort and the list size go to GuideSettings with id 0
                    // before the row itself is deleted.
                    GuideSettings.updateDtbSortStations(getStation(mystations.get(j).idStation).getCustomSort(), localLength, context, 0);
                    deleteStation(getStation(mystations.get(j).idStation));
                    // After each deletion the favourites still in the table are pushed to
                    // GuideSettings.
                    GuideSettings.UpdateFavStations(getAllFavStations());
                }
            }
        }
    }
}
