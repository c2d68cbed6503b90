package com.ixvetor.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.landano.bid.R;
import com.lidroid.xutils.DbUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Xutils_DBUtils implements DbUtils.DbUpgradeListener{

	// 数据库名
	public static final String DB_NAME = "city.db";
	// 包名
	public static final String PACKAGE_NAME = "com.landano.bid";
	// 数据库路径
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";
	/**
	 * Static, so every instance shares one DbUtils, configured by whichever instance calls
	 * getDBUtils first.
	 */
	private static DbUtils dbUtils;
	private Context context;
	// 声明数据库
	public SQLiteDatabase database;
	// 缓存文件流
	private final int BUFFER_SIZE = 400000;
	public Xutils_DBUtils(Context context) {
		super();
		this.context = context;
	}

	// 打开数据库 判断如果存在则打开 如果不存在则拷贝
	public void openDatabase(){
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	// 获得xutils操作数据库的工具类
	public DbUtils getDBUtils(Context context){
		// Only the first call applies the config and registers itself as the upgrade listener.
		// Later calls return the same instance and ignore their context.
		if(dbUtils == null){
			DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
			daoConfig.setDbName("anerfa.db");
			//设置数据库版本号
			daoConfig.setDbVersion(1);
			daoConfig.setDbUpgradeListener(this);
			//获取DbUtils实例（单例模式）
			dbUtils = DbUtils.create(daoConfig);
		}
		return dbUtils;
	}
	//数据库版本号更新时回调此函数
	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
	}
	/**
	 * 打开数据库
	 * @param dbfile 路径+文件名
	 * @return 数据库对象
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			SQLiteDatabase database;
			File file = new File(dbfile);
			// The raw resource is copied only when the file is absent. An existing file is opened
			// as is, so a changed resource never replaces it.
			if (!file.exists()) {
				File filedir = new File(DB_PATH);
				// 查看文件是否存在 如果路径不存在 则创建文件夹
				if (!filedir.exists()) {
					// 用file的mkdirs才能创建多级目录
					filedir.mkdirs();
				}
				// 判断文件是否存在 不存在则创建
				file.createNewFile();
				// 加载res/raw下面的db文件 存流
				InputStream is = context.getResources().openRawResource(R.raw.bid);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// Copies in chunks of at most BUFFER_SIZE bytes. read returns -1 at end of stream,
				// which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// 数据库存在则直接打开
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when creating or copying the file throws. The partial file is deleted, so the
		// next call copies again; openDatabase() then leaves database null.
		new File(dbfile).delete();
		return null;
	}
}
