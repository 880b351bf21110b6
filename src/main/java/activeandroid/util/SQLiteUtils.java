/*
 * Maps Java field types to SQLite column types once, in a static table. It then uses that table to
 * build a "name TYPE" column definition for a mapped field, with the name taken from the
 * TableInfo.
 */
package activeandroid.util;

import activeandroid.TableInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class SQLiteUtils
{
	/**
	 * Lookups use the exact Class, so a type not listed here, such as Object or char, has no
	 * entry.
	 */
	private static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();

	static
	{
		put("TEXT", String.class);
		// Booleans share INTEGER with the whole-number types. Boxed and primitive forms map alike.
		put("INTEGER", byte.class, Byte.class, short.class, Short.class, int.class, Integer.class, long.class, Long.class,
				boolean.class, Boolean.class);
		put("REAL", float.class, Float.class, double.class, Double.class);
		put("BLOB", byte[].class);
	}

	private static void put(String sqliteType, Class<?>... types)
	{
		for (Class<?> type : types)
		{
			TYPES.put(type, sqliteType);
		}
	}

	/**
	 * Returns "name TYPE" for the field's column, or null when its type has no SQLite type.
	 */
	public static String createColumnDefinition(TableInfo tableInfo, Field field)
	{
		// For a Double field named price, this returns "price REAL". For an Object field it
		// returns null.
		String sqliteType = TYPES.get(field.getType());
		return sqliteType == null ? null : tableInfo.getColumnName(field) + " " + sqliteType;
	}
}
