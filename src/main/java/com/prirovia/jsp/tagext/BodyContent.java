/*
 * Body kinds a tag can declare; SCRIPTLESS is the only one.
 */
package com.prirovia.jsp.tagext;

public enum BodyContent {
	SCRIPTLESS
}
