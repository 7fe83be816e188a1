package com.weldevex.guard.ui.common.views.editors;

import static com.weldevex.guard.ui.common.views.WorkbenchCheck.*;

import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;

/**
 * Checks run inside the workbench (see ParametersEditorTest): the parameters editor opened on a
 * workspace guard project as EditorUtility opens it, its pages edited through their widgets.
 */
public class EditorJobs
{
    static String msg(String key)
    {
        return GuardUiCommonMessages.getString(key);
    }


    static ParametersEditor open(IProject project)
    {
        return ui(() -> (ParametersEditor) EditorUtility.openInEditor(project.getFile("guard.xml").getFullPath(), null));
    }


    /** The controls of the editor's active form page. */
    static Composite activePage(ParametersEditor editor)
    {
        return ui(() -> (Composite) ((IFormPage) editor.getSelectedPage()).getPartControl());
    }


    static Button button(Composite page, String key)
    {
        return ui(() -> widgets(page, Button.class).stream().filter(b -> msg(key).equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + key)));
    }


    static void select(Button button)
    {
        ui(() -> {
            button.setSelection(true);
            button.notifyListeners(SWT.Selection, new Event());
        });
    }


    static IDocument document(ParametersEditor editor)
    {
        return ui(() -> {
            editor.goToSourcePage();
            GuardSourceEditor source = (GuardSourceEditor) editor.getActiveEditor();
            return source.getDocumentProvider().getDocument(source.getEditorInput());
        });
    }


    static void close(ParametersEditor editor)
    {
        ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(editor, false));
    }


    public void editPagesSaveAndReopen() throws Exception
    {
        IProject project = project("pages", "/tmp/pages-out");
        ParametersEditor editor = open(project);
        List<Text> overview = ui(() -> widgets(activePage(editor), Text.class));
        ui(() -> {
            overview.get(0).setText("Shop");
            overview.get(1).setText("3.1");
        });
        check(ui(editor::isDirty), "an overview edit leaves the editor clean");

        ui(editor::goToSecurityPage);
        select(button(activePage(editor), "SecurityFormPage.method2"));
        ui(() -> widgets(activePage(editor), Text.class).get(1).setText("2031-12-24"));

        ui(editor::goToExcludeListPage);
        Composite exclude = activePage(editor);
        Button add = button(exclude, "ExcludeListFormPage.4");
        later(() -> add.notifyListeners(SWT.Selection, new Event()));
        Shell dialog = dialog(msg("ExcludeListFormPage.4"));
        type(dialog, 0, "secretName");
        press(dialog, IDialogConstants.OK_LABEL);
        await(() -> ui(dialog::isDisposed), "exclude entry dialog closed");

        ui(editor::goToHeaderInformationPage);
        select(button(activePage(editor), "HeaderInformationFormPage.15"));

        ui(() -> editor.doSave(null));
        check(!ui(editor::isDirty), "dirty after save");
        String xml = read(project.getFile("guard.xml").getLocation().toFile());
        check(xml.contains("appName=\"Shop\"") && xml.contains("appVersion=\"3.1\"") && xml.contains("removePhpDoc")
                && xml.contains("2031-12-24") && xml.contains(">secretName<") && xml.contains("<none"), xml);
        close(editor);

        ParametersEditor reopened = open(project);
        check("Shop".equals(ui(() -> widgets(activePage(reopened), Text.class).get(0).getText())), "product name not shown again");
        ui(reopened::goToSecurityPage);
        check(ui(button(activePage(reopened), "SecurityFormPage.method2")::getSelection), "security method not shown again");
        check(!ui(button(activePage(reopened), "SecurityFormPage.method3")::getSelection), "an unset security method is shown set");
        ui(reopened::goToExcludeListPage);
        check("secretName".equals(ui(() -> widgets(activePage(reopened), Table.class).get(0).getItem(0).getText(0))), "exclude entry not shown again");
        ui(reopened::goToHeaderInformationPage);
        check(ui(button(activePage(reopened), "HeaderInformationFormPage.15")::getSelection), "no header not shown again");
        close(reopened);
    }


    public void excludeFileReplacesList() throws Exception
    {
        IProject project = project("excludeFile", "/tmp/exclude-out");
        ParametersEditor editor = open(project);
        ui(editor::goToExcludeListPage);
        Composite exclude = activePage(editor);
        Button add = button(exclude, "ExcludeListFormPage.4");
        later(() -> add.notifyListeners(SWT.Selection, new Event()));
        Shell dialog = dialog(msg("ExcludeListFormPage.4"));
        type(dialog, 0, "listedName");
        press(dialog, IDialogConstants.OK_LABEL);
        await(() -> ui(dialog::isDisposed), "exclude entry dialog closed");
        ui(() -> editor.doSave(null));
        check(read(project.getFile("guard.xml").getLocation().toFile()).contains(">listedName<"), "the listed name is not saved");
        Table table = ui(() -> widgets(exclude, Table.class).get(0));
        ui(() -> {
            table.setSelection(0);
            button(exclude, "ExcludeListFormPage.7").notifyListeners(SWT.Selection, new Event());
        });
        check(ui(table::getItemCount) == 0, "the removed row is shown again");

        select(button(exclude, "ExcludeListFormPage.29"));
        ui(() -> {
            List<Text> texts = widgets(exclude, Text.class);
            texts.get(texts.size() - 1).setText("/tmp/names.txt");
        });
        ui(() -> editor.doSave(null));
        String xml = read(project.getFile("guard.xml").getLocation().toFile());
        check(xml.contains("<file value=\"/tmp/names.txt\"/>") && !xml.contains("listedName"), xml);
        close(editor);
    }


    public void sourcePageRoundTrip() throws Exception
    {
        IProject project = project("source", "/tmp/source-out");
        ParametersEditor editor = open(project);
        ui(() -> widgets(activePage(editor), Text.class).get(1).setText("4.0"));
        IDocument document = document(editor);
        check(ui(() -> document.get()).contains("appVersion=\"4.0\""), "the overview edit is not in the source page");
        ui(() -> document.set(document.get().replace("appVersion=\"4.0\"", "appVersion=\"5.0\"").replace("value=\"5.6\"", "value=\"7.4\"")));
        ui(editor::goToOverviewPage);
        check("5.0".equals(ui(() -> widgets(activePage(editor), Text.class).get(1).getText())), "the source edit is not on the overview page");
        ui(() -> widgets(activePage(editor), Text.class).get(0).setText("Renamed"));
        ui(() -> editor.doSave(null));
        String xml = read(project.getFile("guard.xml").getLocation().toFile());
        check(xml.contains("appVersion=\"5.0\"") && xml.contains("<phpVersion value=\"7.4\"/>"), xml);
        close(editor);
    }


    public void brokenFileShowsParseError() throws Exception
    {
        IProject project = project("broken", "/tmp/broken-out");
        ParametersEditor editor = open(project);
        IDocument document = document(editor);
        ui(() -> document.set("<guardProject appName=\"x\">"));
        later(editor::goToOverviewPage);
        Shell error = dialog(msg("ParametersEditor.10"));
        press(error, IDialogConstants.OK_LABEL);
        await(() -> ui(error::isDisposed), "parse error dialog closed");
        check(ui(() -> editor.getActiveEditor() instanceof GuardSourceEditor), "left the source page of a broken file");
        close(editor);

        IFile file = project.getFile("guard.xml");
        file.setContents(new ByteArrayInputStream("<guardProject".getBytes("UTF-8")), true, false, null);
        settle();
        later(() -> open(project));
        press(dialog(msg("ParametersEditor.10")), IDialogConstants.OK_LABEL);
    }
}
