/*
 * Upgrades an SQLite schema by running migration steps chosen by the old version number. Below
 * version 3 it rebuilds the comment table; below version 16 it adds any mapped column that the
 * existing tables lack. Each step logs its timing and rethrows failures, so the upgrade stops
 * instead of going on with a partial schema.
 */
package activeandroid.util;

import activeandroid.Cache;
import activeandroid.TableInfo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Collection;

public class UpdateUtils
{
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The checks are separate ifs, not else-if. Version 2 runs both steps, with V3 first so
		// the rebuilt comment table is scanned afterwards. Version 10 runs only V16.
		if (oldVersion < 3)
			updateDBToV3(db);
		if (oldVersion < 16)
			updateDBToV16(db);
		Log.d("friend4", "oldVersion:" + oldVersion + ";newVersion:" +newVersion);
	}

	// Adds every mapped column that is missing from its existing table.
	private static void updateDBToV16(SQLiteDatabase db) {
		long start = System.currentTimeMillis();
		try {
			Collection<TableInfo> tableInfos = Cache.getTableInfos();
			for (TableInfo tableInfo : tableInfos) {
				// The cursor is used only for its column names, which show which mapped columns
				// already exist.
				Cursor cursor = db.rawQuery("select * from " + tableInfo.getTableName(), null);
				try {
					Collection<Field> fields = tableInfo.getFields();
					for (Field field : fields) {
						String columnName = tableInfo.getColumnName(field);
						if (!TextUtils.isEmpty(columnName)) {
							// getColumnIndex returns -1 when the table has no such column.
							if (cursor.getColumnIndex(columnName) == -1) {
								long s = System.currentTimeMillis();
								dynamicAddColumn(db, tableInfo, field);
								Log.d("friend4", "dynamicAddColumn:consum time" + (System.currentTimeMillis() - s));
							}
						}
					}	
				} finally {
					cursor.close();
				}
				
			}
		} catch (Exception e) {
			Log.d("friend4", "scanTable failed:" + e.getMessage());
			// Columns added before the failure stay, because each ALTER is committed in its own
			// transaction.
			throw e;
		}
		Log.d("friend4", "scanTable:consum time" + (System.currentTimeMillis() - start));
	}

	private static void dynamicAddColumn(SQLiteDatabase db, TableInfo tableInfo, Field column) {
		String definition = SQLiteUtils.createColumnDefinition(tableInfo, column);
		// An empty definition means no column can be built for this field, so the table is left
		// unchanged.
		if (TextUtils.isEmpty(definition)) {
			return;
		}
		db.beginTransaction();
		try {
			String sql = String.format("ALTER TABLE %s ADD %s;", tableInfo.getTableName(), definition);
			Log.d("friend4", "alter sql:" + sql + "-->column:" + column);
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// Rebuilds the comment table with a unique _id column, keeping its rows.
	private static void updateDBToV3(SQLiteDatabase db)
	{
		long start = System.currentTimeMillis();
		Log.d("friend4", "updateDBToV3 start");
		// All four statements share one transaction. On any exception setTransactionSuccessful is
		// skipped, so endTransaction rolls back, the old comment table stays and the exception
		// reaches the caller.
		db.beginTransaction();
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append("CREATE TABLE comment_temp (");
			sql.append("Id INTEGER PRIMARY KEY AUTOINCREMENT,");
			sql.append("customField TEXT,");
			// With ON CONFLICT REPLACE, a copied row whose _id repeats an earlier one replaces it,
			// leaving one row per _id.
			sql.append("_id TEXT UNIQUE ON CONFLICT REPLACE,");
			sql.append("createTime TEXT,");
			sql.append("feedId TEXT,");
			sql.append("nextPageUrl TEXT,");
			sql.append("text TEXT");
			sql.append(");");
			db.execSQL(sql.toString());
			
			sql.setLength(0);
			// The old table must have all seven named columns, or this insert throws and the whole
			// rebuild rolls back.
			sql.append("INSERT INTO comment_temp SELECT Id,customField,_id,createTime,feedId,nextPageUrl,text FROM comment;");
			db.execSQL(sql.toString());
			
			sql.setLength(0);
			sql.append("DROP TABLE comment;");
			db.execSQL(sql.toString());
			
			sql.setLength(0);
			// The rename gives the rebuilt table the old name, so the mapping keeps pointing at
			// it.
			sql.append("ALTER TABLE comment_temp RENAME TO comment;");
			db.execSQL(sql.toString());
			
			db.setTransactionSuccessful();
		}catch(Exception e)
		{
			Log.d("friend4", "updateDBToV3 error"+e.getMessage());
			throw e;
		}
		finally
		{
			db.endTransaction();
		}
		Log.d("friend4", "updateDBToV3 end consume time:"+(System.currentTimeMillis()-start));
	}
}
