package cn.pelvodex.eiyehd.support.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps an entity class to a table of DbHelperImpl.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    /**
     * Table name.
     */
    String name();

    /**
     * SQL run once, right after the table is created (e.g. an index); "" for none.
     */
    String onCreated() default "";
}
