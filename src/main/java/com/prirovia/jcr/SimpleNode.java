/*
 * Wraps a javax.jcr.Node and forwards every method written here to it with the same arguments,
 * returning its result and letting its RepositoryException pass through unchanged. Nodes,
 * properties, versions and iterators come back from the delegate as they are, so moving from a
 * SimpleNode through getParent, getNode or addNode leaves the wrapper behind. All state lives in
 * the delegate and the wrapper holds only the reference, so a change made through the wrapper and
 * one made on the delegate directly are the same change.
 */
package com.prirovia.jcr;

import java.math.BigDecimal;

import javax.jcr.Binary;
import javax.jcr.Item;
import javax.jcr.Node;
import javax.jcr.NodeIterator;
import javax.jcr.Property;
import javax.jcr.PropertyIterator;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.Value;
import javax.jcr.lock.Lock;
import javax.jcr.nodetype.NodeDefinition;
import javax.jcr.version.Version;

import org.apache.jackrabbit.commons.AbstractNode;

// A node that delegates to another node; AbstractNode supplies the members not written here.
public class SimpleNode extends AbstractNode {
	/**
	 * Target of every forwarded call; being final and set once, it ties one SimpleNode to the same
	 * repository node for its whole life.
	 */
	private final Node node;

	/**
	 * There is no null check, so a null delegate is accepted here and appears as a
	 * NullPointerException on the first forwarded call.
	 */
	public SimpleNode(Node node) {
		this.node=node;
	}

	public void addMixin(String mixinName) throws RepositoryException {
		node.addMixin(mixinName);
	}

	/**
	 * Returns the delegate's new child, not a SimpleNode, so later calls on that child do not pass
	 * through this wrapper.
	 */
	public Node addNode(String relPath, String primaryNodeTypeName) throws RepositoryException {
		return node.addNode(relPath, primaryNodeTypeName);
	}

	public Node addNode(String relPath) throws RepositoryException {
		return node.addNode(relPath);
	}

	public boolean canAddMixin(String mixinName) throws RepositoryException {
		return node.canAddMixin(mixinName);
	}

	public void cancelMerge(Version version) throws RepositoryException {
		node.cancelMerge(version);
	}

	/**
	 * checkin and checkout change the delegate's checked-out state; this class keeps no copy of
	 * that state that would need updating.
	 */
	public Version checkin() throws RepositoryException {
		return node.checkin();
	}

	public void checkout() throws RepositoryException {
		node.checkout();
	}

	public void doneMerge(Version version) throws RepositoryException {
		node.doneMerge(version);
	}

	public void followLifecycleTransition(String transition) throws RepositoryException {
		node.followLifecycleTransition(transition);
	}

	public String[] getAllowedLifecycleTransistions() throws RepositoryException {
		return node.getAllowedLifecycleTransistions();
	}

	public Version getBaseVersion() throws RepositoryException {
		return node.getBaseVersion();
	}

	public String getCorrespondingNodePath(String workspaceName) throws RepositoryException {
		return node.getCorrespondingNodePath(workspaceName);
	}

	public NodeDefinition getDefinition() throws RepositoryException {
		return node.getDefinition();
	}

	public String getIdentifier() throws RepositoryException {
		return node.getIdentifier();
	}

	public int getIndex() throws RepositoryException {
		return node.getIndex();
	}

	public Lock getLock() throws RepositoryException {
		return node.getLock();
	}

	public String getName() throws RepositoryException {
		return node.getName();
	}

	public Node getNode(String relPath) throws RepositoryException {
		return node.getNode(relPath);
	}

	public NodeIterator getNodes() throws RepositoryException {
		return node.getNodes();
	}

	public NodeIterator getNodes(String[] nameGlobs) throws RepositoryException {
		return node.getNodes(nameGlobs);
	}

	public NodeIterator getNodes(String namePattern) throws RepositoryException {
		return node.getNodes(namePattern);
	}

	public Node getParent() throws RepositoryException {
		return node.getParent();
	}

	public Item getPrimaryItem() throws RepositoryException {
		return node.getPrimaryItem();
	}

	public PropertyIterator getProperties() throws RepositoryException {
		return node.getProperties();
	}

	public PropertyIterator getProperties(String[] nameGlobs) throws RepositoryException {
		return node.getProperties(nameGlobs);
	}

	public PropertyIterator getProperties(String namePattern) throws RepositoryException {
		return node.getProperties(namePattern);
	}

	public PropertyIterator getReferences() throws RepositoryException {
		return node.getReferences();
	}

	public PropertyIterator getReferences(String name) throws RepositoryException {
		return node.getReferences(name);
	}

	/**
	 * Changes made through this wrapper are pending in the delegate's session, which is the one
	 * returned here.
	 */
	public Session getSession() throws RepositoryException {
		return node.getSession();
	}

	public NodeIterator getSharedSet() throws RepositoryException {
		return node.getSharedSet();
	}

	public PropertyIterator getWeakReferences() throws RepositoryException {
		return node.getWeakReferences();
	}

	public PropertyIterator getWeakReferences(String name) throws RepositoryException {
		return node.getWeakReferences(name);
	}

	/**
	 * isModified and isNew declare no RepositoryException, as on Node, and return the delegate's
	 * answer unchanged.
	 */
	public boolean isModified() {
		return node.isModified();
	}

	public boolean isNew() {
		return node.isNew();
	}

	public boolean isSame(Item otherItem) throws RepositoryException {
		return node.isSame(otherItem);
	}

	/**
	 * The lock is placed on the delegate node, and unlock below releases it through the same
	 * delegate.
	 */
	public Lock lock(boolean isDeep, boolean isSessionScoped) throws RepositoryException {
		return node.lock(isDeep, isSessionScoped);
	}

	public NodeIterator merge(String srcWorkspace, boolean bestEffort) throws RepositoryException {
		return node.merge(srcWorkspace, bestEffort);
	}

	public void orderBefore(String srcChildRelPath, String destChildRelPath) throws RepositoryException {
		node.orderBefore(srcChildRelPath, destChildRelPath);
	}

	public void refresh(boolean keepChanges) throws RepositoryException {
		node.refresh(keepChanges);
	}

	/**
	 * After removal the wrapper still holds the reference, so later forwarded calls go to the
	 * removed delegate.
	 */
	public void remove() throws RepositoryException {
		node.remove();
	}

	public void removeMixin(String mixinName) throws RepositoryException {
		node.removeMixin(mixinName);
	}

	public void removeShare() throws RepositoryException {
		node.removeShare();
	}

	public void removeSharedSet() throws RepositoryException {
		node.removeSharedSet();
	}

	public void restore(Version version, String relPath, boolean removeExisting) throws RepositoryException {
		node.restore(version, relPath, removeExisting);
	}

	/**
	 * Persists pending changes through the delegate, including any made on the delegate directly
	 * rather than through this wrapper.
	 */
	public void save() throws RepositoryException {
		node.save();
	}

	public void setPrimaryType(String nodeTypeName) throws RepositoryException {
		node.setPrimaryType(nodeTypeName);
	}

	/**
	 * Only the Value[], BigDecimal, Binary and Value overloads forward directly; setProperty calls
	 * with other value types are handled by AbstractNode.
	 */
	public Property setProperty(String name, Value[] values) throws RepositoryException {
		return node.setProperty(name, values);
	}

	public Property setProperty(String name, BigDecimal value) throws RepositoryException {
		return node.setProperty(name, value);
	}

	public Property setProperty(String name, Binary value) throws RepositoryException {
		return node.setProperty(name, value);
	}

	public Property setProperty(String name, Value value) throws RepositoryException {
		return node.setProperty(name, value);
	}

	public void unlock() throws RepositoryException {
		node.unlock();
	}

	public void update(String srcWorkspace) throws RepositoryException {
		node.update(srcWorkspace);
	}
}
