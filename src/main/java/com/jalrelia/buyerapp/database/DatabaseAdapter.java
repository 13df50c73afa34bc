/*
 * Keeps a local SQLite copy of reference lists (countries, crop qualities, payment modes, crops
 * and their categories, varieties, practices, units, states, districts and sub-districts) and
 * turns them back into model objects. Each insert method builds one ContentValues row and upserts
 * it with CONFLICT_REPLACE. Each read method runs a query, walks the cursor from first row to last
 * and maps columns by position into a fresh model per row. Child lists are fetched by a parent
 * key: varieties by crop_id, crops by master_category_id, districts by state_id and sub-districts
 * by dist_id. All methods share the db field, and each one reassigns it from helper before use.
 */
package com.jalrelia.buyerapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrelia.buyerapp.model.CountryModel;
import com.jalrelia.buyerapp.model.CropMaster;
import com.jalrelia.buyerapp.model.CropMasterModel;
import com.jalrelia.buyerapp.model.CropPracticeModel;
import com.jalrelia.buyerapp.model.CropQualityModel;
import com.jalrelia.buyerapp.model.CropVarietyModel;
import com.jalrelia.buyerapp.model.DistModel;
import com.jalrelia.buyerapp.model.PaymentModeModel;
import com.jalrelia.buyerapp.model.StateModel;
import com.jalrelia.buyerapp.model.SubDistrictModel;

import java.util.ArrayList;

public class DatabaseAdapter {

    /**
     * Database handle shared by every method. Two readers close it, and each method assigns it
     * again from helper before touching it, so a handle closed by one call is not reused as is by
     * the next.
     */
    SQLiteDatabase db;
    /**
     * Source of all handles: read methods ask it for a readable handle, and insert methods ask it
     * for a writable one through open.
     */
    DatabaseHelper helper;

    /**
     * Takes a writable handle right away. Inserts still call open themselves, so they do not
     * depend on this first handle staying open.
     */
    public DatabaseAdapter(Context context) {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Every insert calls this first, so inserts never write through whatever handle the last read
     * method left in db, whether readable or closed.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    /***************Country Table Start************************/
    //Method to insert data into the country_table Table
    public long insertCountryData(String Code, String Name) {
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("country_id", Code);
        contentValues.put("country_name", Name);
        // With CONFLICT_REPLACE, a new row that collides with an existing one on a unique or
        // primary key of country_table replaces it instead of failing. The result is the new row
        // ID, or -1 if the insert fails. The second argument is SQLite's nullColumnHack, which the
        // API only uses when the values are empty; two columns are always set here, so the Code
        // passed there has no effect.
        long id = db.insertWithOnConflict("country_table", Code, contentValues,SQLiteDatabase.CONFLICT_REPLACE );
        return id;
    }

    /**
     * Reads all columns of every row, taking column 0 as the id and column 1 as the name, so it
     * depends on the table's declared column order. An empty table gives an empty list:
     * moveToFirst on an empty cursor leaves isAfterLast true, and the loop never runs.
     */
    public ArrayList<CountryModel> getCountryData() {
        db = helper.getReadableDatabase();
        Cursor cursor = db.query("country_table", null, null, null, null, null, null);
        ArrayList<CountryModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CountryModel returnRows = new CountryModel();
            returnRows.setCountryId(cursor.getString(0));
            returnRows.setCountryName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }
        cursor.close();

        return returnData;
    }

    public String getCountryName(String countryCode) {
        db = helper.getReadableDatabase();
        String name=null;
        String[] columns = new String[]{"country_name"};
        // Matches country_id through a bound ? argument. If several rows share the id, only the
        // first row the cursor returns is used.
        Cursor cursor = db.query("country_table", columns, "country_id" + "=?", new String[]{countryCode}, null, null, null);
        // No matching row leaves the name null
        if (cursor!=null && cursor.moveToFirst())
                name=cursor.getString(0);
        cursor.close();

           return name;
    }
    /*************Country Table End******************/


    /**************Crop Quality Table Start**************/

    //Method to insert data into the crop_quality_table Table
    public long insertCropQualityData(String id, String name) {
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("quality_id", id);
        contentValues.put("quality_name",name);
        // Same upsert as insertCountryData, here for quality rows; the id string again fills only
        // the nullColumnHack slot.
        long ID = db.insertWithOnConflict("crop_quality_table", id, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    /**
     * No orderBy is given, so the qualities come back in whatever order SQLite yields them.
     */
    public ArrayList<CropQualityModel> getCropQualityData() {
        db = helper.getReadableDatabase();
        Cursor cursor = db.query("crop_quality_table", null, null, null, null, null, null);
        ArrayList<CropQualityModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropQualityModel returnRows = new CropQualityModel();
            returnRows.setQualityId(cursor.getString(0));
            returnRows.setQualityName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }
        cursor.close();

        return returnData;
    }
    /**************Crop Quality Table End**************/


    /**************Payment Mode Table Start**************/
    //Method to insert data into the payment_mode_table Table
    public long insertPaymentModeData(String id, String name) {
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("mode_id", id);
        contentValues.put("mode_name", name);
        long ID = db.insertWithOnConflict("payment_mode_table", id, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    /**
     * Maps each payment_mode_table row to a PaymentModeModel by position, with 0 as the id and 1
     * as the name. An empty table gives an empty list.
     */
    public ArrayList<PaymentModeModel> getPaymentModeData(){
        db = helper.getReadableDatabase();
        Cursor cursor = db.query("payment_mode_table", null, null, null, null, null, null);
        ArrayList<PaymentModeModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            PaymentModeModel returnRows = new PaymentModeModel();
            returnRows.setModeId(cursor.getString(0));
            returnRows.setModeName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();
        }

        return returnData;
    }
    /**************Payment Mode Table End**************/

    /**************Master Crop Table Start**************/
    //Method to insert data into the master_crop_table Table
    public long insertCropMasterData(String id, String name) {
        open();

        // Writes the id and name to the log at error level on every crop insert, before the row is
        // built.
        Log.e("insertCropMasterData",id);
        Log.e("insertCropMasterData111",name);
        ContentValues contentValues = new ContentValues();
        contentValues.put("master_crop_id", id);
        contentValues.put("master_crop_name",name);
        // Sets only master_crop_id and master_crop_name in master_crop_table, the same table
        // insertMasterCropData fills together with a category. If master_crop_id is the table's
        // key, a replace from here resets master_category_id to the column's default, and
        // getCropList then no longer finds the crop under its old category.
        long ID = db.insertWithOnConflict("master_crop_table", id, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    /**
     * Takes all columns of master_crop_table and reads positions 0 and 1 as the id and the name.
     * That table also holds master_category_id, so which values land in those positions is decided
     * by the schema's column order.
     */
    public ArrayList<CropMasterModel> getCropMasterData() {
        db = helper.getReadableDatabase();
        Cursor cursor = db.query("master_crop_table", null, null, null, null, null, null);
        ArrayList<CropMasterModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropMasterModel returnRows = new CropMasterModel();
            returnRows.setCropId(cursor.getString(0));
            returnRows.setCropName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }

        return returnData;
    }
    /**************Master Crop Table End**************/

    /**************Crop Variety Table Start**************/
    //Method to insert data into the crop_variety_table Table
    public long insertCropVarietyData(String id, String name,String crop_id) {
        // Stores crop_id with each variety so that getCropVarietyData and getCropVarietyList can
        // fetch the varieties of one crop.
        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("variety_id", id);
        contentValues.put("variety_name", name);
        contentValues.put("crop_id", crop_id);
        long ID = db.insertWithOnConflict("crop_variety_table", id, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    public ArrayList<CropVarietyModel>getCropVarietyData(String cropId) {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"variety_id", "variety_name"};
        // Keeps only rows whose crop_id equals cropId, naming the two columns so their positions
        // are 0 and 1 whatever the table layout. No match gives an empty list.
        Cursor cursor = db.query("crop_variety_table", columns, "crop_id" + "=?",new String[]{cropId}, null, null, null);

        ArrayList<CropVarietyModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropVarietyModel returnRows = new CropVarietyModel();
            returnRows.setVarietyId(cursor.getString(0));
            returnRows.setVarietyName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }

        return returnData;
    }
    /**************Crop Variety Table End**************/

    /**************Master Crop Category Table Start**************/
    //Method to insert data into the master_crop_category_table Table
    public long insertMasterCropCategoryData(int id, String name) {
        open();
        // The id is put into the row as an integer; its String form is built only for the
        // nullColumnHack argument.
        String strCropId = String.valueOf(id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("master_crop_category_id", id);
        contentValues.put("master_crop_category_name",name);
        long ID = db.insertWithOnConflict("master_crop_category_table", strCropId, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }
    /**************Master Crop Category Table End**************/


    /*_**_______Master Crop Practice Table__________************************/
    //Method to insert data into the master_crop_practice_table Table
    public long insertMasterCropPracticeData(int id, String name) {
        open();
        String strCropPracticeId = String.valueOf(id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("master_crop_practice_id", id);
        contentValues.put("master_crop_practice_name", name);
        long ID = db.insertWithOnConflict("master_crop_practice_table", strCropPracticeId, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    /**
     * Values are read with getString, so an integer practice id comes back as text; for example, a
     * stored 3 becomes "3".
     */
    public ArrayList<CropPracticeModel>getMasterCropPracticeData() {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"master_crop_practice_id", "master_crop_practice_name"};
        Cursor cursor = db.query("master_crop_practice_table", columns, null, null, null, null, null);
        ArrayList<CropPracticeModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropPracticeModel returnRows = new CropPracticeModel();
            returnRows.setCropPracticeId(cursor.getString(0));
            returnRows.setCropPracticeName(cursor.getString(1));
            returnData.add(returnRows);

            cursor.moveToNext();

        }


        return returnData;
    }




    //Method to insert data into the master_unit_table Table
    public long insertMasterUnitData(int id, String name) {
        open();
        String strCropUnitId = String.valueOf(id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("master_unit_id", id);
        contentValues.put("master_unit_name", name);
        long ID = db.insertWithOnConflict("master_unit_table", strCropUnitId, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    /**
     * Unit rows are mapped into CropMaster objects: master_unit_id goes through setCropId and
     * master_unit_name through setCropName.
     */
    public ArrayList<CropMaster>getUnitList() {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"master_unit_id", "master_unit_name"};
        Cursor cursor = db.query("master_unit_table", columns, null, null, null, null, null);
        ArrayList<CropMaster> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropMaster returnRows = new CropMaster();
            returnRows.setCropId(cursor.getString(0));
            returnRows.setCropName(cursor.getString(1));
            returnData.add(returnRows);

            cursor.moveToNext();

        }


        return returnData;
    }



    /**************Master Crop Table Start**************/
    //Method to insert data into the master_crop_table Table
    public long insertMasterCropData(int id, String name,int mastercatId) {
        // Writes a crop together with its integer category id, which is the column getCropList
        // filters on. For example, the call (7, "Wheat", 2) stores master_category_id 2 next to
        // crop 7.
        open();
        String strCropId = String.valueOf(id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("master_category_id", mastercatId);
        contentValues.put("master_crop_id", id);
        contentValues.put("master_crop_name",name);
        long ID = db.insertWithOnConflict("master_crop_table", strCropId, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

    public ArrayList<CropMaster>getCropList(String cat_id) {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"master_category_id","master_crop_id", "master_crop_name"};
       // The category arrives as a String and is bound as text. Naming the columns fixes position
       // 0 as the category id, 1 as the crop id and 2 as the name.
       Cursor cursor = db.query("master_crop_table", columns, "master_category_id" + "=?",new String[]{cat_id}, null, null, null);
        ArrayList<CropMaster> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropMaster returnRows = new CropMaster();
            returnRows.setCropCategoryId(cursor.getString(0));
            returnRows.setCropId(cursor.getString(1));
            returnRows.setCropName(cursor.getString(2));
            returnData.add(returnRows);
            cursor.moveToNext();

        }

        return returnData;
    }

    /**
     * Runs the same query as getCropVarietyData, but closes db after reading the rows.
     */
    public ArrayList<CropVarietyModel>getCropVarietyList(String crop_id) {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"variety_id", "variety_name"};
        Cursor cursor = db.query("crop_variety_table", columns, "crop_id" + "=?",new String[]{crop_id}, null, null, null);
        ArrayList<CropVarietyModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropVarietyModel returnRows = new CropVarietyModel();
            returnRows.setVarietyId(cursor.getString(0));
            returnRows.setVarietyName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }
        // The list is already built, so closing here does not affect the result. db keeps pointing
        // at the closed handle until the next method assigns it again.
        db.close();
        return returnData;
    }

    public ArrayList<CropMaster>getCropCategoryList() {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"master_crop_category_id", "master_crop_category_name"};
        // The leading true makes the query DISTINCT, so repeated (id, name) pairs collapse; for
        // example, two rows that both hold 4 and "Pulses" produce one CropMaster. The category id
        // is stored through setCropId.
        Cursor cursor = db.query(true,"master_crop_category_table", columns, null, null, null,null, null,null);
        ArrayList<CropMaster> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropMaster returnRows = new CropMaster();
            returnRows.setCropId(cursor.getString(0));
            returnRows.setCropName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }


        return returnData;
    }
    /*************Category Table End***************/

    /**************Master Crop Table Start**************/


    public ArrayList<CropMaster>getMasterCropList() {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"master_crop_id", "master_crop_name"};
        // DISTINCT covers only the crop id and name, so rows that differ only in
        // master_category_id appear once in this list.
        Cursor cursor = db.query(true,"master_crop_table", columns, null, null, null,null, null,null);
        ArrayList<CropMaster> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropMaster returnRows = new CropMaster();
            returnRows.setCropId(cursor.getString(0));
            returnRows.setCropName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }
        return returnData;
    }

    /**************Master Crop Table End**************/

    /**************Crop Variety Table Start**************/
    public ArrayList<CropVarietyModel>getCropVarietyList1() {
        // Returns the varieties of every crop, without the crop_id filter of getCropVarietyList,
        // and closes db afterwards like that method does.
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"variety_id", "variety_name"};
        Cursor cursor = db.query("crop_variety_table", columns, null, null, null, null, null);
        ArrayList<CropVarietyModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            CropVarietyModel returnRows = new CropVarietyModel();
            returnRows.setVarietyId(cursor.getString(0));
            returnRows.setVarietyName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }
        db.close();
        return returnData;
    }


    public ArrayList<DistModel>getDistrictList(String state_id) {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"_id", "name"};
        // String.valueOf on a String returns it unchanged, but turns a null state_id into the text
        // "null". Such a call then binds that text rather than a null argument.
        Cursor cursor = db.query("dist_table", columns,"state_id"+"=?", new String[]{String.valueOf(state_id)}, null, null, null);
        ArrayList<DistModel> returnData = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            DistModel returnRows = new DistModel();
            returnRows.setDistId(cursor.getString(0));
            returnRows.setDistName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();

        }
        return returnData;
    }



    public ArrayList<StateModel>getStateList() {
        db = helper.getReadableDatabase();
        // The field db gets a readable handle above, but this local db shadows it: the query runs
        // on a writable handle, and the field stays the readable one.
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] columns = new String[]{"_id", "name"};
        Cursor cursor = db.query("state_table", columns, null, null, null, null, null);
        ArrayList<StateModel> returnData = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            StateModel returnRows = new StateModel();
            returnRows.setStateId(cursor.getString(0));
            returnRows.setStateName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();
        }
        return returnData;
    }

    /***********Insert Data into the State Table*******************/
    public long insertStateData(String id, String name, String status,String code,String country_id ){
        // Upserts a state keyed by its _id value along with status, code and country_id;
        // getStateList reads back only _id and name.
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("name", name);
        contentValues.put("status", status);
        contentValues.put("code", code);
        contentValues.put("country_id", country_id);
        long ID = db.insertWithOnConflict("state_table",id, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }


    /***********Insert Data into the Dist Table*******************/
    public long insertDistrictData(String id, String name,String state_id,String status){
        // state_id links the district to its state and is the column getDistrictList filters on.
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("name", name);
        contentValues.put("state_id", state_id);
        contentValues.put("status", status);
        long ID = db.insertWithOnConflict("dist_table",id, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }


    public ArrayList<SubDistrictModel>getSubDistrictList(String city_id) {
        db = helper.getReadableDatabase();
        String[] columns = new String[]{"_id","name"};
        // The city_id argument is matched against dist_id. As in getDistrictList, String.valueOf
        // turns a null argument into the text "null".
        Cursor cursor = db.query("SUB_dist_table", columns,"dist_id"+"=?", new String[]{String.valueOf(city_id)}, null, null, null);
        ArrayList<SubDistrictModel> returnData = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SubDistrictModel returnRows = new SubDistrictModel();
            returnRows.setSubDistrictId(cursor.getString(0));
            returnRows.setSubDistrictName(cursor.getString(1));
            returnData.add(returnRows);
            cursor.moveToNext();
        }

        return returnData;
    }

    /***********Insert Data into the Sub Dist Table*******************/
    public long insertSubDistrictData(String id, String name,String dist_id,String status){
        // dist_id makes the row findable by getSubDistrictList for that district. If _id is the
        // table's key, a repeated _id replaces the whole old row, including its dist_id.
        open();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", id);
        contentValues.put("name", name);
        contentValues.put("dist_id", dist_id);
        contentValues.put("status", status);
        long ID = db.insertWithOnConflict("SUB_dist_table",id, contentValues,SQLiteDatabase.CONFLICT_REPLACE);
        return ID;
    }

}
