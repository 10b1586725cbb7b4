package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a read-only database shipped in assets (e.g. the preset remote codes), copying it to the
 * app's database folder the first time.
 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private Context context;

	private DatabaseManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
	}

	public static DatabaseManager getInstance() {
		return instance;
	}

	public SQLiteDatabase getDatabase(String fileName) {
		File file = context.getDatabasePath(fileName);
		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try {
				InputStream in = context.getAssets().open(fileName);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				Logger.error("---DatabaseManager--copy failed--" + fileName);
				file.delete();
				return null;
			}
		}
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}
}
