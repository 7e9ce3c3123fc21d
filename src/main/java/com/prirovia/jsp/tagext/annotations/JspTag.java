/*
 * Tag metadata: an optional name, empty by default, plus a required body kind.
 */
package com.prirovia.jsp.tagext.annotations;

import com.prirovia.jsp.tagext.BodyContent;

public @interface JspTag {
	String name() default "";

	BodyContent bodyContent();
}
