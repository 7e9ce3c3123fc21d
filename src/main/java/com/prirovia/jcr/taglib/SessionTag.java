/*
 * Opens a JCR session for the duration of the tag body. doTag logs into a repository that is
 * either passed as an attribute or found in a scoped attribute, publishes the session as a page
 * attribute and runs the body. doBody then logs out and removes the attribute, even if the body
 * throws. The session field holds an open session only between login and that cleanup.
 */
package com.prirovia.jcr.taglib;

import com.prirovia.jsp.tagext.BodyContent;
import com.prirovia.jsp.tagext.EnhancedSimpleTagSupport;
import com.prirovia.jsp.tagext.VariableScope;
import com.prirovia.jsp.tagext.annotations.JspTag;
import com.prirovia.jsp.tagext.annotations.JspTagAttribute;
import com.prirovia.jsp.tagext.annotations.JspTagVariable;

import java.io.IOException;

import javax.jcr.LoginException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.servlet.jsp.JspException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JspTag(bodyContent=BodyContent.SCRIPTLESS)
public class SessionTag extends EnhancedSimpleTagSupport {
	@JspTagVariable(variableClass=Session.class, scope=VariableScope.NESTED)
	private static final String VARIABLE_NAME="javax_jcr_Session_CURRENT";
	
	private static final Logger LOG=LoggerFactory.getLogger(SessionTag.class);

	private Repository repository;
	
	private Session session;

	@Override
	public void doTag() throws JspException, IOException {
		Repository determinedRepository=determineRepository();
		if (determinedRepository !=null) {
			try {
				// LoginException is caught first because it is a subclass of RepositoryException;
				// either one ends up as the cause of a JspException.
				session=determinedRepository.login();
			} catch (LoginException e) {
				throw new JspException(e);
			} catch (RepositoryException e) {
				throw new JspException(e);
			}
		}
		// Without a repository the session stays null, because doBody resets it after each use, so
		// the tag fails instead of running the body.
		if (session!=null) {
			setPageAttribute(VARIABLE_NAME, session);
			doBody();
		} else {
			throw new JspException(new IllegalStateException("unable to determine current session"));
		}
	}

	@JspTagAttribute(rtexprvalue=true)
	public void setRepository(Repository repository) {
		this.repository=repository;
	}

	private Repository determineRepository() {
		Repository result=null;
		if (repository !=null) {
			result=repository;
		} else {
			try {
				// A value of another type under this name is logged and treated as no repository.
				result=findAttribute("javax_jcr_Repository_CURRENT", Repository.class);
			} catch (ClassCastException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		return result;
	}
	
	private void doBody() throws JspException, IOException {
		try {
			getJspBody().invoke(null);
		} finally {
			if (session!=null) {
				session.logout();
				session=null;
			}
			removePageAttribute(VARIABLE_NAME);
		}
	}
}
