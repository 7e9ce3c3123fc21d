/*
 * Adds page-scope helpers to SimpleTagSupport, so subclasses can set, clear and look up variables
 * on the JSP context that the container gives them.
 */
package com.prirovia.jsp.tagext;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public abstract class EnhancedSimpleTagSupport extends SimpleTagSupport {
	/**
	 * Replaces any earlier page-scope value under this name; under the JSP API, a null value acts
	 * like a removal.
	 */
	protected void setPageAttribute(String name, Object value) {
		getJspContext().setAttribute(name, value, PageContext.PAGE_SCOPE);
	}

	protected void removePageAttribute(String name) {
		getJspContext().removeAttribute(name, PageContext.PAGE_SCOPE);
	}

	// Searches every scope; a value of another type raises a ClassCastException.
	protected <T> T findAttribute(String name, Class<T> type) {
		return type.cast(getJspContext().findAttribute(name));
	}
}
