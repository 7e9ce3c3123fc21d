/*
 * Empty abstract base that inherits EnhancedSimpleTagSupport's page-attribute helpers.
 */
package com.prirovia.jcr.taglib;

import com.prirovia.jsp.tagext.EnhancedSimpleTagSupport;

public abstract class JcrSimpleTagSupport extends EnhancedSimpleTagSupport {
}
