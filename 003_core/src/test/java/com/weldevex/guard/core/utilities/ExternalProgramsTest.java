package com.weldevex.guard.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weldevex.guard.core.GuardCoreMessages;
import com.weldevex.guard.core.ZL;
import com.weldevex.guard.core.project.parser.LicenseFileParser;
import com.weldevex.guard.core.project.parser.LicenseFileWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs that run the outside programs (stand-ins from stubs/tools), through ZendEncoder,
 * ZendSigner, ZendID and GuardLicense as the program calls them. Outside a running platform the
 * bundle lookup of getBinaryPath has no bundle, so the programs are copied into a resources
 * folder, as 005_rcp/start.sh does for the unpacked core bundle, and each utility is given
 * that path.
 */
public class ExternalProgramsTest {

    private static File resources;

    @BeforeClass
    public static void installPrograms() throws Exception {
        resources = Files.createTempDirectory("guard-resources").toFile();
        for (File f : new File("../stubs/tools").listFiles()) {
            Files.copy(f.toPath(), new File(resources, f.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        Field path = ZendUtility.class.getDeclaredField("fBinaryPath");
        path.setAccessible(true);
        for (ZendUtility utility : new ZendUtility[] {ZendEncoder.getInstance(), ZendSigner.getInstance(), ZendID.getInstance()}) {
            path.set(utility, new File(resources, utility.getSystemDependentBinaryName()).getPath());
        }
    }

    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void encodeProjectWritesEachSourceToTheTarget() throws Exception {
        File dir = Files.createTempDirectory("guard-project").toFile();
        write(new File(dir, "src/index.php"), "<?php echo 'hi';\n");
        write(new File(dir, "src/doc/readme.txt"), "plain\n");
        write(new File(dir, "src/doc/notes.php"), "no open tag\n");
        File project = write(new File(dir, "guard.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<guardProject appName=\"demo\" targetDir=\"$(OUT)/encoded\">\n"
                + " <globalVariables><variable name=\"OUT\">" + dir.getPath() + "</variable></globalVariables>\n"
                + " <options><phpFilesExtensions><extension>php</extension></phpFilesExtensions></options>\n"
                + " <source path=\"src\"/>\n</guardProject>\n");
        ByteArrayOutputStream console = new ByteArrayOutputStream();

        int status = ZendEncoder.getInstance().runEncoding(project.getPath(), console, null);

        assertEquals(console.toString(), 0, status);
        File encoded = new File(dir, "encoded/src/index.php");
        assertTrue(ZendEncoder.isPHPFileEncoded(encoded));
        String body = read(encoded).substring("<?php @Zend;\n".length()).trim();
        assertEquals("<?php echo 'hi';\n", new String(Base64.getMimeDecoder().decode(body), StandardCharsets.UTF_8));
        assertEquals("plain\n", read(new File(dir, "encoded/src/doc/readme.txt")));
        assertFalse(ZendEncoder.isPHPFileEncoded(new File(dir, "encoded/src/doc/notes.php")));
        // the lines the console turns into links: directory, then file(line N) inside it
        String out = console.toString();
        int entering = out.indexOf("Entering directory: " + new File(dir, "src/doc").getAbsolutePath());
        assertTrue(out, entering >= 0 && entering < out.indexOf("Warning: notes.php(line 1): "));
    }

    @Test
    public void failedEncodingIsReportedWithItsExitCode() throws Exception {
        File dir = Files.createTempDirectory("guard-project").toFile();
        File project = write(new File(dir, "guard.xml"),
                "<guardProject targetDir=\"out\"><source path=\"gone\"/></guardProject>");
        ByteArrayOutputStream console = new ByteArrayOutputStream();

        assertEquals(1, ZendEncoder.getInstance().runEncoding(project.getPath(), console, null));
        assertTrue(console.toString(), console.toString().contains(GuardCoreMessages.getString("ZendUtility.1") + "1"));
    }

    @Test
    public void generateKeyAndSignLicense() throws Exception {
        String key = ZendSigner.getInstance().generatePrivateKey(new ByteArrayOutputStream(), null);
        assertTrue(key, key.matches("[0-9a-f]{64}"));

        File dir = Files.createTempDirectory("guard-license").toFile();
        File keyFile = new File(dir, "key");
        new LicenseFileWriter(keyFile).writePrivateKey(key);
        ZL license = new ZL();
        license.setProductName("Demo");
        license.setRegisterTo("Customer");
        license.setPrivateKey(key);
        File source = new File(dir, "source");
        new LicenseFileWriter(source).write(license);
        File signed = new File(dir, "license.zl");

        int status = ZendSigner.getInstance().signLicense(source.getPath(), signed.getPath(), keyFile.getPath(),
                new ByteArrayOutputStream(), null);

        assertEquals(1, status);
        ZL read = new LicenseFileParser(signed).parse();
        assertEquals("Demo", read.getProductName());
        assertEquals("Customer", read.getRegisterTo());
        assertTrue(read(signed), read(signed).contains("Signature = "));
    }

    @Test
    public void machineIdIsReadFromTheProgram() throws Exception {
        String id = ZendID.getInstance().getID();
        assertTrue(id, id.matches("[A-Z]:[0-9A-F]+"));
        assertFalse(ZendID.getInstance().isI5System());
    }

    @Test
    public void installedLicenseIsRefusedAndThePreviousOneRestored() throws Exception {
        File installed = write(new File(resources, GuardLicense.LICENSE_FILE), "Product-Name = previous\n");
        try {
            File candidate = write(new File(Files.createTempDirectory("guard-candidate").toFile(), "new.zl"),
                    "Product-Name = candidate\n");

            int status = GuardLicense.validateAndInstall(candidate.getPath(), new ByteArrayOutputStream(), null);

            assertEquals(GuardLicense.LICENSE_INVALID, status);
            assertEquals("Product-Name = previous\n", read(installed));
            assertTrue(GuardLicense.isEncoderTrial());
            assertNull(GuardLicense.getLicense());
        } finally {
            installed.delete();
        }
    }
}
