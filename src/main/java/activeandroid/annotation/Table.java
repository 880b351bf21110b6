package activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
	public static final String DEFAULT_ID_NAME = "Id";
	
	public abstract String name();
	/**
	 * Column name used for the primary key; "Id" when not given.
	 */
	public abstract String id() default DEFAULT_ID_NAME;
}
