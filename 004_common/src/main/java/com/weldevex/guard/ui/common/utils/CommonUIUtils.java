package com.weldevex.guard.ui.common.utils;

import com.weldevex.guard.core.utilities.GuardLicense;
import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.views.editors.EditorUtility;
import com.weldevex.guard.ui.common.views.editors.ParametersEditor;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class CommonUIUtils {

	/**
	 * Check if project has dirty guard.xml file and ask user if he want to save
	 * or discard if it does
	 * 
	 * @param project
	 *            {@link IProject}
	 */
	public static void checkProjectDirty(IProject project) {
		// Prompts only when guard.xml is open in a ParametersEditor. If it is not open, or is open
		// in another editor, nothing happens.
		IFile projectFile = project.getFile("guard.xml");
		IEditorPart editor = EditorUtility.findEditor(projectFile
				.getFullPath());
		if (editor != null && editor instanceof ParametersEditor) {
			ParametersEditor parametersEditor = (ParametersEditor) editor;
			parametersEditor.askSaveChangesOrDiscard();
		}
	}

	/**
	 * Validate the project by searching for markers of the ProblemMarker type
	 * in the guard.xml file belonging to the project. If any markers are
	 * found, it displays a message dialog indicating the validation failed and
	 * activates the Problems View, if present.
	 * 
	 * @param project
	 * @return true if the project is valid, false otherwise.
	 */
	public static boolean validateProject(IProject project) {
		try {
			// Runs first so that the user saves or discards unsaved guard.xml edits before its
			// markers are read.
			checkProjectDirty(project);
			final IFile projectFile = project.getFile("guard.xml");
			// Problem markers of any severity, warnings included, make the project invalid.
			// Subtypes of the problem marker count as well.
			IMarker[] markers = projectFile.findMarkers(IMarker.PROBLEM, true,
					IResource.DEPTH_ONE);
			if (markers.length > 0) {
				MessageDialog
						.openInformation(
								Display.getDefault().getActiveShell(),
								GuardUiCommonMessages
										.getString("CommonUIUtils.0"),
								GuardUiCommonMessages
										.getString("CommonUIUtils.1"));
				// The Problems view is brought forward only when an active page exists and the
				// view is already open on it. findView does not create the view.
				IWorkbenchPage page = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage();
				if (page != null) {
					IViewPart view = page
							.findView("com.weldevex.guard.ui.rcp.views.ProblemsView");
					if (view != null) {
						page.activate(view);
					}
				}
				return false;
			} else
				return true;
		} catch (CoreException ce) {
			CommonUIPlugin.log(ce);
		}
		return true;
	}

	// characters not allowed in file names on Windows
	private static final char[] ILLEGAL_CHARS = { '/', '\\', ':', '*', '?',
			'"', '<', '>', '|' };

	/**
	 * Checks if the given filename contains any illegal characters based on the
	 * operating system's file naming conventions. If the filename does contain
	 * illegal characters, a message is returned to convey this information;
	 * otherwise, null is returned. The checks are only performed on Windows
	 * platforms.
	 * 
	 * @param fileName
	 * @return null means this file name is ok and String means the file name is
	 *         not ok
	 */
	public static String isFilenameLegal(String fileName) {
		// Only Windows names are checked. On any other OS every name passes, even one containing
		// these characters.
		String prop = System.getProperty("os.name");
		// Windows is more strict filename scheme
		if (prop.startsWith("Windows")) // $NON-NLS-1$
		{
			for (int i = 0; i < ILLEGAL_CHARS.length; i++) {
				if (fileName.indexOf(ILLEGAL_CHARS[i]) != -1) {
					return GuardUiCommonMessages
							.getString("CommonUIUtils.2"); //$NON-NLS-1$
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Checks if the given file is a parent of the directory file
	 * 
	 * @param parent
	 *            {@link String} file
	 * @param directory
	 *            {@link String} file
	 * @return true = yes, false = no
	 */
	public static boolean isParentOf(String parent, String directory) {
		return isParentOf(new File(parent), new File(directory));
	}

	/**
	 * Checks if the given file is a parent of the directory file
	 * 
	 * @param parent
	 *            {@link File}
	 * @param directory
	 *            file
	 * @return true = yes, false = no
	 */
	public static boolean isParentOf(File parent, File directory) {
		// Walks from directory up through its ancestors, so a file counts as its own parent. Paths
		// are compared with File.equals and are not resolved, so a relative and an absolute form
		// of the same folder never match. Example: /a with /a/b/c gives true, and /a/b with /a/bc
		// gives false.
		File currParent = directory;
		do {
			if (currParent.equals(parent)) {
				return true;
			}
			currParent = currParent.getParentFile();
		} while (currParent != null);
		return false;
	}

	/**
	 * Informs the user that the encoder is unlicensed. Displays a warning
	 * dialog unless the user has previously opted not to see this warning
	 * again.
	 */
	public static void warnProductIsUnLicensed() {
		try {

			// With the toggle checked, OK stores ALWAYS under the key, and the warning is skipped
			// from then on. The toggle starts unchecked, so the warning repeats until the user
			// checks it.
			if (GuardLicense.isEncoderTrial()) {
				IPreferenceStore store = CommonUIPlugin.getDefault()
						.getPreferenceStore();
				String value = MessageDialogWithToggle.ALWAYS;
				if (!store.contains("warnProductIsUnlicensed")
						|| !store.getString("warnProductIsUnlicensed").equals(
								value)) {
					MessageDialogWithToggle.openWarning(Display.getDefault()
							.getActiveShell(), GuardUiCommonMessages
							.getString("CommonUIUtils.3"), GuardUiCommonMessages
							.getString("CommonUIUtils.4"), GuardUiCommonMessages
							.getString("CommonUIUtils.5"), false, store,
							"warnProductIsUnlicensed");
				}
			}
		} catch (IOException e) {
		}
	}

}
