package com.weldevex.guard.ui.common.wizards;

import static com.weldevex.guard.ui.common.views.WorkbenchCheck.*;

import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileParser;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.actions.ConfigureVariablesAction;
import com.weldevex.guard.ui.common.preferences.PreferenceUtilities;
import com.weldevex.guard.ui.common.preferences.PrivateKeyEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import com.weldevex.guard.ui.common.preferences.PreferenceKeys;

/**
 * Checks run inside the workbench (see WizardsTest): the wizards, preference pages and dialogs of
 * the common plug-in, opened as the workbench opens them and driven through their widgets.
 */
public class WizardJobs
{
    static final String OK = IDialogConstants.OK_LABEL, NEXT = IDialogConstants.NEXT_LABEL, FINISH = IDialogConstants.FINISH_LABEL;

    static String msg(String key)
    {
        return GuardUiCommonMessages.getString(key);
    }


    static Shell openWizard(IWorkbenchWizard wizard, String title)
    {
        later(() -> {
            wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
            new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard).open();
        });
        return dialog(title);
    }


    static Shell openPreferences(String page)
    {
        later(() -> PreferencesUtil.createPreferenceDialogOn(null, "com.weldevex.guard.ui.common.preferences." + page, null, null).open());
        return dialog("Preferences");
    }


    /** Presses the preference dialog's default button (Apply and Close) and waits for it to close. */
    static void applyAndClose(Control control)
    {
        Shell prefs = ui(control::getShell);
        later(() -> prefs.getDefaultButton().notifyListeners(SWT.Selection, new Event()));
        closed(prefs);
    }


    static void selectRow(Table table, int row)
    {
        ui(() -> {
            table.setSelection(row);
            table.notifyListeners(SWT.Selection, new Event());
        });
    }


    /** Presses the shown button with this label (hidden wizard pages hold buttons of the same name). */
    static void pressShown(Shell shell, String label)
    {
        Button shown = ui(() -> widgets(shell, Button.class).stream().filter(b -> label.equals(b.getText()) && b.isVisible()).findFirst().get());
        check(ui(shown::isEnabled), label + " is disabled");
        later(() -> shown.notifyListeners(SWT.Selection, new Event()));
    }


    static void closed(Shell shell)
    {
        await(() -> ui(shell::isDisposed), shell + " closed");
    }


    public void newLicenseWizard() throws Exception
    {
        PreferenceUtilities.storePrivateKeys(new PrivateKeyEntry[0]);
        File target = new File(Files.createTempDirectory("license").toFile(), "shop.zl");
        Shell wizard = openWizard(new NewLicenseWizard(), msg("NewLicenseWizard.0"));
        check(!ui(button(wizard, NEXT)::isEnabled), "a license without product name goes on");
        ui(() -> widgets(wizard, Combo.class).get(0).setText("Shop"));
        type(wizard, 0, "Ann Smith");
        type(wizard, 1, target.getParent());
        check(!ui(button(wizard, NEXT)::isEnabled), "a folder is taken as the license file");
        type(wizard, 1, target.getPath());
        // the encoder is unlicensed (the stand-in refuses): the expiry stays locked, never set
        check(!ui(button(wizard, msg("NewLicenseWizardPage1.20"))::isEnabled), "expiry open without an encoder licence");
        check(!ui(button(wizard, NEXT)::isEnabled), "a license without a private key goes on");
        // the page's link to the private keys page: a key added there is offered at once
        Link keysLink = ui(() -> widgets(wizard, Link.class).stream().filter(l -> msg("NewProjectWizardPage1.6").equals(l.getText())).findFirst().get());
        later(() -> keysLink.notifyListeners(SWT.Selection, new Event()));
        Shell prefs = dialog("Preferences");
        Table keys = ui(() -> widgets(prefs, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get());
        press(prefs, msg("PrivateKeysBlock.0"));
        await(() -> ui(keys::getItemCount) == 1, "generated key");
        applyAndClose(prefs);
        press(wizard, NEXT);
        press(wizard, NEXT);
        pressShown(wizard, msg("NewLicenseWizardPage3.5"));
        Shell field = dialog(msg("NewLicenseWizardPage3.10"));
        type(field, 0, "Seats");
        type(field, 1, "12");
        press(field, OK);
        closed(field);
        press(wizard, FINISH);
        await(target::exists, "signed license " + target);
        ZL license = new LicenseFileParser(target).parse();
        check("Ann Smith".equals(license.getRegisterTo()) && "Shop".equals(license.getProductName()), read(target));
        check("12".equals(license.getAdvancedAttributes().get("Seats")) && license.getExpirationDate() == null, read(target));
        check(read(target).contains("Signature = "), "not signed: " + read(target));
    }


    public void privateKeysPage() throws Exception
    {
        PreferenceUtilities.storePrivateKeys(new PrivateKeyEntry[0]);
        Shell prefs = openPreferences("PrivateKeysPreferencePage");
        Table table = ui(() -> widgets(prefs, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get());
        press(prefs, msg("PrivateKeysBlock.0"));
        await(() -> ui(table::getItemCount) == 1, "generated key");
        PrivateKeyEntry[] keys = PreferenceUtilities.getPrivateKeys();
        check(keys.length == 1 && "Key 1".equals(keys[0].name), "key not stored");
        applyAndClose(prefs);
        check(keys[0].equals(PreferenceUtilities.getDefaultPrivateKey()), "the checked key is not the default");

        Shell again = openPreferences("PrivateKeysPreferencePage");
        Table rows = ui(() -> widgets(again, Table.class).stream().filter(t -> (t.getStyle() & SWT.CHECK) != 0).findFirst().get());
        check(ui(() -> rows.getItemCount() == 1 && rows.getItem(0).getChecked()), "stored key not shown checked");
        check(!ui(button(again, msg("PrivateKeysBlock.1"))::isEnabled), "remove without a selection");
        selectRow(rows, 0);
        press(again, msg("PrivateKeysBlock.1"));
        await(() -> ui(rows::getItemCount) == 0, "key removed");
        check(PreferenceUtilities.getPrivateKeys().length == 0, "removed key still stored");
        applyAndClose(again);
        // export writes the key file that import reads back (both behind native file dialogs)
        File keyFile = File.createTempFile("exported", ".key");
        new com.weldevex.guard.core.project.parser.LicenseFileWriter(keyFile).writePrivateKey(keys[0].key);
        check(keys[0].key.equals(new LicenseFileParser(keyFile.getPath()).parsePrivateKey()), "exported key not read back");
        try {
            new LicenseFileParser(keyFile.getPath() + ".missing");
            check(false, "a missing license file is read");
        } catch (IOException e) {
        }
    }


    /** The controls of the shown page of the preference dialog opened on that page. */
    static Composite pageOf(String page)
    {
        Shell prefs = openPreferences(page);
        return ui(() -> (Composite) ((PreferencePage) ((PreferenceDialog) prefs.getData()).getSelectedPage()).getControl());
    }


    /** Flips a check box, or selects a radio button alone in its group, as a click does. */
    static void click(Button button)
    {
        ui(() -> {
            if ((button.getStyle() & SWT.RADIO) != 0) {
                for (Control b : button.getParent().getChildren()) {
                    if (b instanceof Button && (b.getStyle() & SWT.RADIO) != 0) ((Button) b).setSelection(false);
                }
            }
            button.setSelection((button.getStyle() & SWT.RADIO) != 0 || !button.getSelection());
            button.notifyListeners(SWT.Selection, new Event());
        });
    }


    static Button first(Composite page, int style)
    {
        return ui(() -> widgets(page, Button.class).stream().filter(b -> (b.getStyle() & style) != 0).findFirst().get());
    }


    public void preferencePagesStoreAndRestore() throws Exception
    {
        IPreferenceStore store = PreferenceKeys.getPreferenceStore();
        Composite page = pageOf("EncodingPreferencePage");
        boolean removeDoc = !ui(first(page, SWT.CHECK)::getSelection);
        click(first(page, SWT.CHECK));
        applyAndClose(page);
        check(store.getBoolean("removePHPDoc") == removeDoc, "encoding option not stored");
        check(ui(first(pageOf("EncodingPreferencePage"), SWT.CHECK)::getSelection) == removeDoc, "encoding option not restored");
        applyAndClose(dialog("Preferences"));

        page = pageOf("SourceOptionsPreferencePage");
        boolean shortTags = !ui(first(page, SWT.CHECK)::getSelection);
        click(first(page, SWT.CHECK));
        applyAndClose(page);
        check(store.getBoolean("shortTagsSupport") == shortTags, "source option not stored");
        check(ui(first(pageOf("SourceOptionsPreferencePage"), SWT.CHECK)::getSelection) == shortTags, "source option not restored");
        applyAndClose(dialog("Preferences"));

        Composite header = pageOf("HeaderInformationPreferencePage");
        Button none = ui(() -> widgets(header, Button.class).stream().filter(b -> msg("HeaderInformationFormPage.15").equals(b.getText())).findFirst().get());
        click(none);
        applyAndClose(header);
        check("none".equals(store.getString("headerInformation")), "header choice not stored: " + store.getString("headerInformation"));
        check(ui(first(pageOf("HeaderInformationPreferencePage"), SWT.RADIO)::getSelection), "header choice not restored");
        applyAndClose(dialog("Preferences"));

        page = pageOf("EditorsPreferencePage");
        click(first(page, SWT.RADIO));
        applyAndClose(page);
        check("always".equals(store.getString("editorSaveAsk")), "editor save choice not stored");
        check(ui(first(pageOf("EditorsPreferencePage"), SWT.RADIO)::getSelection), "editor save choice not restored");
        applyAndClose(dialog("Preferences"));

        Composite ide = pageOf("ZDEPreferencePage");
        ui(() -> widgets(ide, Text.class).get(0).setText(" /usr/bin/ide "));
        applyAndClose(ide);
        check("/usr/bin/ide".equals(store.getString("zdePath")), "IDE path not stored");
        Composite again = pageOf("ZDEPreferencePage");
        check("/usr/bin/ide".equals(ui(() -> widgets(again, Text.class).get(0).getText())), "IDE path not restored");
        applyAndClose(again);
    }


    public void exportAndImportParametersFile() throws Exception
    {
        project("exported", "/tmp/exported-out");
        File target = new File(Files.createTempDirectory("export").toFile(), "params.xml");
        Shell export = openWizard(new ExportParametersFileWizard(), msg("ExportParametersFileWizard.4"));
        Table projects = ui(() -> widgets(export, Table.class).get(0));
        int row = ui(() -> java.util.Arrays.asList(projects.getItems()).stream().map(i -> i.getText()).collect(java.util.stream.Collectors.toList()).indexOf("exported"));
        selectRow(projects, row);
        type(export, 0, target.getPath());
        press(export, FINISH);
        await(() -> target.exists() && read(target).contains("appName=\"exported\""), "exported parameters file");

        Shell wizard = openWizard(new ImportParametersFileWizard(), msg("ImportParametersFileWizard.4"));
        click(ui(() -> widgets(wizard, Button.class).stream().filter(b -> msg("ImportParametersFileWizardPage1.12").equals(b.getText())).findFirst().get()));
        type(wizard, 0, target.getPath() + ".missing");
        type(wizard, 1, "imported");
        check(!ui(button(wizard, FINISH)::isEnabled), "a missing parameters file is imported");
        type(wizard, 0, target.getPath());
        File leftover = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), "leftover");
        leftover.mkdirs();
        new File(leftover, ".project").createNewFile();
        type(wizard, 1, "leftover");
        check(!ui(button(wizard, FINISH)::isEnabled), "a default folder that holds a project is taken");
        type(wizard, 1, "imported");
        press(wizard, FINISH);
        IProject imported = ResourcesPlugin.getWorkspace().getRoot().getProject("imported");
        await(() -> imported.getFile("guard.xml").exists() && model(imported) != null, "imported project and its model");
        check(imported.hasNature("com.weldevex.guard.core.guardNature") && "exported".equals(model(imported).getApplicationName()), "imported project");
    }


    public void importProject() throws Exception
    {
        IProject project = project("outside", "/tmp/outside-out");
        File location = project.getLocation().toFile();
        project.delete(false, true, null);
        Shell wizard = openWizard(new ImportGuardProjectWizard(), msg("ImportGuardProjectWizard.0"));
        type(wizard, 1, Files.createTempDirectory("noproject").toString());
        check(!ui(button(wizard, FINISH)::isEnabled), "a folder without a project is imported");
        type(wizard, 1, location.getPath());
        check("outside".equals(ui(() -> widgets(wizard, Text.class).get(0).getText())), "project name not read from the folder");
        press(wizard, FINISH);
        await(() -> project.isOpen() && model(project) != null, "imported project and its model");
        check(project.hasNature("com.weldevex.guard.core.guardNature"), "no guard nature");
    }


    public void projectVariablesDialog() throws Exception
    {
        IProject project = project("variables", "/tmp/variables-out");
        String path = project.getLocation().toOSString();
        ConfigureVariablesAction action = ui(ConfigureVariablesAction::new);
        ui(() -> action.setProject(project));
        later(action::run);
        Shell dialog = dialog(msg("ProjectVariablesDialog.6"));
        press(dialog, msg("ProjectVariablesDialog.3"));
        Shell add = dialog(msg("NewVariableDialog.0"));
        type(add, 0, "LIBS");
        type(add, 1, path);
        press(add, OK);
        closed(add);
        Table table = ui(() -> widgets(dialog, Table.class).get(0));
        selectRow(table, 0);
        press(dialog, msg("ProjectVariablesDialog.4"));
        Shell edit = dialog(msg("NewVariableDialog.1"));
        type(edit, 1, "/tmp");
        press(edit, OK);
        closed(edit);
        press(dialog, OK);
        closed(dialog);
        await(() -> "/tmp".equals(model(project).getGlobalVariables(false).getVariables().get("LIBS")), "edited variable in the model");

        later(action::run);
        Shell again = dialog(msg("ProjectVariablesDialog.6"));
        Table rows = ui(() -> widgets(again, Table.class).get(0));
        check("LIBS".equals(ui(() -> rows.getItem(0).getText(0))), "variable not shown again");
        selectRow(rows, 0);
        press(again, msg("ProjectVariablesDialog.5"));
        press(again, OK);
        closed(again);
        await(() -> model(project).getGlobalVariables(false).getVariables().get("LIBS") == null, "variable removed from the model");
    }


    public void registerWizard() throws Exception
    {
        File license = File.createTempFile("encoder", ".zl");
        Files.writeString(license.toPath(), "Product-Name = Encoder\nRegistered-To = Ann\n");
        Shell wizard = openWizard(new RegisterWizard(), msg("RegisterWizard.0"));
        check(!ui(button(wizard, FINISH)::isEnabled), "finish without a license");
        type(wizard, 0, license.getPath() + ".missing");
        check(!ui(button(wizard, FINISH)::isEnabled), "finish with a missing license file");
        type(wizard, 0, license.getPath());
        press(wizard, FINISH);
        Shell refused = dialog(msg("RegisterWizard.8"));
        check(ui(() -> widgets(refused, Label.class).stream()
                .anyMatch(l -> "The license is not valid.".equals(l.getText()))), "the refusal does not say the license is not valid");
        press(refused, OK);
        closed(refused);
        check(!ui(wizard::isDisposed), "a refused licence closes the wizard");
        press(wizard, IDialogConstants.CANCEL_LABEL);
        closed(wizard);
    }
}
