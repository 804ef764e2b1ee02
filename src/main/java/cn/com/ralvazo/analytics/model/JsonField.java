/*
 * Marks a field with the JSON key to use; runtime retention lets reflection read the name while
 * the program runs.
 */
package cn.com.ralvazo.analytics.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonField {

    public String name();

}
