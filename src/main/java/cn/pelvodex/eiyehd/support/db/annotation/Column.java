package cn.pelvodex.eiyehd.support.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an entity field to a column; fields without it are not stored.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * Column name.
     */
    String name();

    /**
     * True for the key column (the table's primary key) that update and delete match on.
     */
    boolean isId() default false;
}
