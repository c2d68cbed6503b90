// Replacement for xUtils 2's DbUtils: opens the configured database and reports version upgrades.
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbUtils {
	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Each call opens a new handle and DbUtils, unlike xUtils 2, which keeps one DbUtils per
	 * database name.
	 */
	public static DbUtils create(DaoConfig config) {
		SQLiteDatabase db = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
		DbUtils dbUtils = new DbUtils(db);
		int oldVersion = db.getVersion();
		if (oldVersion < config.dbVersion) {
			if (config.listener != null) {
				config.listener.onUpgrade(dbUtils, oldVersion, config.dbVersion);
			}
			db.setVersion(config.dbVersion);
		}
		return dbUtils;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public static class DaoConfig {
		private final Context context;
		private String dbName = "xUtils.db";
		private int dbVersion = 1;
		private DbUpgradeListener listener;

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setDbUpgradeListener(DbUpgradeListener listener) {
			this.listener = listener;
		}
	}

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}
}
