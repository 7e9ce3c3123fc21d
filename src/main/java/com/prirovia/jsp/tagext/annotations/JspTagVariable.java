/*
 * Describes a tag variable: its required class and a scope that defaults to NESTED.
 */
package com.prirovia.jsp.tagext.annotations;

import com.prirovia.jsp.tagext.VariableScope;

public @interface JspTagVariable {
	Class<?> variableClass();

	VariableScope scope() default VariableScope.NESTED;
}
