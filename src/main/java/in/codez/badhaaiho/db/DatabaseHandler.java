/*
 * Keeps a local SQLite copy of wedding events and gallery media in two tables linked by
 * fld_event_id, through Android's SQLiteOpenHelper. The helper creates the tables on first open
 * and drops and recreates them when DATABASE_VERSION rises. Each insert or delete opens the
 * database, writes one statement and closes it. The read methods query through the helper's cached
 * connection and leave it open, closing only their cursors. Rows carry no keys, so the same event
 * or media item inserted twice is stored twice and returned twice.
 */
package in.codez.badhaaiho.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.codez.badhaaiho.server_response.EventList;
import in.codez.badhaaiho.server_response.GallaryMediaList;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    //Database Name
    private static final String DATABASE_NAME = "badhaai_ho_db";
    //Database Version
    private static final int DATABASE_VERSION = 1;
    //Table Name
    private static final String TABLE_EVENTS = "tbl_events";
    private static final String TABLE_MEDIA = "tbl_images";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Neither table has a primary key or UNIQUE constraint, and every column is TEXT, so ids
        // are stored and compared as strings.
        String CREATE_EVENTS_TABLE = "CREATE TABLE " + TABLE_EVENTS +
                "(" +
                "fld_event_id TEXT,"+
                "fld_event_name TEXT"+
                ")";

        String CREATE_MEDIA_TABLE = "CREATE TABLE " + TABLE_MEDIA +
                "(" +
                "fld_media_id TEXT,"+
                "fld_event_id TEXT,"+
                "fld_media_type TEXT,"+
                "fld_media_link TEXT,"+
                "fld_media_caption TEXT"+
                ")";
        db.execSQL(CREATE_EVENTS_TABLE);
        db.execSQL(CREATE_MEDIA_TABLE);

    }

    /**
     * Runs when DATABASE_VERSION is raised above the stored version; both tables are dropped and
     * rebuilt empty, so all events and media must be inserted again afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA);
        // Create tables again
        onCreate(db);
    }

    /**
     * Inserting events List
     */
    public void createEvents(EventList events) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fld_event_id",events.getEventId());
        values.put("fld_event_name",events.getEventName());
        // insert returns -1 on failure, which is ignored here; a null getter value is stored as
        // SQL NULL.
        db.insert(TABLE_EVENTS, null, values);
        // After this close, the next getWritableDatabase call on this helper opens a fresh
        // connection.
        db.close(); // Closing database connection
    }

    public void createMedia(GallaryMediaList gallaryMediaList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fld_media_id",gallaryMediaList.getMediaId());
        values.put("fld_event_id",gallaryMediaList.getEventId());
        values.put("fld_media_type",gallaryMediaList.getWeddingMediaType());
        // The gallery item's media value is stored in fld_media_link; getAllMedia and getSubMedia
        // read it back through setGallaryMedia.
        values.put("fld_media_link",gallaryMediaList.getGallaryMedia());
        values.put("fld_media_caption", gallaryMediaList.getCaption());
        db.insert(TABLE_MEDIA, null, values);
        db.close(); // Closing database connection
    }


    // Getting all media
    public List<GallaryMediaList> getAllMedia() {
        List<GallaryMediaList> mediaLists = new ArrayList<>();
        // Column order in this SELECT fixes the indexes 0 to 4 read below; reordering it requires
        // changing the getString calls too.
        String selectQuery =  "SELECT " +
                "fld_media_id, fld_event_id, fld_media_type, fld_media_link, fld_media_caption" +
                " FROM " + TABLE_MEDIA;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try{
            // On an empty table moveToFirst returns false, so the method returns an empty list
            // rather than null.
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    GallaryMediaList gallaryMediaList = new GallaryMediaList();
                    gallaryMediaList.setMediaId(cursor.getString(0));
                    gallaryMediaList.setEventId(cursor.getString(1));
                    gallaryMediaList.setWeddingMediaType(cursor.getString(2));
                    gallaryMediaList.setGallaryMedia(cursor.getString(3));
                    gallaryMediaList.setCaption(cursor.getString(4));

                    mediaLists.add(gallaryMediaList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            // Any query or read error is logged and swallowed; rows already added are still
            // returned, so a failure can look like a shorter list.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return mediaLists; // return  list
    }

    // Getting the media of one event
    public List<GallaryMediaList> getSubMedia(String event_id) {
        List<GallaryMediaList> mediaLists = new ArrayList<>();
        // The event id is bound to the ? placeholder, so its text is never spliced into the SQL;
        // only rows whose fld_event_id equals it exactly as text are returned.
        String selectQuery =  "SELECT " +
                "fld_media_id, fld_event_id, fld_media_type, fld_media_link, fld_media_caption" +
                " FROM " + TABLE_MEDIA+" WHERE fld_event_id=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(selectQuery, new String[]{event_id});
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    GallaryMediaList gallaryMediaList = new GallaryMediaList();
                    gallaryMediaList.setMediaId(cursor.getString(0));
                    gallaryMediaList.setEventId(cursor.getString(1));
                    gallaryMediaList.setWeddingMediaType(cursor.getString(2));
                    gallaryMediaList.setGallaryMedia(cursor.getString(3));
                    gallaryMediaList.setCaption(cursor.getString(4));

                    mediaLists.add(gallaryMediaList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return mediaLists; // return  list
    }



    // Delete a single media entry
    public void removeSingleMedia(String media_id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes every row with this media id, including duplicates created by repeated
        // createMedia calls.
        database.execSQL("DELETE FROM " + TABLE_MEDIA + " WHERE fld_media_id = ?", new Object[]{media_id});
        database.close();
    }



    // Getting all events
    public List<EventList> getAllEvents() {
        List<EventList> eventLists = new ArrayList<>();
        // The query has no ORDER BY, so the list order is whatever order SQLite returns the rows
        // in.
        String selectQuery =  "SELECT " +
                "fld_event_id, fld_event_name" +
                " FROM " + TABLE_EVENTS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try{
            cursor = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    EventList eventList = new EventList();
                    eventList.setEventId(cursor.getString(0));
                    eventList.setEventName(cursor.getString(1));
                    eventLists.add(eventList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return eventLists; // return  list
    }

    /**
     * Returns the number of rows in tbl_events, duplicates included, which matches
     * getAllEvents().size() when that read succeeds.
     */
    public int getGroupCount()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT fld_event_id from " + TABLE_EVENTS, null);
        int listingCount = c.getCount();
        c.close();
        return  listingCount;
    }
}
