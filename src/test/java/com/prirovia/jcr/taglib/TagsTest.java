/*
 * Exercises SessionTag and RepositoryTraversingTag against a Jackrabbit TransientRepository kept
 * under target/repository, driving each tag by hand through a Spring MockPageContext. The
 * repository, an admin session and a small unsaved tree (node tree with property p and node child)
 * are created once for the whole class. JUnit makes a new instance for each test, so context and
 * seen start empty every time. Fragments built by recording run a probe and append its result to
 * seen, and each test compares that list with the expected order of events.
 */
package com.prirovia.jcr.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.jcr.Item;
import javax.jcr.Node;
import javax.jcr.Repository;
import javax.jcr.Session;
import javax.jcr.SimpleCredentials;
import javax.servlet.jsp.JspContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

import org.apache.jackrabbit.core.TransientRepository;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class TagsTest {
	private static Repository repository;

	private static Session admin;

	private static Node tree;

	/**
	 * One test's tags and fragments all share this context, so the probes read back exactly the
	 * attributes a tag has set.
	 */
	private final MockPageContext context=new MockPageContext(new MockServletContext());

	private final List<Object> seen=new ArrayList<>();

	@BeforeClass
	public static void startRepository() throws Exception {
		// Keeps Derby's error log under target.
		System.setProperty("derby.stream.error.file", "target/derby.log");
		repository=new TransientRepository(new File("target/repository"));
		admin=repository.login(new SimpleCredentials("admin", "admin".toCharArray()));
		// Added without a save, so only the admin session sees this tree, which is why the
		// traversal tests pass in the node object itself.
		tree=admin.getRootNode().addNode("tree");
		tree.setProperty("p", "v");
		tree.addNode("child");
	}

	@AfterClass
	public static void stopRepository() {
		// Logging out the last open session lets TransientRepository shut the repository down.
		admin.logout();
	}

	/**
	 * The writer is ignored; a failing probe is wrapped in a JspException, which propagates out of
	 * the tag's doTag and fails the test.
	 */
	private JspFragment recording(Callable<Object> probe) {
		return new JspFragment() {
			@Override
			public void invoke(Writer out) throws JspException {
				try {
					seen.add(probe.call());
				} catch (Exception e) {
					throw new JspException(e);
				}
			}

			@Override
			public JspContext getJspContext() {
				// Returns the test's context, so a probe reads the same attributes the tag wrote.
				return context;
			}
		};
	}

	private JspFragment item(String event, String variable) {
		// Entering tree at level 0 records "<" + "tree" + 0, which gives "<tree0"; the level
		// attribute is read at invoke time, so it holds whatever the tag set at that moment.
		return recording(() -> event+((Item)context.getAttribute(variable)).getName()+context.getAttribute("level"));
	}

	/**
	 * startNode may be null, and the nested test expects the tag to start from the node currently
	 * being visited in that case.
	 */
	private void traverse(Node startNode, JspFragment startNodeFragment) throws Exception {
		RepositoryTraversingTag tag=new RepositoryTraversingTag();
		tag.setJspContext(context);
		tag.setStartNode(startNode);
		tag.setStartNodeFragment(startNodeFragment);
		tag.setStartPropertyFragment(item("<", "javax_jcr_Property_CURRENT"));
		tag.setEndPropertyFragment(item(">", "javax_jcr_Property_CURRENT"));
		tag.setEndNodeFragment(item(">", "javax_jcr_Node_CURRENT"));
		tag.doTag();
	}

	private void session(Repository attribute) throws Exception {
		SessionTag tag=new SessionTag();
		tag.setJspContext(context);
		tag.setRepository(attribute);
		// The body records the session's root node so the test can later check whether that
		// session is still live.
		tag.setJspBody(recording(() -> ((Session)context.getAttribute("javax_jcr_Session_CURRENT")).getRootNode()));
		tag.doTag();
	}

	@Test
	public void sessionLivesForTheBodyFromAttributeOrAnyScope() throws Exception {
		// The first run takes the repository from the attribute; the second passes null and relies
		// on the tag finding it in application scope under javax_jcr_Repository_CURRENT.
		session(repository);
		context.getServletContext().setAttribute("javax_jcr_Repository_CURRENT", repository);
		session(null);
		// Both sessions must be logged out once their tags return, and the session variable must
		// be gone from the page.
		assertFalse(((Node)seen.get(0)).getSession().isLive() || ((Node)seen.get(1)).getSession().isLive());
		assertNull(context.getAttribute("javax_jcr_Session_CURRENT"));
	}

	@Test(expected=JspException.class)
	public void sessionWithoutRepositoryFails() throws Exception {
		// With no attribute, and a fresh servlet context for this test, no repository exists in
		// any scope.
		session(null);
	}

	@Test
	public void traverseInvokesFragmentsInVisitingOrder() throws Exception {
		RepositoryTraversingTag tag=new RepositoryTraversingTag();
		tag.setJspContext(context);
		tag.setStartNode(tree);
		// A tag with no fragments set must walk the tree without failing and add nothing to seen.
		tag.doTag();
		traverse(tree, item("<", "javax_jcr_Node_CURRENT"));
		// Each node is entered, then its properties are entered and left one level deeper, then
		// its children are walked, then the node is left; child's property therefore sits at level
		// 2.
		assertEquals(List.of("<tree0", "<p1", ">p1", "<jcr:primaryType1", ">jcr:primaryType1",
				"<child1", "<jcr:primaryType2", ">jcr:primaryType2", ">child1", ">tree0"), seen);
	}

	@Test
	public void nestedTraverseWalksFromTheVisitedNode() throws Exception {
		traverse(tree.getNode("child"), recording(() -> {
			// Runs inside the outer start fragment while child is current, so the inner walk
			// starts at child at level 0.
			traverse(null, item("<", "javax_jcr_Node_CURRENT"));
			return "inner done";
		}));
		// After "inner done", the outer walk resumes at levels 1 and 0, so the inner tag must have
		// put the level attribute back the way the outer walk left it.
		assertEquals(List.of("<child0", "<jcr:primaryType1", ">jcr:primaryType1", ">child0", "inner done",
				"<jcr:primaryType1", ">jcr:primaryType1", ">child0"), seen);
	}
}
