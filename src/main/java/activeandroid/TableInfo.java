/*
 * Describes one model class as a table: the name from its Table annotation and the own fields that
 * become columns, each named after its field.
 */
package activeandroid;

import activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The table that a model class annotated with {@link Table} maps to.
 */
public class TableInfo
{
	private final String mTableName;
	private final List<Field> mFields = new ArrayList<Field>();

	public TableInfo(Class<?> type)
	{
		// A class without the Table annotation makes getAnnotation return null, so this line
		// throws NullPointerException.
		mTableName = type.getAnnotation(Table.class).name();
		for (Field field : type.getDeclaredFields())
		{
			int modifiers = field.getModifiers();
			// Static and transient fields are skipped, so for UpdateUtilsTest.Note the fields
			// sLabel and cached never become columns.
			if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers))
			{
				mFields.add(field);
			}
		}
	}

	public String getTableName()
	{
		return mTableName;
	}

	public Collection<Field> getFields()
	{
		return mFields;
	}

	public String getColumnName(Field field)
	{
		return field.getName();
	}
}
