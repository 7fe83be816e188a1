/*
 * Keeps named option values and ordered exclude entries for each resource of a project, stored as
 * XML in a file at the project root. The constructor reads the file once into a synchronized map
 * keyed by resource name. Every getter and setter works on that map under its lock. A setter that
 * really changes something schedules a background workspace job, and that job writes the whole map
 * back to the file. forProject hands out the instance held by the project's nature.
 */
package com.weldevex.guard.core.project;

import com.weldevex.guard.core.GuardCoreMessages;
import com.weldevex.guard.core.GuardCorePlugin;
import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.model.ExcludeEntryType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ProjectOptions {

	/**
	 * Project-relative name of the file that loadOptions reads and saveChanges writes.
	 */
	private static final String FILE_NAME = ".projectOptions"; //$NON-NLS-1$
	private static final String PROJECT_OPTIONS_TAG = "projectOptions"; //$NON-NLS-1$
	private static final String NAME_ATTR = "name"; //$NON-NLS-1$
	private static final String VALUE_ATTR = "value"; //$NON-NLS-1$
	private static final String ENTRY_TAG = "entry"; //$NON-NLS-1$
	private static final String RESOURCE_TAG = "resource"; //$NON-NLS-1$
	private static final String OPTIONS_TAG = "options"; //$NON-NLS-1$
	private static final String EXCLUDE_LIST_TAG = "excludeList"; //$NON-NLS-1$
	private static final String EXCLUDE_ENTRY_TYPE_ATTR = "type"; //$NON-NLS-1$
	private static final String EXCLUDE_ENTRY_REASON_ATTR = "reason"; //$NON-NLS-1$
	private static final String EXCLUDE_ENTRY_DISABLED_ATTR = "disabled"; //$NON-NLS-1$
	
	/**
	 * Public option names for callers of setOption and getOption; this class stores them like any
	 * other name.
	 */
	public final static String OVERRIDE_PROJECT_CONFIG = "overrideProjectConfig";
	public final static String USE_WORKSPACE_OVERVIEW_SETTINGS= "useWorkspaceOverviewSettings";
	public final static String OPTIMIZER_LEVEL= "optimizerLevel";
	public final static String SUPPORT_INTERNAL_ENTITIES="supportInternalEntities";

	private IProject project;
	/**
	 * Handle resolved once in the constructor and used by saveChanges and runSave; it need not
	 * exist yet, since saving creates it.
	 */
	private IFile optionsFile;
	/**
	 * Map of resource name to ResourceOption.
	 */
	private Map projectOptions;
	
	/**
	 * Per-resource state: options maps each option name to its value, and excludeEntries keeps the
	 * caller's order, which saving writes out and setExcludeEntries compares by position.
	 */
	class ResourceOption {
		Map options = new HashMap();
		List excludeEntries = new ArrayList();
	}
	
	/**
	 * The map is wrapped as synchronized before loadOptions fills it; a missing or unreadable file
	 * leaves it empty or partly filled rather than failing construction.
	 */
	protected ProjectOptions(IProject project) {
		this.project = project;
		this.projectOptions = Collections.synchronizedMap(new HashMap());
		optionsFile = project.getFile( FILE_NAME );
		loadOptions();
	}

	/**
	 * Errors are logged, not thrown, so resources stored before a failing element stay in the map
	 * and the rest are dropped.
	 */
	private void loadOptions() {
		IFile optionsFile = project.getFile( FILE_NAME );
		try {
			if (!optionsFile.exists()) {
				return;
			}
			InputStream inputStream = optionsFile.getContents( true );
			Element cpElement;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities from the options file
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false ); //$NON-NLS-1$
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false ); //$NON-NLS-1$
				factory.setXIncludeAware( false );
				factory.setExpandEntityReferences( false );
				DocumentBuilder parser = factory.newDocumentBuilder();
				cpElement = parser.parse( new InputSource( inputStream ) ).getDocumentElement();
			}
			catch (SAXException e) {
				// Parser errors are turned into IOException so that the one outer catch logs every
				// kind of load failure.
				throw new IOException( "Bad project options file format" ); //$NON-NLS-1$
			}
			catch (ParserConfigurationException e) {
				throw new IOException( "Bad project options file format" ); //$NON-NLS-1$
			} finally {
				// Closes the stream whether or not parsing succeeded.
				inputStream.close();
			}
			
			// The root tag is matched ignoring case, so "ProjectOptions" is also accepted.
			if (!cpElement.getNodeName().equalsIgnoreCase( PROJECT_OPTIONS_TAG )) {
				throw new IOException( "Bad project options file format" ); //$NON-NLS-1$
			}
			// Resources
			NodeList resourcesList = cpElement.getElementsByTagName( RESOURCE_TAG );
			// getElementsByTagName searches all descendants, and item returns null past the end,
			// which is what ends this loop.
			for (int i = 0; ; i++) {
				Element resourceElement = (Element)resourcesList.item( i );
				if (resourceElement == null) {
					break;
				}
				ResourceOption resourceOption = new ResourceOption();
				// Options
				Element optionsElement = (Element)resourceElement.getElementsByTagName( OPTIONS_TAG ).item( 0 );
				// Only the first options element of a resource is read; item(0) on an empty list
				// gives null.
				if (optionsElement != null) {
					NodeList entriesList = optionsElement.getElementsByTagName( ENTRY_TAG);
					for (int j = 0; ; j++) {
						Element entryElement = (Element)entriesList.item( j );
						if (entryElement == null ) {
							break;
						}
						// A missing attribute reads as an empty string under DOM rules, and a
						// repeated name overwrites the earlier value.
						String name = entryElement.getAttribute( NAME_ATTR );
						String value = entryElement.getAttribute( VALUE_ATTR );
						resourceOption.options.put( name, value );
					}
				}
				// Exclude List
				Element excludeListElement = (Element) resourceElement.getElementsByTagName( EXCLUDE_LIST_TAG ).item( 0 );
				if (excludeListElement != null) {
					NodeList entriesList = excludeListElement.getElementsByTagName( ENTRY_TAG);
					for (int j = 0; ; j++) {
						Element entryElement = (Element)entriesList.item( j );
						if (entryElement == null ) {
							break;
						}
						String name = entryElement.getAttribute( NAME_ATTR );
						int type;
						try {
							// A missing or non-numeric type aborts the whole load, so later
							// entries and resources are not read.
							type = Integer.parseInt(entryElement.getAttribute( EXCLUDE_ENTRY_TYPE_ATTR ));
						} catch (NumberFormatException e) {
							throw new IOException( "Bad project options file format" ); //$NON-NLS-1$
						}
						String reason = entryElement.getAttribute( EXCLUDE_ENTRY_REASON_ATTR );
						ExcludeEntry entry = new ExcludeEntry(name, ExcludeEntryType.fromId(type), reason);
						// Boolean.valueOf is true only for "true" in any case, so an absent
						// attribute loads as enabled.
						entry.setDisabled(Boolean.valueOf(entryElement.getAttribute( EXCLUDE_ENTRY_DISABLED_ATTR )));
						resourceOption.excludeEntries.add(entry);
					}
				}
				// A second resource element with the same name replaces the first.
				projectOptions.put( resourceElement.getAttribute( NAME_ATTR ), resourceOption );
			}
		} catch (IOException e) {
			GuardCorePlugin.log(e);
		} catch (CoreException e) {
			GuardCorePlugin.log(e);
		}
	}
	
	/**
	 * Builds the whole document in memory from the current map and then replaces the file.
	 * Resource and option order follow HashMap iteration, not insertion order.
	 */
	private void saveChanges(IProgressMonitor monitor) throws CoreException {
		try {
			ByteArrayOutputStream buffer= new ByteArrayOutputStream();
			XMLWriter xmlWriter= new XMLWriter(buffer);
			xmlWriter.startTag( PROJECT_OPTIONS_TAG, null );
			// Holding the map's lock while iterating keeps setters on other threads from changing
			// it mid-write.
			synchronized (projectOptions) {
			for (Iterator iter = projectOptions.keySet().iterator(); iter.hasNext();) {
				String name = (String)iter.next();
				ResourceOption resourceOption = (ResourceOption)projectOptions.get( name );
				HashMap attributes = new HashMap();
				attributes.put( NAME_ATTR, name );
				xmlWriter.startTag( RESOURCE_TAG, attributes );
				if (resourceOption.options.size() > 0) {
					xmlWriter.startTag( OPTIONS_TAG, null );
					for (Iterator optionsIter = resourceOption.options.keySet().iterator();  optionsIter.hasNext();) {
						// Reusing name is harmless here because the resource name has already been
						// written in the resource tag.
						name = (String)optionsIter.next();
						attributes = new HashMap();
						attributes.put( NAME_ATTR, name );
						attributes.put( VALUE_ATTR, resourceOption.options.get( name ) );
						xmlWriter.printTag( ENTRY_TAG, attributes, true);
					}
					xmlWriter.endTag( OPTIONS_TAG );
				}
				if (resourceOption.excludeEntries.size() > 0) {
					xmlWriter.startTag( EXCLUDE_LIST_TAG, null );
					for (Iterator excludeIter = resourceOption.excludeEntries.iterator(); excludeIter.hasNext();) {
						ExcludeEntry entry = (ExcludeEntry)excludeIter.next();
						attributes = new HashMap();
						attributes.put( NAME_ATTR, entry.getName() );
						attributes.put( EXCLUDE_ENTRY_TYPE_ATTR, entry.getType().getId() );
						attributes.put( EXCLUDE_ENTRY_REASON_ATTR, entry.getReason() );
						attributes.put( EXCLUDE_ENTRY_DISABLED_ATTR, Boolean.toString( entry.isDisabled() ) );
						xmlWriter.printTag( ENTRY_TAG, attributes, true);
					}
					xmlWriter.endTag( EXCLUDE_LIST_TAG );
				}
				xmlWriter.endTag( RESOURCE_TAG );
			}
			}
			
			xmlWriter.endTag( PROJECT_OPTIONS_TAG );
			xmlWriter.flush();
			xmlWriter.close();
			InputStream inputStream= new ByteArrayInputStream( buffer.toByteArray() );
			// Chooses create or setContents depending on whether the file exists; FORCE lets the
			// write go ahead even if the workspace is out of sync with the file system.
			if (optionsFile.exists()) {
				optionsFile.setContents( inputStream, IResource.FORCE, monitor );
			} else {
				optionsFile.create( inputStream, IResource.FORCE, monitor );
			}
		} catch (IOException ex) {
			GuardCorePlugin.log(ex); 
		}
	}
	
	/**
	 * Returns null if the project is closed, not accessible, has no nature with this id, or the
	 * nature lookup throws; otherwise it returns whatever the nature holds.
	 */
	public static ProjectOptions forProject( IProject project ) {
		try {
			if (!project.isOpen()) {
				return null;
			}
			if (!project.isAccessible()) {
				return null;
			}
			GuardNature nature = (GuardNature)project.getNature("com.weldevex.guard.core.guardNature"); //$NON-NLS-1$
			if ( nature == null ) {
				return null;
			}
			return nature.getOptions();
		} catch (CoreException e) {
			GuardCorePlugin.log(e);
		}
		return null;
	}
	
	/**
	 * Each call schedules a new job, and each job saves the state the map holds when it runs, not
	 * when it was scheduled. It is called while the lock is held, and the job takes that lock
	 * itself later on its own thread.
	 */
	private void runSave() {
		WorkspaceJob job = new WorkspaceJob(GuardCoreMessages.getString( "ProjectOptions.0" )) //$NON-NLS-1$
		{
			public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
				try {
					saveChanges(monitor);
				} finally {
					monitor.done();
				}
				return Status.OK_STATUS;
			}
		};
		// A create rule is needed when the file doesn't exist yet, and a modify rule otherwise, so
		// the job is serialized with other changes to that file.
		if ( !optionsFile.exists() )
			job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().createRule(optionsFile));
		else
			job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().modifyRule(optionsFile));
		// Marks the job as a system-initiated background job rather than a user-initiated one.
		job.setUser(false);
		job.schedule();
	}
	
	/**
	 * With create false, an unknown resource gives null; with create true, an empty ResourceOption
	 * is added and returned. Callers already hold the lock, and Java monitors are reentrant.
	 */
	private ResourceOption getResourceOption(String resource, boolean create) {
		synchronized ( projectOptions ) {
			ResourceOption resourceOption = (ResourceOption)projectOptions.get( resource );
			if (resourceOption == null && create) {
				resourceOption = new ResourceOption();
				projectOptions.put( resource, resourceOption );
			}
			return resourceOption;
		}
	}
	
	/**
	 * value must be non-null because equals is called on it. Setting the same value again returns
	 * without scheduling a save.
	 */
	public void setOption( String resource, String name, String value ) {
		synchronized (projectOptions) {
			ResourceOption resourceOption = getResourceOption(resource, true);
			String oldValue = (String)resourceOption.options.get( name );
			if (value.equals( oldValue )) {
				return;
			}
			resourceOption.options.put( name, value );
			runSave();
		}
	}
	
	/**
	 * Returns null both for an unknown resource and for an unset option name.
	 */
	public String getOption( String resource, String name ) {
		synchronized (projectOptions) {
			ResourceOption resourceOption = getResourceOption(resource, false);
			if (resourceOption != null) {
				return (String)resourceOption.options.get( name );
			}
			return null;
		}
	}
	
	/**
	 * Entries are compared by position on name, reason, type and disabled state, so a reordering counts as a
	 * change.
	 */
	public void setExcludeEntries( String resource, ExcludeEntry[] excludeEntries ) {
		synchronized (projectOptions) {
			ResourceOption resourceOption = getResourceOption(resource, true);

			boolean changed = false;
			// A different count is a change without comparing entries. With equal counts, stored
			// [A, B] against new [B, A] differs at index 0, so the list is replaced and saved.
			if (resourceOption.excludeEntries.size() != excludeEntries.length) {
				changed = true;
			} else {
				for (int i = 0; i < excludeEntries.length; i++) {
					ExcludeEntry entry1 = excludeEntries[i];
					ExcludeEntry entry2 = (ExcludeEntry)resourceOption.excludeEntries.get( i );
					// Names and reasons are compared with equals, so every entry on both sides
					// needs non-null ones.
					if (!entry1.getName().equals( entry2.getName() ) || 
						!entry1.getReason().equals( entry2.getReason() ) ||
						entry1.getType() != entry2.getType() ||
						entry1.isDisabled() != entry2.isDisabled()) {
						changed = true;
						break;
					}
				}
			}
			if (!changed) {
				return;
			}
			
			// Stores copies, so a later change to the caller's entries is seen by the next call.
			resourceOption.excludeEntries.clear();
			for (ExcludeEntry entry: excludeEntries) {
				resourceOption.excludeEntries.add(copyOf(entry));
			}
			// A save is scheduled only when something differs.
			runSave();
		}
	}
	
	/**
	 * Never returns null: an unknown resource gives an empty array.
	 */
	public ExcludeEntry[] getExcludeEntries( String resource ) {
		synchronized (projectOptions) {
			ResourceOption resourceOption = getResourceOption(resource, false);
			if (resourceOption != null) {
				// Copies, so a caller that changes an entry can't change the stored state.
				ExcludeEntry[] entries = new ExcludeEntry[resourceOption.excludeEntries.size()];
				for (int i = 0; i < entries.length; i++) {
					entries[i] = copyOf((ExcludeEntry)resourceOption.excludeEntries.get( i ));
				}
				return entries;
			}
			return new ExcludeEntry[0];
		}
	}

	/**
	 * Copies name, type, reason and disabled state, which are the four fields setExcludeEntries
	 * compares and saveChanges writes.
	 */
	private static ExcludeEntry copyOf( ExcludeEntry entry ) {
		ExcludeEntry copy = new ExcludeEntry(entry.getName(), entry.getType(), entry.getReason());
		copy.setDisabled(entry.isDisabled());
		return copy;
	}
}
