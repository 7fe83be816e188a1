package com.weldevex.guard.ui.common.views;

import com.weldevex.guard.core.project.ParametersFilesModelsManager;
import com.weldevex.guard.core.project.model.ParametersFile;
import com.weldevex.guard.core.project.parser.ParametersFileParser;
import com.weldevex.guard.core.project.parser.ParametersFileWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers of the checks that run inside the workbench (off the UI thread): UI calls, waiting,
 * answering dialogs, and a guard project made as the new project wizard makes one.
 */
public class WorkbenchCheck
{
    public static void check(boolean condition, String message)
    {
        if (!condition) throw new AssertionError(message);
    }


    public static <T> T ui(Callable<T> callable)
    {
        Object[] result = new Object[2];
        PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
            try {
                result[0] = callable.call();
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        if (result[1] instanceof RuntimeException) throw (RuntimeException) result[1];
        if (result[1] instanceof Error) throw (Error) result[1];
        if (result[1] != null) throw new RuntimeException((Throwable) result[1]);
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }


    public static void ui(Runnable runnable)
    {
        ui(() -> {
            runnable.run();
            return null;
        });
    }


    /** Runs on the UI thread without waiting, e.g. an action that opens a modal dialog. */
    public static void later(Runnable runnable)
    {
        PlatformUI.getWorkbench().getDisplay().asyncExec(runnable);
    }


    public static void await(BooleanSupplier condition, String what)
    {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            check(System.currentTimeMillis() < end, "timed out waiting for " + what);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }


    /**
     * Waits until no job runs and no build is pending, e.g. the flush of a model and the build that
     * parses it again (and so replaces the model).
     */
    public static void settle()
    {
        try {
            for (int quiet = 0, i = 0; quiet < 3 && i < 60; i++) {
                Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
                Thread.sleep(300);
                quiet = Job.getJobManager().isIdle() && Job.getJobManager().find(ResourcesPlugin.FAMILY_AUTO_BUILD).length == 0 ? quiet + 1 : 0;
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }


    /** The open dialog with this title. */
    public static Shell dialog(String title)
    {
        Shell[] shell = new Shell[1];
        await(() -> (shell[0] = ui(() -> {
            for (Shell s : PlatformUI.getWorkbench().getDisplay().getShells()) {
                if (s.isVisible() && title.equals(s.getText())) return s;
            }
            return null;
        })) != null, "dialog " + title + " (open: " + ui(() -> {
            List<String> open = new ArrayList<>();
            for (Shell s : PlatformUI.getWorkbench().getDisplay().getShells()) open.add(s.getText());
            return open;
        }) + ")");
        return shell[0];
    }


    public static <T extends Control> List<T> widgets(Composite parent, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Composite) found.addAll(widgets((Composite) child, type));
        }
        return found;
    }


    /** Types into the index-th text field of the dialog. */
    public static void type(Shell shell, int index, String text)
    {
        ui(() -> widgets(shell, Text.class).get(index).setText(text));
    }


    /** The dialog's button with this label (e.g. IDialogConstants.OK_LABEL). */
    public static Button button(Shell shell, String label)
    {
        return ui(() -> widgets(shell, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("no button " + label)));
    }


    /** Presses an enabled button, without waiting: it may open a nested dialog. */
    public static void press(Shell shell, String label)
    {
        Button button = button(shell, label);
        check(ui(button::isEnabled), label + " is disabled");
        later(() -> button.notifyListeners(SWT.Selection, new Event()));
    }


    public static String read(File file)
    {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }


    /**
     * A guard project (nature, builder, guard.xml with the given target folder and sources), made
     * as NewProjectWizard makes one; waits for its model.
     */
    public static IProject project(String name, String targetDir, String... sources) throws Exception
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
        description.setNatureIds(new String[] { "com.weldevex.guard.core.guardNature" });
        ICommand command = description.newCommand();
        command.setBuilderName("com.weldevex.guard.core.incrementalGuardProjectBuilder");
        command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD, false);
        description.setBuildSpec(new ICommand[] { command });
        project.create(description, null);
        project.open(null);
        String xml = "<guardProject appName=\"" + name + "\" appVersion=\"1.0\" targetDir=\"" + targetDir + "\">\n"
                + " <options>\n  <phpVersion value=\"5.6\"/>\n  <licenseType value=\"none\"/>\n  <ignorePatterns/>\n </options>\n</guardProject>\n";
        ParametersFile model = new ParametersFileParser(new ByteArrayInputStream(xml.getBytes("UTF-8"))).parse();
        for (String source : sources) model.getSourceEntry(source, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ParametersFileWriter(out).write(model);
        project.getFile("guard.xml").create(new ByteArrayInputStream(out.toByteArray()), true, null);
        await(() -> model(project) != null, "model of " + name);
        settle();
        return project;
    }


    public static ParametersFile model(IProject project)
    {
        return ParametersFilesModelsManager.getInstance().getModelForProject(project);
    }
}
