package com.weldevex.guard.ui.common.views;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;

/**
 * Starts the plug-ins on Equinox through 005_rcp/start.sh (needs a display: Xvfb), in a fresh
 * workspace, from the bundles of the test class path plus this test-classes folder, a fragment of
 * the common plug-in whose JobsApplication runs the given checks inside the workbench.
 */
public final class PlatformRun
{
    private final Properties results = new Properties();
    private String log = "";

    public PlatformRun(Class<?> checks, String... methods) throws Exception
    {
        File dir = Files.createTempDirectory("guard-jobs").toFile();
        File testClasses = new File(PlatformRun.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        StringBuilder cp = new StringBuilder();
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")).split(File.pathSeparator)) {
            if (!new File(entry).getAbsoluteFile().equals(testClasses.getAbsoluteFile())) cp.append(entry).append(File.pathSeparator);
        }
        StringBuilder names = new StringBuilder();
        for (String method : methods) names.append(names.length() > 0 ? "," : "").append(checks.getName()).append('#').append(method);
        File out = new File(dir, "checks.properties"), logFile = new File(dir, "log.txt");
        File script = new File(System.getProperty("basedir", System.getProperty("user.dir")), "../005_rcp/start.sh");
        ProcessBuilder builder = new ProcessBuilder("bash", script.getPath(), "-application", "com.weldevex.guard.ui.common.testApplication")
                .redirectErrorStream(true).redirectOutput(logFile);
        Map<String, String> env = builder.environment();
        env.put("GUARD_CP", cp.toString());
        env.put("GUARD_BUNDLES", testClasses.getPath());
        env.put("GUARD_RUN", new File(dir, "run").getPath());
        env.put("GUARD_DATA", new File(dir, "workspace").getPath());
        env.put("GUARD_VMARGS", "-Dguard.checks=" + names + " -Dguard.checks.out=" + out.getPath());
        Process process = builder.start();
        for (int i = 0; i < 2400 && !out.exists() && process.isAlive(); i++) Thread.sleep(100);
        if (!process.waitFor(20, TimeUnit.SECONDS)) process.destroyForcibly().waitFor();
        if (out.exists()) try (InputStream in = new FileInputStream(out)) {
            results.load(in);
        }
        log = Files.readString(logFile.toPath());
    }


    /** Fails with the check's trace (or the platform's log when it never ran). */
    public void assertPassed(String method)
    {
        String result = results.getProperty(method);
        Assert.assertEquals(result == null ? log : result, "OK", result);
    }
}
