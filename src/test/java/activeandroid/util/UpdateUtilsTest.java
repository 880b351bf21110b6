/*
 * Runs UpdateUtils.onUpgrade against a new in-memory database for each test, with Note as the only
 * registered model. The tests check that a comment table keeps one row per _id, that mapped Note
 * columns are added, that failed upgrades throw, and that upgrades from version 16 change nothing.
 */
package activeandroid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import activeandroid.Cache;
import activeandroid.annotation.Table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest
{
	@Table(name = "Note")
	public static class Note
	{
		public static String sLabel;
		public String title;
		public long count;
		public Double price;
		public byte[] data;
		public Object other;
		public transient String cached;
	}

	@Table(name = "Missing")
	public static class Missing
	{
		public String title;
	}

	private SQLiteDatabase mDb;

	@Before
	public void setUp()
	{
		// Each test starts with a Note table that holds only Id and title.
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE Note (Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
		Cache.initialize(Note.class);
	}

	private void createComment(String columns)
	{
		mDb.execSQL("CREATE TABLE comment (" + columns + ")");
		// Two rows share _id "a", so the upgrade has a duplicate to collapse.
		for (String[] row : new String[][] { { "a", "first" }, { "a", "later" }, { "b", "other" } })
		{
			mDb.execSQL("INSERT INTO comment (_id, text) VALUES (?, ?)", row);
		}
	}

	private String query(String sql)
	{
		Cursor cursor = mDb.rawQuery(sql, null);
		StringBuilder result = new StringBuilder();
		while (cursor.moveToNext())
		{
			// The first column of every row is joined with ';', so an empty result gives "".
			result.append(cursor.getString(0)).append(';');
		}
		cursor.close();
		return result.toString();
	}

	private String columns()
	{
		// Sorting uses byte order, so "Id" comes before "count": 'I' is 73 and 'c' is 99.
		return query("SELECT name || ' ' || type FROM pragma_table_info('Note') ORDER BY name");
	}

	@Test
	public void upgradeFromV2CollapsesDuplicateIdsInComment()
	{
		createComment("Id INTEGER PRIMARY KEY AUTOINCREMENT, customField TEXT, _id TEXT, createTime TEXT, feedId TEXT, nextPageUrl TEXT, text TEXT");
		UpdateUtils.onUpgrade(mDb, 2, 16);
		// Only "later" remains for _id "a". The plain INSERT below then replaces the 'b' row
		// instead of adding one.
		assertEquals("later;other;", query("SELECT text FROM comment ORDER BY _id"));
		mDb.execSQL("INSERT INTO comment (_id, text) VALUES ('b', 'new')");
		assertEquals("later;new;", query("SELECT text FROM comment ORDER BY _id"));
	}

	@Test
	public void upgradeFromV3AddsMissingMappedColumns()
	{
		UpdateUtils.onUpgrade(mDb, 3, 16);
		// title already existed. sLabel (static), cached (transient) and other (Object, unmapped)
		// are not added.
		assertEquals("Id INTEGER;count INTEGER;data BLOB;price REAL;title TEXT;", columns());
	}

	@Test
	public void failedCommentRebuildFailsUpgradeAndKeepsTable()
	{
		// This comment table lacks the other columns of the v2 layout. The test expects all three
		// rows to survive and Note to be unchanged.
		createComment("Id INTEGER PRIMARY KEY AUTOINCREMENT, _id TEXT, text TEXT");
		assertThrows(SQLiteException.class, () -> UpdateUtils.onUpgrade(mDb, 2, 16));
		assertEquals("first;later;other;", query("SELECT text FROM comment ORDER BY Id"));
		assertEquals("Id INTEGER;title TEXT;", columns());
	}

	@Test
	public void failedTableScanFailsUpgrade()
	{
		// No Missing table exists in the database, and Missing is registered ahead of Note.
		Cache.initialize(Missing.class, Note.class);
		assertThrows(SQLiteException.class, () -> UpdateUtils.onUpgrade(mDb, 3, 16));
	}

	@Test
	public void upgradeFromV16ChangesNothing()
	{
		UpdateUtils.onUpgrade(mDb, 16, 17);
		assertEquals("Id INTEGER;title TEXT;", columns());
	}
}
