package activeandroid.query;

public interface Sqlable
{
	/**
	 * Implementations return their query as an SQL string.
	 */
	public abstract String toSql();
}
