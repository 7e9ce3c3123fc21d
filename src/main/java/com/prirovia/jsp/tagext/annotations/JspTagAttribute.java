/*
 * Marks a tag attribute; rtexprvalue stays false unless it is set.
 */
package com.prirovia.jsp.tagext.annotations;

public @interface JspTagAttribute {
	boolean rtexprvalue() default false;
}
