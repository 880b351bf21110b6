/*
 * Contract for objects that can render themselves as SQL text.
 */
package activeandroid.query;

public interface Sqlable
{
	String toSql();
}
