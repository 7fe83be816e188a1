package com.weldevex.guard.ui.rcp.views;

import org.eclipse.core.resources.IMarker;

/**
 * Represents either an error or warning category in the tree.
 */
class ProblemsView$CategoryTreeElement
{

  /**
   * Warnings kind.
   */
  public static final int WARNINGS_CATEGORY = 1;

  /**
   * Errors kind.
   */
  public static final int ERRORS_CATEGORY = 2;

  /**
   * The kind is expected to be WARNINGS_CATEGORY or ERRORS_CATEGORY. The label provider gives no
   * text for any other value.
   */
  private int kind;

  /**
   * This may be null. hasMarkers and getMarkerCount treat null the same as an empty array.
   */
  private IMarker[] markers;

  /**
   * Construct a new CategoryTreeElement with the given kind.
   * 
   * @param kind
   *          One of WARNINGS_CATEGORY or ERRORS_CATEGORY.
   * @param markers
   *          The marker elements that are of this kind.
   */
  public ProblemsView$CategoryTreeElement(int kind, IMarker[] markers)
  {
    this.kind = kind;
    this.markers = markers;
  }

  /**
   * Return the kind of this category (one of WARNINGS_CATEGORY or
   * ERRORS_CATEGORY).
   * 
   * @return The kind of this category (one of WARNINGS_CATEGORY or
   *         ERRORS_CATEGORY).
   */
  public int getKind()
  {
    return kind;
  }

  /**
   * Return the markers that belong in this category.
   * 
   * @return The markers that belong in this category. May be null.
   */
  public IMarker[] getMarkers()
  {
    // The stored array itself is returned, so changes made by a caller show up in this element.
    return markers;
  }

  /**
   * Return true if the Category has child markers, meaning that this category
   * should be expandable.
   * 
   * @return true if the CategoryTreeElement has markers.
   */
  public boolean hasMarkers()
  {
    // Returning false makes the category non-expandable, so expandAll leaves it closed.
    if (markers != null && markers.length > 0)
      return true;
    return false;
  }

  /**
   * Return the number of markers in this category.
   * 
   * @return The number of markers in this category. May be zero.
   */
  public int getMarkerCount()
  {
    return (markers == null) ? 0 : markers.length;
  }
}
