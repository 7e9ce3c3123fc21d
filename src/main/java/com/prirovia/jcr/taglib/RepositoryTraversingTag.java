/*
 * Walks a JCR item tree from a start node and, each time it enters or leaves a node or property,
 * publishes that item and its depth as page attributes and then runs the matching fragment
 * attribute, if one was given. doTag builds an anonymous TraversingItemVisitor whose four
 * callbacks share this page-context state, gets the start node from determineTargetNode, and hands
 * the visitor to it. Fragments see the current item only through these attributes, so each
 * callback sets them before invoking its fragment. Fragment failures leave the callbacks wrapped
 * in a RepositoryException, and doTag wraps that again in a JspException.
 */
package com.prirovia.jcr.taglib;

import com.prirovia.jcr.SimpleNode;
import com.prirovia.jsp.tagext.BodyContent;
import com.prirovia.jsp.tagext.annotations.JspTag;
import com.prirovia.jsp.tagext.annotations.JspTagAttribute;
import com.prirovia.jsp.tagext.annotations.JspTagVariable;

import java.io.IOException;

import javax.jcr.Node;
import javax.jcr.Property;
import javax.jcr.RepositoryException;
import javax.jcr.util.TraversingItemVisitor;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JspTag(name="traverse", bodyContent=BodyContent.SCRIPTLESS)
public class RepositoryTraversingTag extends JcrSimpleTagSupport {
	/**
	 * Page attribute for the node being entered or left; determineTargetNode also reads it, so a
	 * traverse tag nested in another's fragment starts from the outer tag's current node.
	 */
	@JspTagVariable(variableClass=SimpleNode.class)
	private static final String CURRENT_NODE_VARIABLE="javax_jcr_Node_CURRENT";

	@JspTagVariable(variableClass=Property.class)
	private static final String CURRENT_PROPERTY_VARIABLE="javax_jcr_Property_CURRENT";
	
	/**
	 * Depth reported by the visitor: 0 for the start node and one more per step down, so a
	 * property of the start node is at level 1.
	 */
	@JspTagVariable(variableClass=Integer.class)
	private static final String CURRENT_LEVEL_VARIABLE="level";
	
	private static final Logger LOG=LoggerFactory.getLogger(RepositoryTraversingTag.class);

	private JspFragment endNodeFragment;

	private JspFragment endPropertyFragment;

	private Node startNode;

	private JspFragment startNodeFragment;

	private JspFragment startPropertyFragment;

	@Override
	public void doTag() throws JspException, IOException {
		// A default TraversingItemVisitor goes depth-first with no depth limit: for each node it
		// calls entering, visits the node's properties and then its child nodes, and then calls
		// leaving.
		TraversingItemVisitor visitor=new TraversingItemVisitor() {
			// The attributes are set before invoking the fragment because the fragment reads the
			// node only from the page context; invoke(null) writes its output to the page's
			// current writer.
			@Override
			protected void entering(Node node, int level) throws RepositoryException {
				getJspContext().setAttribute(CURRENT_NODE_VARIABLE, node);
				getJspContext().setAttribute(CURRENT_LEVEL_VARIABLE, level);
				try {
					if (getStartNodeFragment()!=null) {
						getStartNodeFragment().invoke(null);
					}
				} catch (JspException e) {
					// JspException and IOException cannot pass through the visitor's signature, so
					// they travel as the cause of a RepositoryException.
					throw new RepositoryException(e);
				} catch (IOException e) {
					throw new RepositoryException(e);
				}
			}

			// Property callbacks leave the node attribute alone; since a node's properties are
			// visited before its children, the node attribute then still refers to the property's
			// owning node.
			@Override
			protected void entering(Property property, int level) throws RepositoryException {
				getJspContext().setAttribute(CURRENT_PROPERTY_VARIABLE, property);
				getJspContext().setAttribute(CURRENT_LEVEL_VARIABLE, level);
				try {
					if (getStartPropertyFragment()!=null) {
						getStartPropertyFragment().invoke(null);
					}
				} catch (JspException e) {
					throw new RepositoryException(e);
				} catch (IOException e) {
					throw new RepositoryException(e);
				}
			}

			// The node attribute is set again here because child visits overwrote it, so an end
			// fragment sees the node being closed and that node's own level.
			@Override
			protected void leaving(Node node, int level) throws RepositoryException {
				getJspContext().setAttribute(CURRENT_NODE_VARIABLE, node);
				getJspContext().setAttribute(CURRENT_LEVEL_VARIABLE, level);
				try {
					if (getEndNodeFragment()!=null) {
						getEndNodeFragment().invoke(null);
					}
				} catch (JspException e) {
					throw new RepositoryException(e);
				} catch (IOException e) {
					throw new RepositoryException(e);
				}
			}

			@Override
			protected void leaving(Property property, int level) throws RepositoryException {
				getJspContext().setAttribute(CURRENT_PROPERTY_VARIABLE, property);
				getJspContext().setAttribute(CURRENT_LEVEL_VARIABLE, level);
				try {
					if (getEndPropertyFragment()!=null) {
						getEndPropertyFragment().invoke(null);
					}
				} catch (JspException e) {
					throw new RepositoryException(e);
				} catch (IOException e) {
					throw new RepositoryException(e);
				}
			}
			
		};
		try {
			// Null means there was neither a startNode attribute nor a usable Node under the
			// current-node attribute.
			SimpleNode targetNode=determineTargetNode();
			if (targetNode==null) {
				throw new JspException("no node to traverse");
			}
			// The whole traversal runs inside this call, so any fragment failure surfaces here as
			// a RepositoryException.
			targetNode.accept(visitor);
		} catch (RepositoryException e) {
			throw new JspException(e);
		}
	}

	public JspFragment getEndNodeFragment() {
		return endNodeFragment;
	}

	public JspFragment getEndPropertyFragment() {
		return endPropertyFragment;
	}

	public Node getStartNode() {
		return startNode;
	}

	public JspFragment getStartNodeFragment() {
		return startNodeFragment;
	}

	public JspFragment getStartPropertyFragment() {
		return startPropertyFragment;
	}

	@JspTagAttribute
	public void setEndNodeFragment(JspFragment endNodeFragment) {
		this.endNodeFragment = endNodeFragment;
	}

	@JspTagAttribute
	public void setEndPropertyFragment(JspFragment endPropertyFragment) {
		this.endPropertyFragment = endPropertyFragment;
	}

	/**
	 * rtexprvalue lets the page pass a Node object from an expression instead of a literal string.
	 */
	@JspTagAttribute(rtexprvalue=true)
	public void setStartNode(Node node) {
		startNode=node;
	}

	@JspTagAttribute
	public void setStartNodeFragment(JspFragment startNodeFragment) {
		this.startNodeFragment = startNodeFragment;
	}

	@JspTagAttribute
	public void setStartPropertyFragment(JspFragment startPropertyFragment) {
		this.startPropertyFragment = startPropertyFragment;
	}

	// Uses the explicit start node if set, otherwise the current node from the JSP context.
	private SimpleNode determineTargetNode() {
		SimpleNode result=null;
		Node targetNode=null;
		if (startNode!=null) {
			targetNode=startNode;
		} else {
			try {
				// findAttribute searches the page, request, session and application scopes in that
				// order; a value that is not a Node is logged and treated as absent, which makes
				// doTag fail.
				targetNode=(Node)getJspContext().findAttribute(CURRENT_NODE_VARIABLE);
			} catch (ClassCastException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		if (targetNode !=null) {
			// Plain nodes are wrapped so the traversal always runs through SimpleNode.accept; an
			// existing SimpleNode is used as it is.
			if (targetNode instanceof SimpleNode) {
				result=(SimpleNode)targetNode;
			} else {
				result=new SimpleNode(targetNode);
			}
		}
		return result;
	}


}
