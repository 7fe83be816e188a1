/*
 * Wraps a non-null data object as a tree node that registers itself with its parent on
 * construction. A node's identity is its path string: toString joins the nearest representative
 * ancestor's string with its own data, and equals and hashCode both use that string, so separately
 * built nodes with the same path are equal and viewers can match rebuilt or restored nodes.
 */
package com.weldevex.guard.ui.common.views;

import java.util.LinkedList;

import org.eclipse.core.runtime.Assert;

/**
 * This class is used to build a hierarchical model
 * as needed by the <tt>ContentProvider</tt> class
 * */
public class TreeElement {
	/**
	 * Sentinel data compared by identity, which ManagementViewTools treats as the model's own
	 * root.
	 */
	public static final Object DUMMY_ROOT = new Object();
	
	private TreeElement fParent;
	private LinkedList fChildren;
	private Object fData;
	/**
	 * Marks a node whose string becomes the prefix of its descendants' paths.
	 */
	private boolean fRepresentative;
	
	public TreeElement(Object data) {
		this(null, data);
	}
	
	public TreeElement(TreeElement parent, Object data) {
		Assert.isNotNull(data);
		
		fParent= parent;
		fData= data;
		
		fChildren= new LinkedList();
		if (parent != null) 
			parent.addChild(this);
	}
	
	/**
	 * Returns the data which this Tree element 
	 * represents
	 * */
	public Object getData() {
		return fData;
	}
	
	public TreeElement getParent() {
		return fParent;
	}
	
	public void setRepresentative(boolean representative) {
		fRepresentative = representative;
	}
	
	public boolean isRepresentative() {
		return fRepresentative;
	}
	
	public TreeElement findRepresentativeParent() {
		if (fParent != null) {
			if (fParent.isRepresentative()) {
				return fParent;
			} else {
				return fParent.findRepresentativeParent();
			}
		}
		return null;
	}
	
	public TreeElement [] getChildren() {
		return (TreeElement []) fChildren.toArray(new TreeElement[fChildren.size()]);
	}
	
	private void addChild(TreeElement child) {
		fChildren.add(child);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		TreeElement representative = findRepresentativeParent();
		
		if (representative != null) {
			// Only representative ancestors contribute: with a representative "A", a
			// non-representative middle "B" and a leaf "C", the leaf's string is "AC".
			return representative.toString() + fData.toString();
		} else {
			return fData.toString();
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// Requires the exact same class, so a subclass instance never equals a plain TreeElement.
		if (getClass().equals(obj.getClass()) && toString().equals(((TreeElement) obj).toString())) {
			return true;
		} else {
			return false;
		}
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return toString().hashCode();
	}
	
	
}
