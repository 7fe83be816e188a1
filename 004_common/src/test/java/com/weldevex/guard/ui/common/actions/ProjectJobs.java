package com.weldevex.guard.ui.common.actions;

import static com.weldevex.guard.ui.common.views.WorkbenchCheck.*;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;
import com.weldevex.guard.ui.common.console.GuardConsole;
import com.weldevex.guard.ui.common.console.GuardConsoleHyperlink;
import com.weldevex.guard.ui.common.views.GuardProjectContentProvider;
import com.weldevex.guard.ui.common.views.ManagementViewTools;
import com.weldevex.guard.ui.common.views.TreeElement;
import com.weldevex.guard.ui.common.views.editors.ParametersEditor;
import com.weldevex.guard.ui.common.views.filters.ExcludedResourcesFilter;
import com.weldevex.guard.ui.common.views.filters.IgnoredResourcesFilter;
import com.weldevex.guard.ui.common.wizards.NewProjectWizard;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

/**
 * Checks run inside the workbench (see ManagementJobsTest): each project action from the
 * management view, run through its own code on a workspace guard project, changes the project,
 * the tree and the parameters file on disk.
 */
public class ProjectJobs
{
    static final String OK = IDialogConstants.OK_LABEL;

    public static String msg(String key)
    {
        return GuardUiCommonMessages.getString(key);
    }


    /** A guard project with a folder "src" holding a.php and b.php; src is a source if asked. */
    public static IProject guardProject(String name, boolean srcIsSource) throws Exception
    {
        File location = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), name);
        File src = new File(location, "src");
        src.mkdirs();
        Files.writeString(new File(src, "a.php").toPath(), "<?php echo 1;\n");
        Files.writeString(new File(src, "b.php").toPath(), "no open tag\n");
        String target = new File(location.getParentFile(), name + "-out").getPath();
        return srcIsSource ? project(name, target, src.getPath()) : project(name, target);
    }


    static String guardXml(IProject project)
    {
        return read(project.getFile("guard.xml").getLocation().toFile());
    }


    static void awaitXml(IProject project, String text, boolean present)
    {
        await(() -> guardXml(project).contains(text) == present, (present ? "" : "no ") + text + " in guard.xml " + guardXml(project));
        settle();
    }


    /** The tree element of the file, as the management view's content provider builds it. */
    static TreeElement element(IProject project, File file)
    {
        GuardProjectContentProvider provider = new GuardProjectContentProvider();
        TreeElement node = new TreeElement(ResourcesPlugin.getWorkspace().getRoot());
        search: while (!file.equals(node.getData())) {
            for (Object child : provider.getChildren(node)) {
                Object data = ((TreeElement) child).getData();
                File path = data instanceof File ? (File) data : data instanceof IProject ? null
                        : new File(((com.weldevex.guard.core.project.model.SourceEntry) data).getResolvedPath());
                if (project.equals(data) || path != null && (path.equals(file) || file.getPath().startsWith(path.getPath() + File.separator))) {
                    node = (TreeElement) child;
                    if (path != null && path.equals(file)) break search;
                    continue search;
                }
            }
            throw new AssertionError("no tree element for " + file + " under " + node + " " + java.util.Arrays.toString(provider.getChildren(node)) + guardXml(project));
        }
        return node;
    }


    public void newProjectWizard() throws Exception
    {
        guardProject("existing", false);
        File src = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), "wizard-src");
        src.mkdirs();
        later(() -> {
            NewProjectWizard wizard = new NewProjectWizard();
            wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
            new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard).open();
        });
        Shell dialog = dialog(msg("NewProjectWizard.0"));
        ui(() -> {
            List<Combo> combos = widgets(dialog, Combo.class);
            combos.get(0).setText("Product");
            combos.get(1).setText("2.0");
            combos.get(2).setText(src.getPath() + "-out");
        });
        String next = IDialogConstants.NEXT_LABEL;
        check(!ui(button(dialog, next)::isEnabled), "an empty project name is taken");
        type(dialog, 0, "existing");
        check(!ui(button(dialog, next)::isEnabled), "a taken project name is taken");
        File leftover = new File(src.getParentFile(), "leftover");
        leftover.mkdirs();
        new File(leftover, ".project").createNewFile();
        type(dialog, 0, "leftover");
        check(!ui(button(dialog, next)::isEnabled), "a default folder that holds a project is taken");
        type(dialog, 0, "wizard");
        press(dialog, next);
        press(dialog, msg("NewProjectWizardPage2.5"));
        Shell folder = dialog(msg("NewProjectWizardPage2.6"));
        type(folder, 0, src.getPath());
        press(folder, OK);
        await(() -> ui(folder::isDisposed), "source folder dialog closed");
        press(dialog, IDialogConstants.BACK_LABEL);
        type(dialog, 0, "");
        check(!ui(button(dialog, IDialogConstants.FINISH_LABEL)::isEnabled), "Finish is offered without a project name");
        type(dialog, 0, "wizard");
        press(dialog, IDialogConstants.FINISH_LABEL);
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizard");
        await(() -> project.exists() && project.getFile("guard.xml").exists(), "the new project and its guard.xml");
        check(project.hasNature("com.weldevex.guard.core.guardNature"), "no guard nature");
        awaitXml(project, "path=\"" + src.getPath() + "\"", true);
        check(model(project).getApplicationName().equals("Product") && model(project).getSourceEntries().length == 1, "model");
    }


    public void addSourceFolderAndFile() throws Exception
    {
        IProject project = guardProject("addSource", false);
        File src = new File(project.getLocation().toFile(), "src");
        AddSourceFolderAction folderAction = ui(AddSourceFolderAction::new);
        ui(() -> folderAction.setProject(project));
        later(folderAction::run);
        Shell dialog = dialog(msg("AddSourceFolderAction.3"));
        type(dialog, 0, model(project).getTargetDir());
        check(!ui(button(dialog, OK)::isEnabled), "the target folder is taken as a source");
        type(dialog, 0, "");
        check(!ui(button(dialog, OK)::isEnabled), "an empty source path is taken");
        type(dialog, 0, src.getPath());
        press(dialog, OK);
        awaitXml(project, "path=\"" + src.getPath() + "\"", true);

        File other = new File(project.getLocation().toFile(), "other.php");
        AddSourceFileAction fileAction = ui(AddSourceFileAction::new);
        ui(() -> fileAction.setProject(project));
        later(fileAction::run);
        dialog = dialog(msg("AddSourceFileAction.3"));
        type(dialog, 0, other.getPath());
        press(dialog, OK);
        awaitXml(project, "path=\"" + other.getPath() + "\"", true);
        check(model(project).getSourceEntries().length == 2, "two sources");
    }


    public void editAndRemoveSource() throws Exception
    {
        IProject project = guardProject("editSource", true);
        File src = new File(project.getLocation().toFile(), "src");
        File lib = new File(project.getLocation().toFile(), "lib");
        EditSourcePathAction edit = ui(EditSourcePathAction::new);
        ui(() -> {
            edit.setProject(project);
            edit.setSourceEntry(model(project).getSourceEntry(src.getPath(), false));
        });
        later(edit::run);
        Shell dialog = dialog(msg("EditSourcePathAction.4"));
        type(dialog, 0, "");
        check(!ui(button(dialog, OK)::isEnabled), "an empty source path is taken");
        type(dialog, 0, lib.getPath());
        press(dialog, OK);
        awaitXml(project, "path=\"" + lib.getPath() + "\"", true);
        check(!guardXml(project).contains("path=\"" + src.getPath() + "\""), "old path kept");

        RemoveSourceAction remove = ui(RemoveSourceAction::new);
        ui(() -> {
            remove.setProject(project);
            remove.setSourceEntry(model(project).getSourceEntry(lib.getPath(), false));
        });
        later(remove::run);
        press(dialog(msg("RemoveSourceAction.3")), OK);
        awaitXml(project, "path=\"" + lib.getPath() + "\"", false);
        check(model(project).getSourceEntries().length == 0, "source left in the model");
    }


    public void excludeIgnoreAndIncludeResource() throws Exception
    {
        IProject project = guardProject("resources", true);
        File file = new File(project.getLocation().toFile(), "src/a.php");
        ExcludeResourceAction exclude = ui(ExcludeResourceAction::new);
        IncludeResourceAction include = ui(IncludeResourceAction::new);
        IgnoreResourceAction ignore = ui(IgnoreResourceAction::new);
        ui(() -> {
            include.setSelectedElement(element(project, file), file);
            check(!include.isEnabled(), "include offered for an included file");
            exclude.setSelectedElement(element(project, file), file);
            exclude.run();
        });
        awaitXml(project, file.getPath(), true);
        TreeElement excluded = element(project, file);
        check(model(project).getExcludedEntry(file.getPath()) != null, "not in the exclude list");
        ui(() -> {
            check(!new ExcludedResourcesFilter().select(null, excluded.getParent(), excluded), "excluded file shown");
            include.setSelectedElement(excluded, file);
            include.run();
        });
        awaitXml(project, file.getPath(), false);
        check(!ManagementViewTools.isExcluded(element(project, file), file), "still excluded");

        ui(() -> {
            ignore.setSelectedElement(element(project, file), file);
            ignore.run();
        });
        awaitXml(project, file.getPath(), true);
        TreeElement ignored = element(project, file);
        ui(() -> {
            check(ManagementViewTools.isIgnored(ignored, file), "not ignored");
            check(!new IgnoredResourcesFilter().select(null, ignored.getParent(), ignored), "ignored file shown");
            include.setSelectedElement(ignored, file);
            include.run();
        });
        awaitXml(project, file.getPath(), false);
    }


    public void configureAndConfigureVariables() throws Exception
    {
        IProject project = guardProject("configure", true);
        ConfigureVariablesAction variables = ui(ConfigureVariablesAction::new);
        ui(() -> variables.setProject(project));
        later(variables::run);
        Shell dialog = dialog(msg("ProjectVariablesDialog.6"));
        press(dialog, msg("ProjectVariablesDialog.3"));
        Shell add = dialog(msg("NewVariableDialog.0"));
        type(add, 0, "LIBS");
        type(add, 1, project.getLocation().toOSString());
        press(add, OK);
        await(() -> ui(add::isDisposed), "variable dialog closed");
        press(dialog, OK);
        awaitXml(project, "LIBS", true);
        check(project.getLocation().toOSString().equals(model(project).getGlobalVariables(false).getVariables().get("LIBS")), "variable value");

        ConfigureAction configure = ui(ConfigureAction::new);
        TreeElement source = element(project, new File(project.getLocation().toFile(), "src"));
        ui(() -> {
            configure.setSelectedElement(source);
            configure.run();
        });
        IEditorPart editor = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor());
        check(editor instanceof ParametersEditor && project.equals(((ParametersEditor) editor).getProject()), "editor " + editor);
    }


    public void encode() throws Exception
    {
        // a parameters file with problems (a source given twice) is not encoded
        IProject broken = guardProject("broken", true);
        String source = "<source path=\"" + new File(broken.getLocation().toFile(), "src") + "\"/>";
        broken.getFile("guard.xml").setContents(new java.io.ByteArrayInputStream(guardXml(broken).replace("</guardProject>", source + source + "</guardProject>").getBytes("UTF-8")), true, false, null);
        settle();
        EncodeAction encode = ui(EncodeAction::new);
        ui(() -> encode.setProject(broken));
        later(encode::run);
        press(dialog(msg("CommonUIUtils.0")), OK);
        settle();
        check(!new File(model(broken).getTargetDir()).exists(), "a project with problems encoded");

        IProject project = guardProject("encode", true);
        ui(() -> encode.setProject(project));
        IMarker[] problems = project.getFile("guard.xml").findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_ONE);
        check(problems.length == 0, "problems: " + (problems.length > 0 ? problems[0].getAttribute(IMarker.MESSAGE) : ""));
        later(encode::run);
        press(dialog(msg("CommonUIUtils.3")), OK);
        GuardConsole console = GuardConsole.getConsole();
        await(() -> console.getDocument().get().contains("b.php(line 1)"), "the encoder's warning in the console");
        await(() -> ui(() -> console.getHyperlinks().length == 1 && console.getHyperlinks()[0] instanceof GuardConsoleHyperlink), "a link on the warning");
        File target = new File(model(project).getTargetDir(), "src");
        check(read(new File(target, "a.php")).startsWith("<?php @Zend;"), "a.php not encoded");
        check(read(new File(target, "b.php")).equals("no open tag\n"), "b.php not copied");
    }


    public void renameProject() throws Exception
    {
        IProject project = guardProject("rename", true);
        guardProject("taken", false);
        RenameProjectAction rename = ui(RenameProjectAction::new);
        ui(() -> rename.setProject(project));
        later(rename::run);
        Shell dialog = dialog(msg("RenameProjectDialog.0"));
        type(dialog, 0, " ");
        check(!ui(button(dialog, OK)::isEnabled), "an empty name is taken");
        type(dialog, 0, "taken");
        check(!ui(button(dialog, OK)::isEnabled), "a taken name is taken");
        type(dialog, 0, "renamed");
        press(dialog, OK);
        IProject renamed = ResourcesPlugin.getWorkspace().getRoot().getProject("renamed");
        await(() -> renamed.exists() && !project.exists(), "project renamed");
        await(() -> model(renamed) != null, "model of the renamed project");
    }


    public void closeOpenAndDeleteProject() throws Exception
    {
        IProject project = guardProject("lifecycle", true);
        CloseProjectAction close = ui(CloseProjectAction::new);
        OpenProjectAction open = ui(OpenProjectAction::new);
        ui(() -> {
            close.setProjects(new IProject[] { project });
            close.run();
        });
        await(() -> !project.isOpen(), "project closed");
        ui(() -> {
            open.setProjects(new IProject[] { project });
            open.run();
        });
        await(project::isOpen, "project open");

        File location = project.getLocation().toFile();
        DeleteProjectAction delete = ui(DeleteProjectAction::new);
        ui(() -> delete.setProjects(new IProject[] { project }));
        later(delete::run);
        Shell dialog = dialog(msg("DeleteProjectAction.3"));
        Button contents = ui(() -> ((DeleteProjectAction.DeleteProjectDialog) dialog.getData()).radio1);
        ui(() -> {
            contents.setSelection(true);
            contents.notifyListeners(SWT.Selection, new Event());
        });
        press(dialog, IDialogConstants.YES_LABEL);
        await(() -> !project.exists() && !location.exists(), "project and its contents deleted");
    }


    public void openWithExternalIde() throws Exception
    {
        File dir = Files.createTempDirectory("ide").toFile();
        File out = new File(dir, "args"), ide = new File(dir, "ide.sh");
        Files.writeString(ide.toPath(), "#!/bin/sh\necho \"$@\" > " + out.getPath() + "\n");
        ide.setExecutable(true);
        CommonUIPlugin.getDefault().getPreferenceStore().setValue("zdePath", ide.getPath());
        ui(() -> new OpenWithZDEAction("/some/file.php", 3).run());
        await(() -> out.exists() && read(out).trim().equals("/some/file.php"), "the IDE run on the file");

        CommonUIPlugin.getDefault().getPreferenceStore().setValue("zdePath", new File(dir, "missing").getPath());
        later(() -> new OpenWithZDEAction("/some/file.php", 3).run());
        press(dialog(msg("OpenWithZDEAction.3")), OK);
        Shell preferences = dialog("Preferences");
        press(preferences, IDialogConstants.CANCEL_LABEL);
        await(() -> ui(preferences::isDisposed), "preferences closed");
    }
}
