package com.weldevex.guard.core.project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The nature of a guard project: it runs the guard project builder and holds the project's
 * options.
 */
public class GuardNature implements IProjectNature {

	public static final String ID = "com.weldevex.guard.core.guardNature"; //$NON-NLS-1$

	private IProject project;
	private ProjectOptions options;

	/**
	 * Adds the guard builder to the project's build spec unless it is there already.
	 */
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (GuardIncrementalProjectBuilder.ID.equals(commands[i].getBuilderName())) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(GuardIncrementalProjectBuilder.ID);
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		project.setDescription(description, null);
	}

	/**
	 * Removes the guard builder from the project's build spec.
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription description = project.getDescription();
		List commands = new ArrayList(Arrays.asList(description.getBuildSpec()));
		for (int i = commands.size() - 1; i >= 0; i--) {
			if (GuardIncrementalProjectBuilder.ID.equals(((ICommand) commands.get(i)).getBuilderName())) {
				commands.remove(i);
			}
		}
		description.setBuildSpec((ICommand[]) commands.toArray(new ICommand[commands.size()]));
		project.setDescription(description, null);
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	/**
	 * The project's options, loaded from its options file on first use.
	 */
	public synchronized ProjectOptions getOptions() {
		if (options == null) {
			options = new ProjectOptions(project);
		}
		return options;
	}
}
