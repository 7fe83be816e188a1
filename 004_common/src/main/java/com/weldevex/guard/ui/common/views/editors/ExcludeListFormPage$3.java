/*
 * Runs in the background and asks ZendEncoder to suggest exclude entries for the tree elements the
 * user selected. It collects their source paths, runs suggestExcludes against the project's
 * guard.xml with output written to a temporary file, and parses that file. Any entries found are
 * handed to ExcludeListFormPage$4 on the display thread, while IO failures go to
 * ExcludeListFormPage$5. Both of those helpers reach the page through getPage.
 */
package com.weldevex.guard.ui.common.views.editors;

import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.model.SourceEntry;
import com.weldevex.guard.core.project.parser.ExcludeListParser;
import com.weldevex.guard.core.utilities.ZendEncoder;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;
import com.weldevex.guard.ui.common.views.TreeElement;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

final class ExcludeListFormPage$3 implements IRunnableWithProgress
{
    final ExcludeListFormPage page;
    /**
     * Tree nodes chosen by the user; each node's data type decides which paths are collected from
     * it.
     */
    private final TreeElement elements[];
    private final IProject project;
    
    ExcludeListFormPage$3(ExcludeListFormPage formPage, TreeElement _elements[], IProject _project)
    {
        page = formPage;
        elements = _elements;
        project = _project;
    }
    
    public void run(IProgressMonitor monitor)
    {
        try
        {
            // Collect the paths of the selected sources
            LinkedList suggestList = new LinkedList();
            // The loop visits each element once and ends when i reaches elements.length, so an
            // empty array yields an empty path list.
            int i = 0;
            do
            {
                if (i >= elements.length)
                {
                    break;
                }
                Object entity = elements[i].getData();
                if (entity instanceof SourceEntry)
                {
                    suggestList.add(((SourceEntry)entity).getPath());
                }
                else if (entity instanceof File)
                {
                    suggestList.add(((File)entity).getAbsolutePath());
                }
                else if (entity instanceof IProject)
                {
                    // For a project node only direct children holding SourceEntry data are
                    // collected; deeper descendants and other child types are skipped.
                    TreeElement child[] = elements[i].getChildren();
                    for (int j = 0; j < child.length; j++)
                    {
                        if (child[j].getData() instanceof SourceEntry)
                        {
                            suggestList.add(((SourceEntry)child[j].getData()).getPath());
                        }
                    }

                }
                i++;
            } while (true);
            // The suggestion output goes to a temporary file that is deleted when the JVM exits.
            File temp = File.createTempFile("ZGSuggest", "tmp");
            temp.deleteOnExit();
            // guard.xml at the project root is passed as the configuration file.
            String projectConfig = project.getFile("guard.xml").getLocation().toOSString();
            ZendEncoder.getInstance().suggestExcludes(projectConfig, temp.getAbsolutePath(), (String[])suggestList.toArray(new String[suggestList.size()]), GuardConsole.getConsole().newOutputStream(), monitor);
            // A cancelled run skips parsing, so no entries are added.
            if (monitor.isCanceled())
            {
                return;
            }
            ExcludeListParser elp = new ExcludeListParser(temp);
            ExcludeEntry excList[] = elp.parse();
            // An empty result schedules nothing and leaves the page untouched.
            if (excList.length > 0)
            {
                // asyncExec hands the list update to the display thread, where the viewer is
                // changed.
                Display.getDefault().asyncExec(new ExcludeListFormPage$4(this, excList));
            }
        }
        catch (IOException ioe)
        {
            Display.getDefault().asyncExec(new ExcludeListFormPage$5(this, ioe));
        }
        catch (Exception e)
        {
            MessageDialog.openError(page.getSite().getShell(), GuardUiCommonMessages.getString("ExcludeListFormPage.23"), NLS.bind(GuardUiCommonMessages.getString("ExcludeListFormPage.24"), e.getMessage()));
        }
        finally
        {
            // done is called on every exit path, including cancellation and errors.
            monitor.done();
        }
    }

    /**
     * Accessor that lets the Runnables created by this task reach the owning page.
     */
    static ExcludeListFormPage getPage(ExcludeListFormPage$3 task)
    {
        return task.page;
    }
}
