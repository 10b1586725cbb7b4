package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables that RemoteDao uses. RemoteDao reads the remote, code and custom-key tables
 * by column position, so the column order here is fixed.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "solmerix.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists device (id TEXT, name TEXT, pwd TEXT, ip TEXT, type INTEGER,"
				+ " status INTEGER, configip TEXT, wlanip TEXT, softversion INTEGER, kernelversion INTEGER,"
				+ " outletswitch INTEGER, power INTEGER, brightness INTEGER, nightswitch INTEGER,"
				+ " nightIntelligence INTEGER, nightAuto INTEGER, pirtime TEXT, wifissid TEXT, lastguest TEXT,"
				+ " pirPush INTEGER, videoPort INTEGER)");
		db.execSQL("create table if not exists table_remote_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " devID TEXT, remoteID INTEGER, remoteName TEXT, iSwitch INTEGER, target INTEGER,"
				+ " layoutType INTEGER, airMode INTEGER)");
		db.execSQL("create table if not exists table_remote_code (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " devID TEXT, remoteID INTEGER, flag TEXT, code TEXT, status INTEGER, describe TEXT)");
		db.execSQL("create table if not exists defined_table (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " content TEXT, flag TEXT, imgName TEXT, isUse INTEGER, type INTEGER, position INTEGER,"
				+ " sign INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
