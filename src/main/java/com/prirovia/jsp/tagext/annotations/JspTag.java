package com.prirovia.jsp.tagext.annotations;

import com.prirovia.jsp.tagext.BodyContent;

public @interface JspTag {
	// Empty: the tag is named after its class, as "session" for SessionTag.
	String name() default "";

	BodyContent bodyContent();
}
