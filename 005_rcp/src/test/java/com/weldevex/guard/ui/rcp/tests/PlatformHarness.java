package com.weldevex.guard.ui.rcp.tests;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Starts the application with 005_rcp/start.sh on Equinox, from the bundles of the test class path,
 * in a fresh workspace, with this test-classes folder as a bundle whose PlatformProbe runs a check
 * (a Runnable, run on the UI thread once the window is up) and then closes the workbench.
 * Needs a display (Xvfb) and unzip.
 */
public final class PlatformHarness
{
    /** The exit code of the platform, the check's outcome ("OK" or a stack trace) and the log. */
    public final int exitCode;
    public final String result;
    public final String log;
    public final File workspace;

    private PlatformHarness(int exitCode, String result, String log, File workspace)
    {
        this.exitCode = exitCode;
        this.result = result;
        this.log = log;
        this.workspace = workspace;
    }


    public static PlatformHarness run(Class<? extends Runnable> check, String... appArgs) throws Exception
    {
        File dir = Files.createTempDirectory("guard-platform").toFile();
        File testClasses = new File(PlatformHarness.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        StringBuilder cp = new StringBuilder();
        String path = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        for (String entry : path.split(File.pathSeparator)) {
            if (!new File(entry).getAbsoluteFile().equals(testClasses.getAbsoluteFile())) cp.append(entry).append(File.pathSeparator);
        }
        File moduleDir = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        File out = new File(dir, "probe.txt"), log = new File(dir, "log.txt"), workspace = new File(dir, "workspace");
        List<String> command = new ArrayList<>(List.of("bash", new File(moduleDir, "start.sh").getPath()));
        command.addAll(List.of(appArgs));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log);
        Map<String, String> env = builder.environment();
        env.put("GUARD_CP", cp.toString());
        env.put("GUARD_BUNDLES", testClasses.getPath());
        env.put("GUARD_RUN", new File(dir, "run").getPath());
        env.put("GUARD_DATA", workspace.getPath());
        env.put("GUARD_VMARGS", "-Dguard.probe=" + check.getName() + " -Dguard.probe.out=" + out.getPath());
        Process process = builder.start();
        if (!process.waitFor(180, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        String result = out.exists() ? Files.readString(out.toPath(), StandardCharsets.UTF_8) : "no probe result";
        return new PlatformHarness(process.exitValue(), result, Files.readString(log.toPath(), StandardCharsets.UTF_8), workspace);
    }
}
