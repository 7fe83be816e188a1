package com.weldevex.guard.core.project.tests;


import com.weldevex.guard.core.project.GuardIncrementalProjectBuilder;
import com.weldevex.guard.core.project.GuardNature;
import com.weldevex.guard.core.project.ProjectOptions;
import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.model.ExcludeEntryType;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/**
 * The project jobs that need a workspace: the guard nature sets up the builder, and project
 * options are saved to .projectOptions and loaded again. The test starts Equinox with the core
 * bundle and the test classes as a bundle, and runs the checks in there.
 */
public class ProjectJobsTest {

	/**
	 * Run inside the framework, where JUnit is not at hand.
	 */
	public static class Checks implements Runnable {
		private static void equal(Object expected, Object actual) {
			if (expected == null ? actual != null : !expected.equals(actual)) {
				throw new AssertionError("expected " + expected + " but was " + actual);
			}
		}

		/**
		 * Saving runs in a workspace job: waits until the file holds the text, at most 20 s.
		 */
		private static void awaitSaved(File saved, String text) throws Exception {
			for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
				if (saved.exists() && new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains(text)) {
					break;
				}
			}
			Thread.sleep(500);
		}

		public void run() {
			try {
				IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("shop");
				project.create(null);
				project.open(null);
				IProjectDescription description = project.getDescription();
				description.setNatureIds(new String[] { GuardNature.ID });
				project.setDescription(description, null);

				ICommand[] commands = project.getDescription().getBuildSpec();
				equal(1, commands.length);
				equal(GuardIncrementalProjectBuilder.ID, commands[0].getBuilderName());

				ProjectOptions options = ProjectOptions.forProject(project);
				options.setOption("lib", ProjectOptions.OVERRIDE_PROJECT_CONFIG, "true");
				ExcludeEntry suggested = new ExcludeEntry("eval.php", ExcludeEntryType.SUGGESTED, "uses eval");
				options.setExcludeEntries("lib", new ExcludeEntry[] { new ExcludeEntry("*.txt"), suggested });
				File saved = project.getFile(".projectOptions").getLocation().toFile();
				awaitSaved(saved, "eval.php");
				// unchecking an entry alone is a change, and is saved
				suggested.setDisabled(true);
				options.setExcludeEntries("lib", new ExcludeEntry[] { new ExcludeEntry("*.txt"), suggested });
				awaitSaved(saved, "disabled=\"true\"");
				project.refreshLocal(IResource.DEPTH_ONE, null);
				equal(true, project.getFile(".projectOptions").exists());

				// closing drops the nature and its options; opening reads them from the file
				project.close(null);
				project.open(null);
				ProjectOptions loaded = ProjectOptions.forProject(project);
				equal(false, options == loaded);
				equal("true", loaded.getOption("lib", ProjectOptions.OVERRIDE_PROJECT_CONFIG));
				equal(null, loaded.getOption("src", ProjectOptions.OVERRIDE_PROJECT_CONFIG));
				ExcludeEntry[] entries = loaded.getExcludeEntries("lib");
				equal(2, entries.length);
				equal("*.txt", entries[0].getName());
				equal(ExcludeEntryType.USER, entries[0].getType());
				equal("eval.php", entries[1].getName());
				equal(ExcludeEntryType.SUGGESTED, entries[1].getType());
				equal("uses eval", entries[1].getReason());
				equal(true, entries[1].isDisabled());
				equal(0, loaded.getExcludeEntries("src").length);

				// removing the nature takes the builder out again
				description = project.getDescription();
				description.setNatureIds(new String[0]);
				project.setDescription(description, null);
				equal(0, project.getDescription().getBuildSpec().length);
				equal(null, ProjectOptions.forProject(project));
			} catch (RuntimeException | Error e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void natureAndProjectOptionsInAWorkspace() throws Exception {
		File dir = Files.createTempDirectory("guard-core-platform").toFile();
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", new File(dir, "configuration").getPath());
		config.put("osgi.instance.area", new File(dir, "workspace").toURI().toString());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		Framework framework = new EquinoxFactory().newFramework(config);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			Bundle tests = null;
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				File file = new File(entry);
				if (file.getName().startsWith("org.eclipse.osgi-") || !isBundle(file)) {
					continue;
				}
				Bundle bundle = context.installBundle("reference:" + file.toURI());
				if ("com.weldevex.guard.core.tests".equals(bundle.getSymbolicName())) {
					tests = bundle;
				}
			}
			for (String name : new String[] { "org.apache.felix.scr", "org.eclipse.equinox.common", "org.eclipse.core.runtime", "org.eclipse.core.resources" }) {
				for (Bundle bundle : context.getBundles()) {
					if (name.equals(bundle.getSymbolicName())) {
						bundle.start();
					}
				}
			}
			((Runnable) tests.loadClass(Checks.class.getName()).getDeclaredConstructor().newInstance()).run();
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	private static boolean isBundle(File file) throws Exception {
		if (file.isDirectory()) {
			File manifest = new File(file, "META-INF/MANIFEST.MF");
			return manifest.exists() && new String(Files.readAllBytes(manifest.toPath())).contains("Bundle-SymbolicName");
		}
		try (java.util.jar.JarFile jar = new java.util.jar.JarFile(file)) {
			return jar.getManifest() != null && jar.getManifest().getMainAttributes().getValue("Bundle-SymbolicName") != null;
		}
	}
}
