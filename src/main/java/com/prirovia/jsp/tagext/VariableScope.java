/*
 * Two scope choices for tag variables; JspTagVariable defaults to NESTED.
 */
package com.prirovia.jsp.tagext;

public enum VariableScope {
	AT_END,
	NESTED
}
