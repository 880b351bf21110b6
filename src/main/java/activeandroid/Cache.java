/*
 * Keeps a static list of table descriptions built from model classes. initialize swaps in a whole
 * new list, and getTableInfos hands out that same list.
 */
package activeandroid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Cache
{
	private static List<TableInfo> sTableInfos = new ArrayList<TableInfo>();

	/**
	 * Registers the app's model classes, replacing those registered before.
	 */
	public static void initialize(Class<?>... types)
	{
		List<TableInfo> tableInfos = new ArrayList<TableInfo>();
		for (Class<?> type : types)
		{
			tableInfos.add(new TableInfo(type));
		}
		// The list is assigned only after every TableInfo is built, so a class that fails to build
		// leaves the earlier registrations in place.
		sTableInfos = tableInfos;
	}

	public static Collection<TableInfo> getTableInfos()
	{
		return sTableInfos;
	}
}
