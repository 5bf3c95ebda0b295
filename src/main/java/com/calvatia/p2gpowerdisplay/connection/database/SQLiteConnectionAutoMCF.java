/*
 * Loads a device's parameter description tables into a local SQLite database and reads them back
 * as cursors. getInstance lazily creates one helper for the database file, and onCreate builds
 * nine all-text tables plus their lookup indexes. Each add…DataALL method fills one table from a
 * list of string-field rows inside a single transaction. Apart from Information, each row's key
 * column is set to the row's 0-based position in that list, as text, and the get… methods look
 * rows up by those same strings. Every add and get method first reassigns the shared db field, and
 * each query hands the caller an open cursor, or null when no row matched.
 */
package com.calvatia.p2gpowerdisplay.connection.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvatia.p2gpowerdisplay.util.LoggerWriter;

import java.io.File;
import java.util.ArrayList;

/**
 * SQLiteOpenHelper subclass that serves as both the schema owner and the data access layer for the
 * database named by DATABASE_NAME.
 */
public class SQLiteConnectionAutoMCF extends SQLiteOpenHelper
{
	/**
	 * Handle shared by every add and get method; it is reassigned by getWritableDBConnection or
	 * getReadableDBConnection at the start of each call, so it holds whichever handle was opened
	 * last.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Passed to SQLiteOpenHelper; opening a file stored at a lower version calls onUpgrade, which
	 * leaves the tables unchanged.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * File name inside the app's database directory; callers can pass it to deleteExistingDatabase
	 * and doesDatabaseExist, which take the name as a parameter.
	 */
	public static final String DATABASE_NAME = "HE_APP_P2G_MCF2.sqlite";
	/**
	 * Cached instance returned by getInstance; deleteExistingDatabase sets it back to null so the
	 * next getInstance builds a fresh helper.
	 */
	public static SQLiteConnectionAutoMCF dbInstance = null;

    /**
     * Key column name shared by SectionGroup, SectionText, SectionEnumeration and sectionscreens;
     * the add methods fill it with the row's list position as text.
     */
    public static final String identifier = "identifier";

    /**
     * These two constants hold the SectionText column names language2 and language1, which
     * addSectionTextDataALL fills from fields 3 and 2.
     */
    public static final String english_column = "language2";
    public static final String spanish_column = "language1";

	/**
	 * Column names of the SectionGroup table, in the same order as the CREATE TABLE in onCreate
	 * and as the fields read by addSectionGroupDataALL; maximun_value_fixed is spelled exactly as
	 * the column is, so it must stay that way to match.
	 */
	public static final String section_group_variables = "section_group_variables";
	public static final String modbus_address = "modbus_address";
	public static final String old_modbus = "old_modbus";
	public static final String data_pointer = "data_pointer";
    public static final String signed_variable = "signed_variable";
    public static final String read_only = "read_only";
	public static final String minimum_value_fixed = "minimum_value_fixed";
    public static final String default_value_fixed = "default_value_fixed";
    public static final String maximun_value_fixed = "maximun_value_fixed";
    public static final String off_to_modify = "off_to_modify";
    public static final String commissionning = "commissionning";
    public static final String initialization_level = "initialization_level";
    public static final String block_write_level = "block_write_level";
    public static final String display_units_fixed = "display_units_fixed";
    public static final String eeprom_update = "eeprom_update";
    public static final String hide = "hide";
    public static final String bits_var = "bits_var";
    public static final String display_continuous_modification = "display_continuous_modification";
    public static final String minimum_value = "minimum_value";
    public static final String default_value = "default_value";
    public static final String maximum_value = "maximum_value";
    public static final String eeprom_offset = "eeprom_offset";
    public static final String eeprom_update_rate = "eeprom_update_rate";
    public static final String dsp_write_read_id = "dsp_write_read_id";
	public static final String display_text_id = "display_text_id";
	public static final String display_base = "display_base";
	public static final String display_units = "display_units";
	public static final String display_variable_type = "display_variable_type";
	public static final String display_variable_mode = "display_variable_mode";
	public static final String display_priority = "display_priority";
	public static final String display_enumeration_id = "display_enumeration_id";
	public static final String conditional_hide_id = "conditional_hide_id";
	public static final String display_filter = "display_filter";
	public static final String display_shortname = "display_shortname";
	public static final String special = "special";
	public static final String reserved1 = "reserved1";
	public static final String reserved2 = "reserved2";
	public static final String reserved3 = "reserved3";

	/**
	 * Columns of SectionEnumeration; extra receives every field after index 3, joined with commas.
	 */
	public static final String extended_enum_id = "extended_enum_id";
	public static final String extra = "extra";

	/**
	 * Columns of sectionscreens; num_children is a text column like the rest.
	 */
	public static final String screen_text_identifier = "screen_text_identifier";
	public static final String previous_screen = "previous_screen";
	public static final String num_children = "num_children";

	/**
	 * Columns of sectionconditionalhide, whose rows are keyed by conditional_hide_id rather than
	 * identifier.
	 */
	public static final String conditional_hide_variable = "conditional_hide_variable";
	public static final String conditional_hide_operand = "conditional_hide_operand";
	public static final String conditional_hide_value = "conditional_hide_value";

	/**
	 * Text columns of sectionfaults and sectionwarnings, keyed by fault_id and warning_id.
	 */
	public static final String fault_description = "fault_description";

	public static final String warning_description = "warning_description";
	
	protected SQLiteConnectionAutoMCF(Context context)
	{
		// No CursorFactory is passed, so queries return the platform's default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Lazy singleton: the first call creates the helper with the given context, and later calls
	 * return that same object and ignore their context argument until deleteExistingDatabase
	 * clears the cache.
	 */
	public static SQLiteConnectionAutoMCF getInstance(Context context)
	{
		if(dbInstance == null)
			dbInstance = new SQLiteConnectionAutoMCF(context);
		return dbInstance;
	}
	
	/**
	 * Opens or reuses the writable handle and stores it in db; SQLiteOpenHelper creates the file
	 * and runs onCreate on the first open.
	 */
	protected synchronized void getWritableDBConnection()
	{
		db = this.getWritableDatabase();
	}
	
	/**
	 * Stores the readable handle in db; SQLiteOpenHelper usually returns the same object as the
	 * writable handle, opening read-only only when the database cannot be opened for writing.
	 */
	protected synchronized void getReadableDBConnection()
	{
		db = this.getReadableDatabase();
	}

	/**
	 * Drops the cached instance before deleting the file, so the next getInstance call builds a
	 * new helper that recreates the schema; returns what Context.deleteDatabase reports.
	 */
	public static boolean deleteExistingDatabase(Context context, String sDataBaseName)
	{
		dbInstance = null;
		return context.deleteDatabase(sDataBaseName);
	}

	/**
	 * Checks only whether the file exists at the app's database path, without opening it or
	 * checking its tables.
	 */
	public static boolean doesDatabaseExist(Context context, String sDataBaseName)
	{
		File dbFile = context.getDatabasePath(sDataBaseName);
		return dbFile.exists();
	}

	/**
	 * Package-private setter for the shared handle; every add and get method replaces it again
	 * through getWritableDBConnection or getReadableDBConnection before using it.
	 */
	void setDb(SQLiteDatabase db) { this.db = db; }
	
	/**
	 * Called by SQLiteOpenHelper only when the database file has no schema version yet, so it
	 * builds the whole schema on the first open after the file is created or deleted.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		// Every column is TEXT, so numbers loaded later are compared as strings; for example '10'
		// sorts before '9'.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"Information\" (\n" +
				"    \"Section_General\" TEXT,\n" +
				"    \"Product\" TEXT,\n" +
				"    \"Target_version\" TEXT,\n" +
				"    \"Micro_version\" TEXT,\n" +
				"    \"DSP_version\" TEXT,\n" +
				"    \"GDU_version\" TEXT,\n" +
				"    \"Macro_version\" TEXT,\n" +
				"    \"File_version\" TEXT\n" +
				")");

		// The 39 columns follow the field order read by addSectionGroupDataALL, where field 1 is
		// skipped and identifier holds the row index instead.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"SectionGroup\" (\n" +
				"    \"section_group_variables\" TEXT,\n" +
				"    \"identifier\" TEXT,\n" +
				"    \"modbus_address\" TEXT,\n" +
				"    \"old_modbus\" TEXT,\n" +
				"    \"data_pointer\" TEXT,\n" +
				"    \"signed_variable\" TEXT,\n" +
				"    \"read_only\" TEXT,\n" +
				"    \"minimum_value_fixed\" TEXT,\n" +
				"    \"default_value_fixed\" TEXT,\n" +
				"    \"maximun_value_fixed\" TEXT,\n" +
				"    \"off_to_modify\" TEXT,\n" +
				"    \"commissionning\" TEXT,\n" +
				"    \"initialization_level\" TEXT,\n" +
				"    \"block_write_level\" TEXT,\n" +
				"    \"display_units_fixed\" TEXT,\n" +
				"    \"eeprom_update\" TEXT,\n" +
				"    \"hide\" TEXT,\n" +
				"    \"bits_var\" TEXT,\n" +
				"    \"display_continuous_modification\" TEXT,\n" +
				"    \"minimum_value\" TEXT,\n" +
				"    \"default_value\" TEXT,\n" +
				"    \"maximum_value\" TEXT,\n" +
				"    \"eeprom_offset\" TEXT,\n" +
				"    \"eeprom_update_rate\" TEXT,\n" +
				"    \"dsp_write_read_id\" TEXT,\n" +
				"    \"display_text_id\" TEXT,\n" +
				"    \"display_base\" TEXT,\n" +
				"    \"display_units\" TEXT,\n" +
				"    \"display_variable_type\" TEXT,\n" +
				"    \"display_variable_mode\" TEXT,\n" +
				"    \"display_priority\" TEXT,\n" +
				"    \"display_enumeration_id\" TEXT,\n" +
				"    \"conditional_hide_id\" TEXT,\n" +
				"    \"display_filter\" TEXT,\n" +
				"    \"display_shortname\" TEXT,\n" +
				"    \"special\" TEXT,\n" +
				"    \"reserved1\" TEXT,\n" +
				"    \"reserved2\" TEXT,\n" +
				"    \"reserved3\" TEXT\n" +
				")");
		// Multi-column index whose leading column is identifier, so lookups by identifier in
		// getParameter and getParameters can use it; special and display_variable_type come second
		// and third, so filters on those columns alone cannot seek on it.
		database.execSQL("CREATE INDEX idx_section_group ON SectionGroup (identifier, special, display_variable_type, section_group_variables, display_text_id)");

		// id is the only typed key in the schema; on a new table it counts from 1, while
		// identifier, filled by addSectionTextDataALL, counts from "0".
		database.execSQL("CREATE TABLE IF NOT EXISTS \"SectionText\" (\n" +
				"    \"id\" INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
				"    \"section_text\" TEXT,\n" +
				"    \"identifier\" TEXT,\n" +
				"    \"language1\" TEXT,\n" +
				"    \"language2\" TEXT,\n" +
				"    \"language3\" TEXT,\n" +
				"    \"language4\" TEXT,\n" +
				"    \"language5\" TEXT\n" +
				")");
		database.execSQL("CREATE INDEX idx_section_text ON SectionText (identifier)");


		// used_enum_options is filled from field 3, and extra holds every later field joined with
		// commas.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"SectionEnumeration\" (\n" +
				"    \"section_enumeration\" TEXT,\n" +
				"    \"identifier\" TEXT,\n" +
				"    \"extended_enum_id\" TEXT,\n" +
				"    \"used_enum_options\" TEXT,\n" +
				"    \"extra\" TEXT\n" +
				")");
		database.execSQL("CREATE INDEX idx_section_enum ON SectionEnumeration (identifier)");


		// special_screen has REAL affinity, so numeric text put into it is stored as a number; for
		// example "3" is read back as 3.0.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"sectionscreens\" (\n" +
				"    \"section_screens\" TEXT,\n" +
				"    \"identifier\" TEXT,\n" +
				"    \"screen_text_identifier\" TEXT,\n" +
				"    \"previous_screen\" TEXT,\n" +
				"    \"special_screen\" REAL,\n" +
				"    \"short_menu_hide\" TEXT,\n" +
				"    \"hide\" TEXT,\n" +
				"    \"conditional_hide_id\" TEXT,\n" +
				"    \"num_children\" TEXT,\n" +
				"    \"extra\" TEXT\n" +
				")");
		database.execSQL("CREATE INDEX idx_section_screens ON sectionscreens (identifier)");


		// Keyed by conditional_hide_id, which addSectionConditionalHideDataALL sets to each row's
		// list position.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"sectionconditionalhide\" (\n" +
				"    \"section_conditional_hide\" TEXT,\n" +
				"    \"conditional_hide_id\" TEXT,\n" +
				"    \"conditional_hide_variable\" TEXT,\n" +
				"    \"conditional_hide_operand\" TEXT,\n" +
				"    \"conditional_hide_value\" TEXT\n" +
				")");
		database.execSQL("CREATE INDEX idx_section_conditionalhide ON sectionconditionalhide (conditional_hide_id)");


		// No index is created here; rows are keyed by home_id, the row's list position.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"sectionhomescreens\" (\n" +
				"    \"section_home_screens\" TEXT,\n" +
				"    \"home_id\" TEXT,\n" +
				"    \"home_variable1\" TEXT,\n" +
				"    \"home_variable2\" TEXT,\n" +
				"    \"home_variable3\" TEXT,\n" +
				"    \"home_variable4\" TEXT,\n" +
				"    \"home_variable5\" TEXT,\n" +
				"    \"home_variable6\" TEXT,\n" +
				"    \"home_variable7\" TEXT,\n" +
				"    \"home_variable8\" TEXT,\n" +
				"    \"home_variable9\" TEXT\n" +
				")");


		// Faults and warnings share the same shape: a section field, a numeric-text id, a
		// description and a special flag.
		database.execSQL("CREATE TABLE IF NOT EXISTS \"sectionfaults\" (\n" +
				"    \"section_faults\" TEXT,\n" +
				"    \"fault_id\" TEXT,\n" +
				"    \"fault_description\" TEXT,\n" +
				"    \"special_fault\" TEXT\n" +
				")");
		database.execSQL("CREATE INDEX idx_section_faults ON sectionfaults (fault_id)");


		database.execSQL("CREATE TABLE IF NOT EXISTS \"sectionwarnings\" (\n" +
				"    \"section_warnings\" TEXT,\n" +
				"    \"warning_id\" TEXT,\n" +
				"    \"warning_description\" TEXT,\n" +
				"    \"special_warning\" TEXT\n" +
				")");
		database.execSQL("CREATE INDEX idx_section_warnings ON sectionwarnings (warning_id)");
	}

	/**
	 * Left empty, so moving from an older DATABASE_VERSION only records the new version number and
	 * keeps the existing tables and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{

	}

	/**
	 * Returns the compile-time constant, not the version recorded in an opened database file.
	 */
	public int getDatabaseVersion() { return DATABASE_VERSION; }

	/**
	 * Inserts one Information row per array, with fields 0 to 7 in column order, inside one
	 * transaction. A null list returns false without opening the database, and an empty list
	 * commits nothing and returns true. A null field makes replaceAll throw, which is logged, rolls
	 * the transaction back and gives false.
	 */
	public boolean addInformationDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				// Opening the handle sits inside the try, so a failure to open is logged and
				// reported as false like any insert failure.
				getWritableDBConnection();
				String data;
				// All rows are committed together: setTransactionSuccessful followed by
				// endTransaction commits, and endTransaction alone in the catch rolls back.
				db.beginTransaction();
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					// Missing trailing fields become "", and the regex strips leading and trailing
					// whitespace, so a field "  V1.2 " is stored as "V1.2".
					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("Section_General", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 1) ? (array[1]) : ("");
					cValues.put("Product", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("Target_version", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("Micro_version", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 4) ? (array[4]) : ("");
					cValues.put("DSP_version", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 5) ? (array[5]) : ("");
					cValues.put("GDU_version", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 6) ? (array[6]) : ("");
					cValues.put("Macro_version", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 7) ? (array[7]) : ("");
					cValues.put("File_version", data.replaceAll("^\\s+|\\s+$", ""));

					// SQLiteDatabase.insert reports a failed row by returning -1 rather than
					// throwing, so the return value is not checked and such a row does not roll
					// the transaction back.
					db.insert("Information", null, cValues);
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				// Ends the open transaction without marking it successful, which discards every
				// row inserted in this call.
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Inserts one SectionGroup row per field array, inside one transaction, and returns true once
	 * all rows are committed. A null list returns false, and a null field makes replaceAll throw,
	 * which is logged, rolls the transaction back and gives false. Rows are appended, so a second
	 * call on the same table adds a second set whose identifiers again start at "0".
	 */
	public boolean addSectionGroupDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				// Row counter that becomes the identifier column; the third array in the list gets
				// identifier "2".
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					// Field 0 goes to section_group_variables, field 1 is never read, and fields 2
					// to 38 map one to one onto the remaining columns in table order.
					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_group_variables", data.replaceAll("^\\s+|\\s+$", ""));
					// Stored as text so that lookups such as getParameter, which compare against a
					// string, find the row; the list position, not field 1, is the key.
					cValues.put("identifier", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("modbus_address", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("old_modbus", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 4) ? (array[4]) : ("");
					cValues.put("data_pointer", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 5) ? (array[5]) : ("");
					cValues.put("signed_variable", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 6) ? (array[6]) : ("");
					cValues.put("read_only", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 7) ? (array[7]) : ("");
					cValues.put("minimum_value_fixed", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 8) ? (array[8]) : ("");
					cValues.put("default_value_fixed", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 9) ? (array[9]) : ("");
					cValues.put("maximun_value_fixed", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 10) ? (array[10]) : ("");
					cValues.put("off_to_modify", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 11) ? (array[11]) : ("");
					cValues.put("commissionning", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 12) ? (array[12]) : ("");
					cValues.put("initialization_level", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 13) ? (array[13]) : ("");
					cValues.put("block_write_level", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 14) ? (array[14]) : ("");
					cValues.put("display_units_fixed", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 15) ? (array[15]) : ("");
					cValues.put("eeprom_update", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 16) ? (array[16]) : ("");
					cValues.put("hide", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 17) ? (array[17]) : ("");
					cValues.put("bits_var", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 18) ? (array[18]) : ("");
					cValues.put("display_continuous_modification", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 19) ? (array[19]) : ("");
					cValues.put("minimum_value", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 20) ? (array[20]) : ("");
					cValues.put("default_value", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 21) ? (array[21]) : ("");
					cValues.put("maximum_value", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 22) ? (array[22]) : ("");
					cValues.put("eeprom_offset", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 23) ? (array[23]) : ("");
					cValues.put("eeprom_update_rate", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 24) ? (array[24]) : ("");
					cValues.put("dsp_write_read_id", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 25) ? (array[25]) : ("");
					cValues.put("display_text_id", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 26) ? (array[26]) : ("");
					cValues.put("display_base", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 27) ? (array[27]) : ("");
					cValues.put("display_units", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 28) ? (array[28]) : ("");
					cValues.put("display_variable_type", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 29) ? (array[29]) : ("");
					cValues.put("display_variable_mode", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 30) ? (array[30]) : ("");
					cValues.put("display_priority", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 31) ? (array[31]) : ("");
					cValues.put("display_enumeration_id", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 32) ? (array[32]) : ("");
					cValues.put("conditional_hide_id", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 33) ? (array[33]) : ("");
					cValues.put("display_filter", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 34) ? (array[34]) : ("");
					cValues.put("display_shortname", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 35) ? (array[35]) : ("");
					cValues.put("special", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 36) ? (array[36]) : ("");
					cValues.put("reserved1", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 37) ? (array[37]) : ("");
					cValues.put("reserved2", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 38) ? (array[38]) : ("");
					cValues.put("reserved3", data.replaceAll("^\\s+|\\s+$", ""));

					// The counter advances only after the row is queued, keeping identifiers equal
					// to list positions with no gaps.
					db.insert("SectionGroup", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills SectionText in one transaction; field 0 goes to section_text, field 1 is skipped,
	 * fields 2 to 6 go to language1 to language5, and the list position is stored as identifier.
	 * The AUTOINCREMENT id is left for SQLite to assign, so on an empty table the row with
	 * identifier "0" gets id 1.
	 */
	public boolean addSectionTextDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				// Becomes the identifier text; it is independent of the id SQLite assigns.
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_text", data.replaceAll("^\\s+|\\s+$", ""));
					cValues.put("identifier", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("language1", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("language2", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 4) ? (array[4]) : ("");
					cValues.put("language3", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 5) ? (array[5]) : ("");
					cValues.put("language4", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 6) ? (array[6]) : ("");
					cValues.put("language5", data.replaceAll("^\\s+|\\s+$", ""));

					db.insert("SectionText", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills SectionEnumeration in one transaction using the same list-position identifier and
	 * field-1 skip as the other section loaders, and returns false on a null list or any thrown
	 * exception.
	 */
	public boolean addSectionEnumerationDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_enumeration", data.replaceAll("^\\s+|\\s+$", ""));
					cValues.put("identifier", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("extended_enum_id", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("used_enum_options", data.replaceAll("^\\s+|\\s+$", ""));

					// Any fields past the last column are joined into "extra"
					String extraData = "";
					// Joins fields 4 onward with commas, skipping null fields; a null field 4
					// leaves extra empty even if later fields are set. For example {…, "A", null,
					// "B"} from index 4 gives "A,B".
					if (array.length > 4 && array[4] != null) {
						extraData += array[4];
						for (int index = 5; index < array.length; index++) {
							if(array[index] != null) {
								extraData += "," + array[index];
							}
						}
					}
					cValues.put("extra", extraData.replaceAll("^\\s+|\\s+$", ""));

					db.insert("SectionEnumeration", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills sectionscreens in one transaction; fields 2 to 8 map to the named columns, field 1 is
	 * skipped, identifier is the list position, and the remaining fields are folded into extra.
	 */
	public boolean addSectionScreensDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_screens", data.replaceAll("^\\s+|\\s+$", ""));
					cValues.put("identifier", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("screen_text_identifier", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("previous_screen", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 4) ? (array[4]) : ("");
					// The trimmed text is stored through the REAL affinity of special_screen, so
					// "2" is kept as the number 2.0 and non-numeric text stays text.
					cValues.put("special_screen", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 5) ? (array[5]) : ("");
					cValues.put("short_menu_hide", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 6) ? (array[6]) : ("");
					cValues.put("hide", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 7) ? (array[7]) : ("");
					cValues.put("conditional_hide_id", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 8) ? (array[8]) : ("");
					cValues.put("num_children", data.replaceAll("^\\s+|\\s+$", ""));

					// Any fields past the last column are joined into "extra"
					String extraData = "";
					// When field 9 is set, extra joins fields 9 to the end with commas, skipping
					// nulls. When field 9 is null, the join starts at field 49 instead. Example
					// with 52 fields, field 9 null, field 49 "a", field 50 "b", field 51 null:
					// extra is "a,b".
					if (array.length > 9) {
						if(array[9] != null) {
							extraData += array[9];
							for (int index = 10; index < array.length; index++) {
								if(array[index] != null) {
									extraData += "," + array[index];
								}
							}
						} else {
							// If field 49 is null or missing, the loop below still adds later
							// fields, each prefixed with a comma, so a lone field 50 "b" gives
							// ",b".
							if(array.length > 49 && array[49] != null) {
								extraData += array[49];
							}
							for (int index = 50; index < array.length; index++) {
								if(array[index] != null) {
									extraData += "," + array[index];
								}
							}
						}
					}
					cValues.put("extra", extraData.replaceAll("^\\s+|\\s+$", ""));

					db.insert("sectionscreens", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills sectionconditionalhide in one transaction; the list position is written to
	 * conditional_hide_id, which getConditionalHide and getDisplayFilter match against.
	 */
	public boolean addSectionConditionalHideDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_conditional_hide", data.replaceAll("^\\s+|\\s+$", ""));
					// Several rows can share an id only if this method runs more than once,
					// because the counter restarts at 0 on every call.
					cValues.put("conditional_hide_id", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("conditional_hide_variable", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("conditional_hide_operand", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 4) ? (array[4]) : ("");
					cValues.put("conditional_hide_value", data.replaceAll("^\\s+|\\s+$", ""));

					db.insert("sectionconditionalhide", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills sectionhomescreens in one transaction; fields 2 to 10 become home_variable1 to
	 * home_variable9, and home_id is the list position as text.
	 */
	public boolean addSectionHomeScreensDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_home_screens", data.replaceAll("^\\s+|\\s+$", ""));
					// No query method reads this table by home_id; the key follows the same
					// position scheme as the other section tables.
					cValues.put("home_id", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("home_variable1", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("home_variable2", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 4) ? (array[4]) : ("");
					cValues.put("home_variable3", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 5) ? (array[5]) : ("");
					cValues.put("home_variable4", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 6) ? (array[6]) : ("");
					cValues.put("home_variable5", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 7) ? (array[7]) : ("");
					cValues.put("home_variable6", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 8) ? (array[8]) : ("");
					cValues.put("home_variable7", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 9) ? (array[9]) : ("");
					cValues.put("home_variable8", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 10) ? (array[10]) : ("");
					cValues.put("home_variable9", data.replaceAll("^\\s+|\\s+$", ""));

					db.insert("sectionhomescreens", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills sectionfaults in one transaction; fault_id is the list position, and fields 2 and 3
	 * give the description and special flag, so getFault("4") finds the fifth row loaded.
	 */
	public boolean addSectionFaultsDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_faults", data.replaceAll("^\\s+|\\s+$", ""));
					// Stored as text to match the string argument getFault binds for fault_id.
					cValues.put("fault_id", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("fault_description", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("special_fault", data.replaceAll("^\\s+|\\s+$", ""));

					db.insert("sectionfaults", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Fills sectionwarnings in one transaction with the same layout as addSectionFaultsDataALL,
	 * keyed by warning_id for getWarning.
	 */
	public boolean addSectionWarningsDataALL(ArrayList<String[]> strings) {
		if (strings != null) {
			try {
				getWritableDBConnection();
				String data;
				db.beginTransaction();
				int dataNum = 0;
				for (String[] array : strings) {
					ContentValues cValues = createContentValues();

					data = (array.length > 0) ? (array[0]) : ("");
					cValues.put("section_warnings", data.replaceAll("^\\s+|\\s+$", ""));
					// The list position becomes warning_id; field 1 of the array is not read.
					cValues.put("warning_id", "" + dataNum);

					data = (array.length > 2) ? (array[2]) : ("");
					cValues.put("warning_description", data.replaceAll("^\\s+|\\s+$", ""));

					data = (array.length > 3) ? (array[3]) : ("");
					cValues.put("special_warning", data.replaceAll("^\\s+|\\s+$", ""));

					db.insert("sectionwarnings", null, cValues);
					dataNum++;
				}
				db.setTransactionSuccessful();
				db.endTransaction();
				return true;
			}
			catch (Exception e) {
				LoggerWriter.getInstance().addRecordToLog(e);
				if (db != null && db.inTransaction())
					db.endTransaction();
			}
		}

		return false;
	}

	/**
	 * Returns all SectionGroup rows whose identifier is one of the given strings, as an open
	 * cursor the caller must close, or null when none match. A null array throws before the
	 * database is touched.
	 */
	public Cursor getParameters(String[] identifiers) {
		// An empty array would build the invalid clause "IN ('", so it returns null before opening
		// the database.
		if (identifiers.length == 0)
			return null;
		getReadableDBConnection();

		// Builds a quoted IN list by hand because rawQuery binds only a fixed number of arguments;
		// for {"3", "a'b"} the result is ('3','a''b').
		String sIds = "('";
		for(int i=0; i < identifiers.length; i++) {
			// Each quote is doubled so it stays inside the SQL string literal, and a null element
			// becomes the text "null", which matches no position-based identifier.
			String sId = String.valueOf(identifiers[i]).replace("'", "''");
			if(i < identifiers.length - 1) {
				sIds += sId + "','";
			} else {
				sIds += sId + "')";
			}
		}

		// The rows come back in whatever order SQLite scans them, not in the order of the
		// identifiers array.
		String sQuery = "SELECT * FROM SectionGroup WHERE identifier IN " + sIds;
		Cursor cursor = null;
		// Retry until the query succeeds
		while (true)
		{
			try
			{
				// Empty selection args because every value is already inlined into the query text.
				cursor = db.rawQuery(sQuery, new String[]{});
				// getCount forces the query to run, so errors surface here inside the try and
				// empty results are closed before returning null.
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				// Closes the failed cursor before the loop runs the query again; control leaves
				// the loop only through one of the two returns above.
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns the SectionGroup rows whose identifier equals the argument, as an open cursor the
	 * caller closes, or null when none match; a null argument binds the text "null" and so finds
	 * nothing.
	 */
	public Cursor getParameter(String identifier) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM SectionGroup WHERE identifier=?";
		Cursor cursor = null;
		// A thrown query or count is caught and the same query runs again, with no limit on
		// attempts; the method returns only a cursor with rows or null.
		while (true)
		{
			try
			{
				// The identifier is bound as text, matching the TEXT column filled with list
				// positions such as "0" or "12".
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(identifier)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns the SectionGroup rows of one display_variable_type that have a display_text_id other
	 * than 'UNUSED_TXT', or null when none qualify; the caller closes the cursor.
	 */
	public Cursor getParametersByType(String display_variable_type) {
		getReadableDBConnection();

		// Sorting on the TEXT column section_group_variables is a string comparison, so descending
		// order puts "9" before "10".
		String sQuery = "SELECT * FROM SectionGroup WHERE display_variable_type=? AND display_text_id IS NOT NULL " +
				"AND display_text_id != 'UNUSED_TXT' ORDER BY section_group_variables DESC";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(display_variable_type)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Like getParametersByType, but keeps only rows whose read_only text is exactly '1' and whose
	 * display_text_id is not '0'.
	 */
	public Cursor getVisualizationParametersByType(String display_variable_type) {
		getReadableDBConnection();

		// Comparisons are on trimmed text, so read_only must have been loaded as "1"; values such
		// as "01" do not match.
		String sQuery = "SELECT * FROM SectionGroup WHERE display_variable_type=? AND display_text_id IS NOT NULL " +
				"AND display_text_id != '0' AND read_only = '1' ORDER BY section_group_variables DESC";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(display_variable_type)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns all SectionGroup rows whose special column equals the argument exactly, or null when
	 * none match; the caller closes the cursor.
	 */
	public Cursor getParameterSpecial(String special) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM SectionGroup WHERE special=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(special)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * sectionscreens counterpart of getParameters: builds the same quoted IN list, returns null
	 * for an empty array, and leaves row order to SQLite.
	 */
	public Cursor getSectionsScreens(String[] identifiers) {
		if (identifiers.length == 0)
			return null;
		getReadableDBConnection();

		String sIds = "('";
		for(int i=0; i < identifiers.length; i++) {
			String sId = String.valueOf(identifiers[i]).replace("'", "''");
			if(i < identifiers.length - 1) {
				sIds += sId + "','";
			} else {
				sIds += sId + "')";
			}
		}

		// Matches against identifier, the list position stored by addSectionScreensDataALL.
		String sQuery = "SELECT * FROM sectionscreens WHERE identifier IN " + sIds;
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns the sectionscreens rows whose identifier equals screenId, or null; the cursor is
	 * left open for the caller.
	 */
	public Cursor getSectionScreen(String screenId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM sectionscreens WHERE identifier=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(screenId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns the sectionwarnings rows whose warning_id equals the argument, or null when none
	 * match; the caller closes the cursor.
	 */
	public Cursor getWarning(String warningId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM sectionwarnings WHERE warning_id=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(warningId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns the sectionfaults rows whose fault_id equals the argument, or null; ids are list
	 * positions, so "0" is the first fault loaded.
	 */
	public Cursor getFault(String faultId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM sectionfaults WHERE fault_id=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(faultId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns the SectionEnumeration rows whose identifier equals enumId, or null; extra holds the
	 * comma-joined trailing fields.
	 */
	public Cursor getEnum(String enumId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM SectionEnumeration WHERE identifier=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(enumId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Looks up SectionText by the text identifier, which counts from "0" in load order.
	 */
	public Cursor getText(String textId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM SectionText WHERE identifier=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(textId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Looks up SectionText by the AUTOINCREMENT id instead, which counts from 1 on an empty table,
	 * so getText(1) and getText("0") return the same row after a single load.
	 */
	public Cursor getText(int textId) {
		getReadableDBConnection();

		// The int is concatenated directly because it needs no quoting or escaping.
		String sQuery = "SELECT * FROM SectionText WHERE id = " + textId;
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns every sectionconditionalhide row whose conditional_hide_id equals hideId, or null;
	 * the caller closes the cursor.
	 */
	public Cursor getConditionalHide(String hideId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM sectionconditionalhide WHERE conditional_hide_id=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(hideId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Runs the same query on the same table as getConditionalHide, so for equal arguments both
	 * return the same rows.
	 */
	public Cursor getDisplayFilter(String hideId) {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM sectionconditionalhide WHERE conditional_hide_id=?";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{String.valueOf(hideId)});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Returns every Information row in table order, or null when none are loaded; because
	 * addInformationDataALL appends, repeated loads leave several rows here.
	 */
	public Cursor getCurrentProduct() {
		getReadableDBConnection();

		String sQuery = "SELECT * FROM Information";
		Cursor cursor = null;
		while (true)
		{
			try
			{
				cursor = db.rawQuery(sQuery, new String[]{});
				if(cursor.getCount() > 0)
				{
					return cursor;
				}
				else
				{
					cursor.close();
					return null;
				}
			}
			catch (Exception e)
			{
				if(cursor != null)
					cursor.close();
			}
		}
	}

	/**
	 * Protected factory for the row value maps used by every add method, so a subclass can supply
	 * its own ContentValues.
	 */
	protected ContentValues createContentValues() {
		return new ContentValues();
	}
}
