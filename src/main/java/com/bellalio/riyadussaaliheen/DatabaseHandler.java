/*
 * Builds and queries the app's SQLite store of books, chapters, reminders and favorites. The
 * constructor opens the writable database. If Common reports that setup has not been done, it runs
 * createDB, which executes the schema in init.sql and then fills Book, Chapter and default
 * Reminder rows from JSON assets in one transaction. Every method works through the shared db
 * field. Readers use SELECT * and read cursor columns by position, so each table's column order
 * must match the model constructor's argument order.
 */
package com.bellalio.riyadussaaliheen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bellalio.models.Book;
import com.bellalio.models.Chapter;
import com.bellalio.models.DefaultReminder;
import com.bellalio.models.Reminder;
import com.bellalio.riyadussaliheen.utils.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//All DB operations
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes getWritableDatabase call onUpgrade when it opens a file created
     * with a lower version.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "book";
    /**
     * Each line of this file is handed to execSQL on its own, so every statement must fit on a
     * single line.
     */
    private static final String DATABASE_FILENAME = "init.sql"; //This must be in assets dir.
                                                                //and sql syntax must be valid for the database type.
                                                                //i.e here,sqlite.
    private static final String JSON_FILENAME = "source.json"; //contains all contents.
    private static final String TAG = "DATABASE";

    public Context context;

    /**
     * Shared handle for every query. It is set in the constructor and reassigned in onUpgrade.
     */
    SQLiteDatabase db;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();

        // May run onUpgrade before returning. onCreate is empty, so a new file has no tables until
        // createDB runs below.
        db = this.getWritableDatabase();
        // The flag decides setup on its own, apart from whether the database file already existed.
        if(!Common.isDbSetup(context))
        {
            Log.d("DBSetup","Setting up db");
            createDB();
            // createDB catches its own exceptions, so this flag is set whether or not setup
            // completed.
            Common.setDbSetupFlag(context);
        }else
        {
            Log.d("DBSetup","Db setup already");
        }

    }
    //Tables are created in createDB from init.sql
    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    public void createDB()
    {

        try {

            InputStream stream = context.getAssets().open(DATABASE_FILENAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line = reader.readLine();
            // One line becomes one execSQL call, in file order, so tables must be created before
            // anything that depends on them.
            while (line != null) {

                db.execSQL(line);
                line = reader.readLine();
            }
            reader.close();
            stream.close();
            //insert now. Book, Chapter then
            db.beginTransaction();
            // Runs inside the transaction begun just above, so all book, chapter and reminder
            // inserts are committed together.
            addEntriesFromJSON();
            // If this call is skipped, endTransaction rolls back every row inserted by
            // addEntriesFromJSON.
            db.setTransactionSuccessful();
            db.endTransaction();


            Log.d("db", "Queries executed from file");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DBError", e.toString());
        }
    }


    /**
     * Drops only Book and Chapter and does not recreate them. Queries on those tables fail until
     * createDB runs again.
     */
    public void clearDB()
    {
        db.execSQL("DROP TABLE if EXISTS Book");
        db.execSQL("DROP TABLE  if EXISTS Chapter");

    }
    /**
     * source.json must be an array of objects, each with a title and a chapters array whose items
     * hold an id and a title. Book ids come from array position and chapter ids come from the
     * JSON.
     */
    public void addEntriesFromJSON() throws IOException, JSONException {
        //Steps: read json text, parse it
        //for each book, insert book and list of its chapters.
        String data = Common.readFile(context,JSON_FILENAME);
        JSONArray jsonArray = new JSONArray(data);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jobj = jsonArray.getJSONObject(i);
            JSONArray chaps = jobj.getJSONArray("chapters");
            // Ids are 1-based positions, so the third object becomes book 3. chapterCount is the
            // length of its chapters array.
            Book book = new Book(i+1, jobj.getString("title"),chaps.length()); //index i -->bookId
            int resultBookAdded = addBook(book);
            // addBook returns -1 when the insert fails or throws. The chapters of that book are
            // then skipped.
            if(resultBookAdded < 0)
            {
                Log.d("AddEntriesFromJSON","Error adding !");
            }else
            {
                //add chapters
                for(int j=0;j<chaps.length();j++)
                {
                    JSONObject chapObj = chaps.getJSONObject(j);
                    Chapter chapter = new Chapter(chapObj.getInt("id"),book.id,chapObj.getString("title"));
                    addChapter(chapter);
                }
            }

        }
        //default reminders
        data = Common.readFile(context,"reminders.json");
        Gson gson = new Gson();
        // Gson maps each element of reminders.json onto a DefaultReminder.
        DefaultReminder[] reminders = gson.fromJson(data, DefaultReminder[].class);

        for(int i=0;i<reminders.length ;i++)
        {
            DefaultReminder rem = reminders[i];
            // Starts from the current moment, so milliseconds keep their current value. The date
            // is today unless a weekday is set below.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, rem.hour);
            cal.set(Calendar.MINUTE,0);
            cal.set(Calendar.SECOND,0);
            // A dayOfWeek of -1 keeps today at rem.hour, even if that hour has already passed.
            if(rem.dayOfWeek != -1) {
                int dayOfWeekFuture = cal.get(Calendar.DAY_OF_WEEK);
                // Uses Calendar's numbering, where Sunday is 1 and Saturday is 7. For a Monday (2)
                // target on a Thursday (5): (2 - 5 + 7) % 7 = 4 days ahead. The same weekday gives
                // 0, which means today.
                int daysUntilNextDate = (rem.dayOfWeek - dayOfWeekFuture + 7) % 7;
                // The int day count times the long DAY_IN_MILLIS is computed as a long.
                cal.setTimeInMillis(cal.getTimeInMillis() + daysUntilNextDate * DateUtils.DAY_IN_MILLIS);
            }
            // Every default reminder is stored enabled (1) and keeps the id from the JSON.
            Reminder dbRem = new Reminder(rem.id,rem.title,cal.getTimeInMillis(),
                    rem.books,rem.chapters,1,rem.frequencyInHours,rem.dayOfWeek);
            // The result is ignored. Because the id is fixed, an insert whose id is already taken
            // returns -1 and the row is left out.
            addReminder(dbRem);
        }

    }
    /**
     * Runs during getWritableDatabase in the constructor, before the constructor assigns db. The
     * setup flag is not consulted here, so createDB runs on every upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        // Only Book and Chapter are dropped and then rebuilt from the assets. Reminder and
        // Favorites keep their rows, and default reminders whose ids are taken are not inserted.
        db.execSQL("DROP TABLE if EXISTS Book");
        db.execSQL("DROP TABLE  if EXISTS Chapter");
        // createDB uses this.db, which has no value yet when the upgrade runs from the
        // constructor, so the upgrade's handle is stored first.
        this.db = db;
        createDB();
    }



    //Get
    public Book[] getBooks()
    {
        // Columns are read as id, title and chapterCount. The array is sized from the row count,
        // and an empty table gives an empty array.
        Book[] books;

        String selectQuery = "SELECT * from Book";
        Cursor cursor = this.db.rawQuery(selectQuery,null);
        books = new Book[cursor.getCount()];
        int index = 0;
        if(cursor.moveToFirst())
        {
            do{
                Book b = new Book(cursor.getInt(0),cursor.getString(1),cursor.getInt(2));
                books[index++] = b;
            }while(cursor.moveToNext());

        }
        cursor.close();

        return books;
    }
    public Reminder[] getReminders()
    {
        return getReminders(false);
    }
    /**
     * When enabledOnly is true, only rows with enabled = 1 are returned. Columns are read in the
     * order id, title, time (long), books, chapters, enabled, frequencyInHours, dayOfWeek.
     */
    public Reminder[] getReminders(boolean enabledOnly)
    {
        Reminder[] reminders;
        String selectQuery = "SELECT * from Reminder";
        if (enabledOnly)
            selectQuery += " where enabled = 1";
        Cursor cursor = this.db.rawQuery(selectQuery,null);
        reminders = new Reminder[cursor.getCount()];
        int index = 0;
        if(cursor.moveToFirst())
        {
            do{
                Reminder r = new Reminder(cursor.getInt(0),cursor.getString(1),cursor.getLong(2),
                        cursor.getString(3), cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7));
                reminders[index++] = r;
            }while(cursor.moveToNext());

        }
        cursor.close();
        return reminders;
    }
    //Pass -1 to get all chapters
    public Chapter[] getChapters(int bookId)
    {
        // -1 leaves out the WHERE clause. Any other value is appended as a numeric bookId filter.
        String cond = "";
        if (bookId != -1)
            cond = " where bookId = " + bookId;
        Chapter[] chapters;
        String selectQuery = "SELECT * from Chapter " + cond;
        Cursor cursor = this.db.rawQuery(selectQuery,null);
        chapters = new Chapter[cursor.getCount()];
        int index = 0;
        if(cursor.moveToFirst())
        {
            do{
                Chapter b = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));
                chapters[index++] = b;
            }while(cursor.moveToNext());

        }
        cursor.close();
        return chapters;
    }
    public Chapter[] getChapters(String searchTerm)
    {
        Chapter[] chapters;
        String cond = " where title LIKE ?";
        String selectQuery = "SELECT * from Chapter " + cond;
        // The term is bound as a parameter and wrapped in %, so it matches anywhere in the title.
        // SQLite's LIKE ignores case for ASCII letters, and an empty term matches every chapter.
        Cursor cursor = this.db.rawQuery(selectQuery,new String[]{"%"+searchTerm+"%"});
        chapters = new Chapter[cursor.getCount()];
        int index = 0;
        if(cursor.moveToFirst())
        {
            do{
                Chapter b = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));
                chapters[index++] = b;
            }while(cursor.moveToNext());

        }
        cursor.close();
        return chapters;
    }
    /**
     * Returns null when no chapter has that id. If several rows match, only the first is used.
     */
    public Chapter getChapter(int chapterId)
    {
        Chapter chapter = null;
        String selectQuery = "SELECT * from Chapter where id = " + chapterId;
        Cursor cursor = this.db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {

                chapter = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));

        }
        cursor.close();
        return chapter;
    }

    //Add Operations
    public int addBook(Book book)
    {
        int resultId = -1;
        try {
            //add
            ContentValues values = new ContentValues();
            values.put("id",book.id);
            values.put("title",book.title);
            values.put("chapterCount",book.chapterCount);

            // insert returns the new rowid, or -1 on failure. The value is narrowed to int.
            resultId = (int) this.db.insert("Book", null, values);
        }catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e("DB ERROR",ex.toString());
        }
        return resultId;
    }
    public int addReminder(Reminder reminder)
    {
        int resultId = -1;
        try {
            ContentValues values = new ContentValues();
            // An id of -1 is left out of the values, so the table's default for id applies.
            if (reminder.id != -1)
                values.put("id", reminder.id);
            values.put("title", reminder.title);
            values.put("chapters", reminder.chapters);
            values.put("books", reminder.books);
            values.put("enabled", reminder.enabled);
            values.put("time", reminder.time);
            values.put("frequencyInHours", reminder.frequencyInHours);
            values.put("dayOfWeek",reminder.dayOfWeek);
            resultId = (int) this.db.insert("Reminder", null, values);
        }catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e("DB ERROR",ex.toString());
        }
        return resultId;
    }
    public int addChapter(Chapter chapter)
    {
        int resultId = -1;
        try {
            //add
            ContentValues values = new ContentValues();
            values.put("id",chapter.id);
            values.put("bookId",chapter.bookId);
            values.put("title",chapter.title);

            resultId = (int) this.db.insert("Chapter", null, values);
        }catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e("DB ERROR",ex.toString());
        }
        return resultId;
    }

    public Reminder getReminder(int reminderId) {
        Reminder reminder= null;
        String selectQuery = "SELECT * from Reminder where id = " + reminderId;
        Cursor cursor = this.db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {

                    reminder = new Reminder(cursor.getInt(0),cursor.getString(1),cursor.getLong(2),
                            cursor.getString(3), cursor.getString(4),cursor.getInt(5),cursor.getInt(6),cursor.getInt(7));

        }
        cursor.close();
        return reminder;
    }

    /**
     * bookIds is a comma-separated id list placed directly inside IN. null means any chapter.
     * Returns null when no row qualifies.
     */
    public Chapter getRandomChapterFromBooks(String bookIds) {
        Chapter chapter = null;
        String cond = "";
        if (bookIds != null)
            cond = "where bookId IN ("+bookIds+")";

        // random() orders the rows by chance and limit 1 keeps one, so each call can return a
        // different chapter.
        String selectQuery = "SELECT * from Chapter "+cond+" order by random() limit 1";
        Cursor cursor = this.db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {

            chapter = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));

        }
        cursor.close();
        return chapter;
    }


    public Chapter getRandomChapterFromChapters(String chapterIds) {
        Chapter chapter = null;
        // chapterIds is placed directly inside IN, so it must be a comma-separated list of ids.
        String selectQuery = "SELECT * from Chapter where id in ("+chapterIds+") order by random() limit 1";
        Cursor cursor = this.db.rawQuery(selectQuery,null);

        if(cursor.moveToFirst())
        {
            chapter = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));
        }
        cursor.close();
        return chapter;
    }

    public List<Book> getBooksForIds(String selectedBooks) {
        List<Book> books = new ArrayList<Book>();
        // Results come back in ascending id order. Ids that are not in the table are skipped.
        String selectQuery = "SELECT * from Book where id IN ("+selectedBooks+") order by id";
        Cursor cursor = this.db.rawQuery(selectQuery,null);

        Log.d("DATABASE","No Of Books: "+cursor.getCount());
        if (cursor.moveToFirst()) {
            do {
                Book book = new Book(cursor.getInt(0),cursor.getString(1),cursor.getInt(2));
                books.add(book);
            } while (cursor.moveToNext());
        }

        // closing cursor
        cursor.close();
        return books;
    }

    /**
     * Replaces the row by deleting and re-inserting it with the same id. If the id is -1, the
     * delete matches nothing and a new row with a fresh id is added.
     */
    public void updateReminder(Reminder currentReminder) {
        //remove existing one
        this.db.delete("Reminder","id = "+currentReminder.id,null);
        this.addReminder(currentReminder); //use new insert

    }

    public void deleteReminder(int reminderId) {
        this.db.delete("Reminder","id = "+reminderId,null);

    }


    /**
     * Returns true when the chapter was added to Favorites and false when it was removed.
     */
    public boolean toggleFavorite(int chapterId) {
      //chek if exist. delete or add. return true if added else false.

        Cursor cursor = this.db.rawQuery("Select * from Favorites where chapterId = "+chapterId,null);
        boolean resultToReturn = false;

        // No row for this chapter means it is not yet a favorite, so one row is inserted.
        // Otherwise every matching row is deleted.
        if(cursor.getCount() == 0) //insert
        {
            ContentValues values = new ContentValues();
            values.put("chapterId",chapterId);
            this.db.insert("Favorites",null,values);
            resultToReturn = true;
        }else //delete
        {
            this.db.delete("Favorites","chapterId = "+chapterId,null);

        }
        cursor.close();

       return resultToReturn;
    }

    public boolean isFavorite(int chapterId) {
        Cursor cursor = this.db.rawQuery("Select * from Favorites where chapterId = "+chapterId,null);
        boolean favorite = cursor.getCount() > 0;
        cursor.close();
        return favorite;
    }
    public Chapter[] getFavorites() {
        Chapter[] chapters;
        // An inner join, so favorites whose chapter id no longer exists in Chapter are left out.
        // No order is specified.
        String selectQuery = "SELECT Chapter.* from Chapter, Favorites where Chapter.id = Favorites.chapterId";
        Cursor cursor = this.db.rawQuery(selectQuery,null);
        chapters = new Chapter[cursor.getCount()];
        int index = 0;
        if(cursor.moveToFirst())
        {
            do{
                Chapter b = new Chapter(cursor.getInt(0),cursor.getInt(1),cursor.getString(2));
                chapters[index++] = b;
            }while(cursor.moveToNext());

        }
        cursor.close();
        return chapters;
    }
}
