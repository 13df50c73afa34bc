/*
 * Defines the local SQLite schema for location lists (country, state, district, sub-district) and
 * master lists (crops, categories, varieties, units, practices, quality grades, payment modes),
 * and builds or rebuilds it through Android's SQLiteOpenHelper. Table and column names are public
 * constants, so other code can query with the same strings the CREATE statements use. The first
 * getReadableDatabase or getWritableDatabase call runs onCreate when no database file exists, or
 * onUpgrade when the stored version is below DATABASE_VERSION. onUpgrade drops all eleven tables
 * and then calls onCreate, so a version bump discards every stored row.
 */
package com.jalrelia.buyerapp.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    // DATABASE Name & VERSION
    private static final String DATABASE_NAME = "spice_buyer_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file
     * stored at a lower version is opened; for example, a device holding version 1 is rebuilt from
     * scratch.
     */
    private static final int DATABASE_VERSION = 2;

    // TABLE NAMES
    public static final String COUNTRY_TABLE = "country_table";
    public static final String STATE_TABLE = "state_table";
    public static final String DIST_TABLE = "dist_table";
    public static final String SUB_DIST_TABLE = "SUB_dist_table";
    public static final String CROP_QUALITY_TABLE = "crop_quality_table";
    public static final String PAYMENT_MODE_TABLE = "payment_mode_table";
    public static final String CROP_VARIETY_TABLE = "crop_variety_table";
    public static final String MASTER_CROP_CATEGORY_TABLE = "master_crop_category_table";
    public static final String MASTER_UNIT_TABLE = "master_unit_table";
    public static final String MASTER_CROP_TABLE = "master_crop_table";
    public static final String MASTER_CROP_PRACTICE_TABLE = "master_crop_practice_table";

    //Master Crop Practice COLUMN
    public static final String MASTER_CROP_PRACTICE_ROW_ID = "master_crop_practice_row_id";
    public static final String MASTER_CROP_PRACTICE_ID = "master_crop_practice_id";
    public static final String MASTER_CROP_PRACTICE_NAME = "master_crop_practice_name";

    //Master Crop COLUMN
    public static final String MASTER_CROP_ROW_ID = "_id";
    public static final String MASTER_CATEGORY_ID = "master_category_id";
    public static final String MASTER_CROP_ID = "master_crop_id";
    public static final String MASTER_CROP_NAME = "master_crop_name";

    //Master Crop Category COLUMN
    public static final String MASTER_CROP_CATEGORY_ROW_ID = "_id";
    public static final String MASTER_CROP_CATEGORY_ID = "master_crop_category_id";
    public static final String MASTER_CROP_CATEGORY_NAME = "master_crop_category_name";

    // Crop Variety COLUMN
    public static final String VARIETY_ROW_ID = "variety_row_id";
    public static final String VARIETY_ID = "variety_id";
    public static final String VARIETY_NAME = "variety_name";
    /**
     * Links a variety to a crop by id, but the CREATE statement declares no foreign key for it,
     * unlike the district and sub-district links.
     */
    public static final String VARIETY_CROP_ID = "crop_id";

    // Quality Table COLUMN
    public static final String QUALITY_ID = "quality_id";
    public static final String QUALITY_NAME = "quality_name";

    // Payment Mode Table COLUMN
    public static final String MODE_ID = "mode_id";
    public static final String MODE_NAME = "mode_name";

    //Master Unit Table Column
    public static final String MASTER_UNIT_ROW_ID = "master_unit_row_id";
    public static final String MASTER_UNIT_ID = "master_unit_id";
    public static final String MASTER_UNIT_NAME = "master_unit_name";

    // Country TABLE COLUMN
    public static final String COUNTRY_ID = "country_id";
    public static final String COUNTRY_NAME = "country_name";

    // State TABLE COLUMN
    public static final String STATE_ID = "_id";
    public static final String STATE_NAME = "name";
    public static final String STATE_STATUS = "status";
    public static final String STATE_CODE = "code";

    // DIST TABLE COLUMN
    public static final String DIST_ID = "_id";
    public static final String DIST_NAME = "name";
    public static final String DIST_STATUS = "status";
    /**
     * Declared in CREATE_DIST_TABLE as a foreign key to state_table(_id); SUB_DIST_DISTRICT_ID
     * links sub-districts to dist_table(_id) the same way.
     */
    public static final String DIST_STATE_ID = "state_id";

    // SUB DIST TABLE COLUMN
    public static final String SUB_DIST_ID = "_id";
    public static final String SUB_DIST_NAME = "name";
    public static final String SUB_DIST_STATUS = "status";
    public static final String SUB_DIST_DISTRICT_ID = "dist_id";


    // CREATE TABLE
    private static final String CREATE_COUNTRY_TABLE = "CREATE TABLE " + COUNTRY_TABLE + "(" + COUNTRY_ID + " VARCHAR(100) PRIMARY KEY , " + COUNTRY_NAME + " VARCHAR(100));";

    /**
     * The state table reuses the country_id column name to give each state a text link to a
     * country. Its integer _id is not declared a primary key, so repeated ids are accepted; the
     * same holds for the district and sub-district tables.
     */
    private static final String CREATE_STATE_TABLE = "CREATE TABLE " + STATE_TABLE + "(" + STATE_ID + " INTEGER, " + STATE_NAME + " VARCHAR(255)," + STATE_STATUS + " VARCHAR(255)," + STATE_CODE + " VARCHAR(255)," + COUNTRY_ID + " VARCHAR(255));";

    //Create Master Crop Practice Table
    private static final String CREATE_MASTER_CROP_PRACTICE_TABLE = "CREATE TABLE " + MASTER_CROP_PRACTICE_TABLE +
            "(" + MASTER_CROP_PRACTICE_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MASTER_CROP_PRACTICE_ID + " INTEGER," + MASTER_CROP_PRACTICE_NAME + " VARCHAR(100));";

    //Create Master Crop Table
    private static final String CREATE_Master_CROP_TABLE = "CREATE TABLE " + MASTER_CROP_TABLE +
            "(" + MASTER_CROP_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MASTER_CATEGORY_ID + " INTEGER," + MASTER_CROP_ID + " INTEGER," + MASTER_CROP_NAME + " VARCHAR(100));";

    //Create Master Crop Category Table
    private static final String CREATE_Master_CROP_CATEGORY_TABLE = "CREATE TABLE " + MASTER_CROP_CATEGORY_TABLE +
            "(" + MASTER_CROP_CATEGORY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MASTER_CROP_CATEGORY_ID + " INTEGER," + MASTER_CROP_CATEGORY_NAME + " VARCHAR(100));";

    //Create Master Entry Unit Table
    private static final String CREATE_Master_UNIT_TABLE = "CREATE TABLE " + MASTER_UNIT_TABLE +
            "(" + MASTER_UNIT_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MASTER_UNIT_ID + " INTEGER," + MASTER_UNIT_NAME + " VARCHAR(100));";

    // CREATE CROP VARIETY TABLE
    private static final String CREATE_CROP_VARIETY_TABLE = "CREATE TABLE " + CROP_VARIETY_TABLE +
            "(" + VARIETY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + VARIETY_ID + " INTEGER," + VARIETY_NAME + " VARCHAR(100), " + VARIETY_CROP_ID + " INTEGER);";

    // CREATE CROP QUALITY TABLE
    private static final String CREATE_CROP_QUALITY_TABLE = "CREATE TABLE " + CROP_QUALITY_TABLE + "(" + QUALITY_ID + " VARCHAR(100) PRIMARY KEY , " + QUALITY_NAME + " VARCHAR(100));";

    // CREATE PAYMENT MODE TABLE
    private static final String CREATE_PAYMENT_MODE_TABLE = "CREATE TABLE " + PAYMENT_MODE_TABLE + "(" + MODE_ID + " VARCHAR(100) PRIMARY KEY , " + MODE_NAME + " VARCHAR(100));";

    // TABLE QUERY TO CREATE DIST TABLE
    private static final String CREATE_DIST_TABLE = "CREATE TABLE " + DIST_TABLE + "(" + DIST_ID + " INTEGER, "
            + DIST_NAME + " VARCHAR(255)," + DIST_STATUS + " VARCHAR(255)," + DIST_STATE_ID + " INTEGER, FOREIGN KEY(" + DIST_STATE_ID + ") REFERENCES " + STATE_TABLE + "(" + STATE_ID + "));";

    // TABLE QUERY TO CREATE SUB DIST TABLE
    private static final String CREATE_SUB_DIST_TABLE = "CREATE TABLE " + SUB_DIST_TABLE + "(" + SUB_DIST_ID + " INTEGER, "
            + SUB_DIST_NAME + " VARCHAR(255)," + SUB_DIST_STATUS + " VARCHAR(255)," + SUB_DIST_DISTRICT_ID + " INTEGER, FOREIGN KEY(" + SUB_DIST_DISTRICT_ID + ") REFERENCES " + DIST_TABLE + "(" + DIST_ID + "));";

    //DROP TABLE QUERY
    private static final String DROP_MASTER_CROP_PRACTICE_TABLE = "DROP TABLE IF EXISTS " + MASTER_CROP_PRACTICE_TABLE;
    /**
     * Each DROP uses IF EXISTS, so onUpgrade still gets through a table that was never created,
     * for example after an earlier onCreate stopped part-way.
     */
    private static final String DROP_MASTER_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + MASTER_CROP_CATEGORY_TABLE;
    private static final String DROP_MASTER_UNIT_TABLE = "DROP TABLE IF EXISTS " + MASTER_UNIT_TABLE;
    private static final String DROP_MASTER_CROP_TABLE = "DROP TABLE IF EXISTS " + MASTER_CROP_TABLE;
    private static final String DROP_CROP_VARIETY_TABLE = "DROP TABLE IF EXISTS " + CROP_VARIETY_TABLE;
    private static final String DROP_QUALITY_TABLE = "DROP TABLE IF EXISTS " + CROP_QUALITY_TABLE;
    private static final String DROP_PAYMENT_TABLE = "DROP TABLE IF EXISTS " + PAYMENT_MODE_TABLE;
    private static final String DROP_COUNTRY_TABLE = "DROP TABLE IF EXISTS " + COUNTRY_TABLE;
    private static final String DROP_STATE_TABLE = "DROP TABLE IF EXISTS " + STATE_TABLE;
    private static final String DROP_DIST_TABLE = "DROP TABLE IF EXISTS " + DIST_TABLE;
    private static final String DROP_SUB_DIST_TABLE = "DROP TABLE IF EXISTS " + SUB_DIST_TABLE;

    Context mContext;

    /**
     * Passes a null cursor factory, so queries return SQLite's default cursors. The database file
     * is not opened or created here, only on the first getReadableDatabase or getWritableDatabase
     * call.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    /**
     * Statements run one by one: state precedes district and district precedes sub-district,
     * matching the tables their foreign keys name. SQLite checks those references only when
     * foreign-key enforcement is on for the connection, and it does not enforce the VARCHAR
     * lengths.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // creating required tables
            db.execSQL(CREATE_COUNTRY_TABLE);
            db.execSQL(CREATE_STATE_TABLE);
            db.execSQL(CREATE_DIST_TABLE);
            db.execSQL(CREATE_SUB_DIST_TABLE);
            db.execSQL(CREATE_CROP_QUALITY_TABLE);
            db.execSQL(CREATE_PAYMENT_MODE_TABLE);
            db.execSQL(CREATE_CROP_VARIETY_TABLE);
            db.execSQL(CREATE_Master_CROP_CATEGORY_TABLE);
            db.execSQL(CREATE_Master_UNIT_TABLE);
            db.execSQL(CREATE_Master_CROP_TABLE);
            db.execSQL(CREATE_MASTER_CROP_PRACTICE_TABLE);
        } catch (SQLException e) {
            // An SQLException from any statement skips the ones after it. It is only printed, so
            // the method returns normally and the caller sees no error.
            e.printStackTrace();
        }
    }

    /**
     * oldVersion and newVersion are not read, so every upgrade, from any older version, drops all
     * eleven tables and recreates them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL(DROP_COUNTRY_TABLE);
            db.execSQL(DROP_STATE_TABLE);
            db.execSQL(DROP_DIST_TABLE);
            db.execSQL(DROP_SUB_DIST_TABLE);
            db.execSQL(DROP_QUALITY_TABLE);
            db.execSQL(DROP_PAYMENT_TABLE);
            db.execSQL(DROP_MASTER_CROP_TABLE);
            db.execSQL(DROP_CROP_VARIETY_TABLE);
            db.execSQL(DROP_MASTER_CATEGORY_TABLE);
            db.execSQL(DROP_MASTER_UNIT_TABLE);
            db.execSQL(DROP_MASTER_CROP_PRACTICE_TABLE);
            // Reusing onCreate keeps the rebuilt schema identical to a fresh install; onCreate
            // catches its own SQLException, so a failure there never reaches the catch below.
            onCreate(db);

        } catch (SQLException e) {
            // A failed DROP is printed and skips the rest, including onCreate; the method still
            // returns normally, so SQLiteOpenHelper records the new version as usual.
            e.printStackTrace();
        }

    }
}
