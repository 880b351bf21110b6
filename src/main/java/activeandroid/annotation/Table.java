/*
 * Runtime-retained type annotation naming a class's database table and its id column, which
 * defaults to Id.
 */
package activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table
{
	String DEFAULT_ID_NAME = "Id";
	
	String name();
	String id() default DEFAULT_ID_NAME;
}
