/*
 * Defines the SQLite schema for the app's location, event, master and user data and keeps a single
 * open-helper instance in a static field. The framework calls onCreate when no database exists,
 * which builds all seventeen tables. It calls onUpgrade when a stored version below 3 is opened,
 * which adds only the tables that the stored version predates. Each private create method
 * concatenates one CREATE TABLE statement and runs it, logging any failure instead of throwing, so
 * one failed table never stops the others from being created.
 */
package jp.co.belralor.android.app.kntr.traditional;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jp.co.belralor.android.app.kntr.traditional.lib.KntrLog;

/**
 * 軌跡ログを保存するDBヘルパー.
 * 
 * データベースの管理
 * 
 */
public class KntrDatabaseHelper extends SQLiteOpenHelper {
	/** データベースの名前. */
	private static final String _DB_NAME = "kntr_location_data";

	/** データベースのバージョン. */
	private static final int _DB_VER = 3;

	/** KntrDatabaseHelper. */
	private static KntrDatabaseHelper instance;

	/** 低精度測位位置判別用フラグ */
	public static final int LOCATION_ACCURACY_LOW = 1;

	/** 高精度測位位置判別用フラグ */
	public static final int LOCATION_ACCURACY_HIGH_NOW = 3;

	/** 高精度測位位置判別用フラグ */
	public static final int LOCATION_ACCURACY_HIGH_OLD = 2;

	/**
	 * KntrDatabaseHelperの生成
	 * 
	 * @param context
	 *            Context
	 */
	private KntrDatabaseHelper(Context context) {
		// The framework defers opening until a readable or writable database is first requested;
		// the version 3 passed here is what decides between onCreate and onUpgrade at that point.
		super(context, _DB_NAME, null, _DB_VER);
	}

	/**
	 * イベント情報のエリアデータ create table
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void createEventAreaData(SQLiteDatabase db) {
		String sql = "";

		sql += "create table event_area_data (";
		// id has no PRIMARY KEY or UNIQUE constraint, so rows with the same id can be inserted
		// side by side.
		sql += " id INTEGER NOT NULL";
		sql += ",category_id INTEGER NOT NULL";
		sql += ",name TEXT DEFAULT NULL";
		sql += ",text TEXT DEFAULT NULL";
		// lat and lng are NOT NULL while name and text default to NULL, so an insert without
		// coordinates fails.
		sql += ",lat REAL NOT NULL";
		sql += ",lng REAL NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * イベント情報のカテゴリデータ create table
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void createEventCategoryData(SQLiteDatabase db) {
		String sql = "";

		sql += "create table event_category_data (";
		sql += " id INTEGER NOT NULL";
		sql += ",name TEXT DEFAULT NULL";
		sql += ",text TEXT DEFAULT NULL";
		// start_date and end_date are required integers; the table does not constrain their order.
		sql += ",start_date INTEGER NOT NULL";
		sql += ",end_date INTEGER NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 設定情報データ create table
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void createConfigData(SQLiteDatabase db) {
		String sql = "";

		sql += "create table config_data (";
		// AUTOINCREMENT makes SQLite assign ids that are never reused, even after rows are
		// deleted.
		sql += " id INTEGER PRIMARY KEY AUTOINCREMENT";
		sql += ",event_updated_at TEXT";
		sql += ",zoom_level INTEGER";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * お知らせ information
	 * 
	 * @param db
	 */
	private void createInformation(SQLiteDatabase db) {
		String sql = "";

		sql += "create table information (";
		sql += "id INTEGER NOT NULL";
		sql += ", caption TEXT NOT NULL";
		sql += ", comment TEXT NOT NULL";
		sql += ", img_path TEXT";
		sql += ", url_path TEXT";
		sql += ", priority INTEGER NOT NULL";
		sql += ", updated_on TEXT NOT NULL";
		sql += ")";

		// Any failure here, not only an already existing table, is just logged, so onCreate or
		// onUpgrade carries on and the table can be absent afterwards.
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用
	 * key_values_master
	 * 
	 * @param db
	 */
	private void createKeyValuesMaster(SQLiteDatabase db) {
		String sql = "";

		sql += "create table key_values_master (";
		// key is required but not unique, so several rows may share one key; value1 to value10 are
		// all optional text.
		sql += " key TEXT NOT NULL";
		sql += ",value1 TEXT";
		sql += ",value2 TEXT";
		sql += ",value3 TEXT";
		sql += ",value4 TEXT";
		sql += ",value5 TEXT";
		sql += ",value6 TEXT";
		sql += ",value7 TEXT";
		sql += ",value8 TEXT";
		sql += ",value9 TEXT";
		sql += ",value10 TEXT";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}
	/**
	 * 位置情報データ create table
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void createLocationData(SQLiteDatabase db) {
		String sql = "";

		sql += "create table location_data (";
		// AUTOINCREMENT keeps ids rising across deletions, so id order matches insertion order.
		sql += " id INTEGER PRIMARY KEY AUTOINCREMENT";
		sql += ",type INTEGER NOT NULL";
		sql += ",lat REAL NOT NULL";
		sql += ",lng REAL NOT NULL";
		// event_type and rejectFlg default to 0 and event_msg to NULL when an insert omits them;
		// every other column except id must be supplied.
		sql += ",event_type INTEGER DEFAULT 0";
		sql += ",event_msg TEXT DEFAULT NULL";
		sql += ",accuracy REAL NOT NULL";
		sql += ",altitude REAL NOT NULL";
		sql += ",msTime INTEGER NOT NULL";
		sql += ",rejectFlg INTEGER DEFAULT 0";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * デバッグ用データベース情報
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void createLocationDebug(SQLiteDatabase db) {
		String sql = "";

		sql += "create table location_debug (";
		// Shares type, lat, lng and msTime with location_data but keeps only a free-text debug_msg
		// in place of the event, accuracy and altitude columns.
		sql += " id INTEGER PRIMARY KEY AUTOINCREMENT";
		sql += ",type INTEGER NOT NULL";
		sql += ",lat REAL NOT NULL";
		sql += ",lng REAL NOT NULL";
		sql += ",debug_msg TEXT DEFAULT NULL";
		sql += ",msTime INTEGER NOT NULL";
		sql += ")";
		
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用 master_area_layers_600
	 * 
	 * @param db
	 */
	private void createMasterAreaLayers600(SQLiteDatabase db) {
		String sql = "";

		sql += "create table master_area_layers_600 (";
		sql += "id INTEGER NOT NULL";
		sql += ",layer_code INTEGER NOT NULL";
		// layer_upper_id is the only nullable column in this table.
		sql += ",layer_upper_id INTEGER";
		sql += ",area_count INTEGER NOT NULL";
		sql += ",name TEXT NOT NULL";
		sql += ",icon_lat REAL NOT NULL";
		sql += ",icon_lng REAL NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用 master_areas_600
	 * 
	 * @param db
	 */
	private void createMasterAreas600(SQLiteDatabase db) {
		String sql = "";

		sql += "create table master_areas_600 (";
		sql += " id INTEGER NOT NULL";
		// Each area row must carry both layer1 and layer2 along with its name and icon
		// coordinates.
		sql += ",layer1 INTEGER NOT NULL";
		sql += ",layer2 INTEGER NOT NULL";
		sql += ",name TEXT NOT NULL";
		sql += ",icon_lat REAL NOT NULL";
		sql += ",icon_lng REAL NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用 master_help_layers
	 * 
	 * @param db
	 */
	private void createMasterHelpLayers(SQLiteDatabase db) {
		String sql = "";

		sql += "create table master_help_layers (";
		sql += "id INTEGER NOT NULL";
		sql += ", layer_code INTEGER NOT NULL";
		// Here layer_upper_id is NOT NULL, unlike the same column in master_area_layers_600, so
		// every help layer row needs a value.
		sql += ", layer_upper_id INTEGER NOT NULL";
		sql += ", sort INTEGER NOT NULL";
		sql += ", caption TEXT NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用 master_helps
	 * 
	 * @param db
	 */
	private void createMasterHelps(SQLiteDatabase db) {
		String sql = "";

		sql += "create table master_helps (";
		sql += "id INTEGER NOT NULL";
		sql += ", layer1 INTEGER NOT NULL";
		sql += ", layer2 INTEGER NOT NULL";
		// img_path is the only optional column.
		sql += ", img_path TEXT";
		sql += ", comment TEXT NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用 master_tutorial_details
	 * 
	 * @param db
	 */
	private void createMasterTutorialDetails(SQLiteDatabase db) {
		String sql = "";

		sql += "create table master_tutorial_details (";
		sql += "id INTEGER NOT NULL";
		sql += ", master_tutorial_id INTEGER NOT NULL";
		sql += ", no INTEGER NOT NULL";
		sql += ", caption TEXT NOT NULL";
		sql += ", comment TEXT NOT NULL";
		// Every column, including img_path, is required here.
		sql += ", img_path TEXT NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * マスタデータ保存用 master_tutorials
	 * 
	 * @param db
	 */
	private void createMasterTutorials(SQLiteDatabase db) {
		String sql = "";

		sql += "create table master_tutorials (";
		sql += "id INTEGER NOT NULL";
		sql += ", category INTEGER NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * ユーザデータ保存用 user_areas_600
	 * 
	 * @param db
	 */
	private void createUserAreas600(SQLiteDatabase db) {
		String sql = "";

		sql += "create table user_areas_600 (";
		// clear_last_lord_date is stored as TEXT and may be NULL; both counts are required.
		sql += "area_id INTEGER NOT NULL";
		sql += ", current_count INTEGER NOT NULL";
		sql += ", total_count INTEGER NOT NULL";
		sql += ", clear_last_lord_date TEXT";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * ユーザレイヤー状態データ保存用 user_layer_areas_600
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	private void createUserLayerAreas600(SQLiteDatabase db) {
		String sql = "";

		sql += "create table user_layer_areas_600 (";
		sql += "layer_code INTEGER NOT NULL";
		sql += ", layer_id INTEGER NOT NULL";
		sql += ", current_count INTEGER NOT NULL";
		sql += ", total_count INTEGER NOT NULL";
		sql += ", total_area_count INTEGER NOT NULL";
		sql += ", clear_last_lord_date TEXT";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			// テーブルが既に存在する場合
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * ユーザデータ保存用 user_tutorials
	 * 
	 * @param db
	 */
	private void createUserTutorials(SQLiteDatabase db) {
		String sql = "";

		sql += "create table user_tutorials (";
		// A single required column with no uniqueness, so the same finish_category can be inserted
		// more than once.
		sql += "finish_category INTEGER NOT NULL";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * 
	 * ユーザデータ保存用 users
	 * 
	 * @param db
	 */
	private void createUsers(SQLiteDatabase db) {
		String sql = "";

		sql += "create table users (";
		// None of the id columns is a key, so the table does not itself limit how many user rows
		// exist.
		sql += "id INTEGER NOT NULL";
		sql += ", user_id INTEGER NOT NULL";
		sql += ", handle TEXT NOT NULL";
		sql += ", area_600 INTEGER NOT NULL";
		sql += ", area_6000 INTEGER NOT NULL";
		sql += ", koban INTEGER NOT NULL";
		sql += ", img_path TEXT";
		sql += ")";

		try {
			db.execSQL(sql);
		} catch (Exception e) {
			KntrLog.printStackTrace(e);
		}
	}

	/**
	 * インスタンスの取得
	 * 
	 * @param context
	 *            Context
	 * @return KntrDatabaseHelperのインスタンス
	 */
	public synchronized static KntrDatabaseHelper getInstance(Context context) {
		// Only the first call builds the helper; the context passed to later calls is ignored, and
		// synchronized keeps two threads from building two instances.
		if (instance == null) {
			instance = new KntrDatabaseHelper(context);
		}
		return instance;
	}

	/**
	 * データベースの作成.
	 * 
	 * @param db
	 *            SQLiteDatabase
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// All seventeen tables are created here; the order has no effect because no table declares
		// a foreign key.
		createLocationData(db);
		createLocationDebug(db);
		createEventCategoryData(db);
		createEventAreaData(db);
		createConfigData(db);
		createKeyValuesMaster(db);
		createMasterAreas600(db);
		createMasterAreaLayers600(db);
		createMasterTutorials(db);
		createMasterTutorialDetails(db);
		createMasterHelpLayers(db);
		createMasterHelps(db);
		createInformation(db);
		createUsers(db);
		createUserAreas600(db);
		createUserLayerAreas600(db);
		createUserTutorials(db);
	}

	/**
	 * データベースの更新.
	 * 
	 * @param db
	 *            SQLiteDatabase
	 * @param oldVer
	 * @param newVer
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {

		// version1からのアップグレード
		if (oldVer == 1 && (newVer == 2 || newVer == 3)) {
			// Runs only when upgrading from version 1; a jump straight from 1 to 3 runs this block
			// and the next one, creating fifteen tables.
			createEventCategoryData(db);
			createEventAreaData(db);
			createConfigData(db);
		}

		// version3へのアップグレード
		if ((oldVer == 1 || oldVer == 2) && newVer == 3) {
			// Runs for stored version 1 or 2 going to 3. No upgrade path creates location_data or
			// location_debug, and a newVer above 3 matches neither block and creates nothing.
			createKeyValuesMaster(db);
			createMasterAreas600(db);
			createMasterAreaLayers600(db);
			createMasterTutorials(db);
			createMasterTutorialDetails(db);
			createMasterHelpLayers(db);
			createMasterHelps(db);
			createInformation(db);
			createUsers(db);
			createUserAreas600(db);
			createUserLayerAreas600(db);
			createUserTutorials(db);
		}
	}
}
