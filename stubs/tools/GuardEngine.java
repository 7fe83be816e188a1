/*
 * Stand-in for the outside PHP encoder, run by the GuardEngine launcher beside it as
 * "GuardEngine --xml-file <project file>". It does not encode: each PHP file of a source
 * (by the project's phpFilesExtensions, "php" when none are given) is written to the target
 * folder as the line "<?php @Zend;" (the mark ZendEncoder.isPHPFileEncoded looks for) followed by
 * the file's bytes in Base64, a reversible transform; every other file is copied unchanged.
 * The target of source S is <targetDir>/<name of S>; relative paths count from the project file's
 * folder, and $(NAME) takes the value of the project's global variable NAME.
 * Output is what the console tracks: "Entering directory: D" / "Leaving directory: D" around the
 * files of D, and "Warning: <file>(line N): <text>" for a problem in file D/<file>, all on stdout
 * so that they keep their order; errors outside any file go to stderr.
 * Exit code: 0 when all is written, 1 on any error, 2 on arguments it does not know.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GuardEngine {

    private static final Pattern VAR = Pattern.compile("\\$\\((\\w+)\\)");
    private final Map<String, String> vars = new HashMap<>();
    private File base;
    private int encoded, copied, warnings, errors;

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !"--xml-file".equals(args[0])) {
            System.err.println("Error: this stand-in encoder only takes --xml-file <project file> or --help");
            System.exit(2);
        }
        System.exit(new GuardEngine().encode(new File(args[1])));
    }

    private int encode(File projectFile) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        Element root = (Element) f.newDocumentBuilder().parse(projectFile)
                .getElementsByTagName("guardProject").item(0);
        if (root == null) {
            System.err.println("Error: no guardProject element in " + projectFile);
            return 1;
        }
        base = projectFile.getAbsoluteFile().getParentFile();
        NodeList l = root.getElementsByTagName("variable");
        for (int i = 0; i < l.getLength(); i++) {
            Element v = (Element) l.item(i);
            vars.put(v.getAttribute("name"), v.getTextContent().trim());
        }
        File target = resolve(root.getAttribute("targetDir"));
        Element options = null;
        for (org.w3c.dom.Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (options == null && "options".equals(n.getNodeName())) {
                options = (Element) n;
            }
        }
        List<String> globalExts = extensions(options);
        l = root.getElementsByTagName("source");
        for (int i = 0; i < l.getLength(); i++) {
            Element s = (Element) l.item(i);
            if (s.getAttribute("path").trim().isEmpty()) {
                continue;
            }
            File src = resolve(s.getAttribute("path"));
            List<String> exts = s.getElementsByTagName("phpFilesExtensions").getLength() > 0 ? extensions(s) : globalExts;
            if (!src.exists()) {
                System.err.println("Error: source not found: " + src);
                errors++;
            } else if (src.isDirectory()) {
                walk(src, new File(target, src.getName()), exts);
            } else {
                enter(src.getParentFile());
                write(src, new File(target, src.getName()), exts);
                leave(src.getParentFile());
            }
        }
        System.out.println("Encoded " + encoded + " file(s), copied " + copied + ", " + warnings
                + " warning(s), " + errors + " error(s); target: " + target);
        return errors == 0 ? 0 : 1;
    }

    private List<String> extensions(Element e) {
        List<String> exts = new ArrayList<>();
        if (e == null || e.getElementsByTagName("phpFilesExtensions").getLength() == 0) {
            exts.add("php");
            return exts;
        }
        NodeList l = e.getElementsByTagName("extension");
        for (int i = 0; i < l.getLength(); i++) {
            exts.add(l.item(i).getTextContent().trim().toLowerCase());
        }
        return exts;
    }

    private File resolve(String path) {
        Matcher m = VAR.matcher(path);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String v = vars.get(m.group(1));
            m.appendReplacement(b, Matcher.quoteReplacement(v != null ? v : m.group()));
        }
        m.appendTail(b);
        File file = new File(b.toString());
        return file.isAbsolute() ? file : new File(base, b.toString());
    }

    private void walk(File dir, File target, List<String> exts) {
        File[] children = dir.listFiles();
        if (children == null) {
            System.err.println("Error: cannot read directory " + dir);
            errors++;
            return;
        }
        java.util.Arrays.sort(children);
        enter(dir);
        for (File c : children) {
            if (c.isFile()) {
                write(c, new File(target, c.getName()), exts);
            }
        }
        leave(dir);
        for (File c : children) {
            if (c.isDirectory()) {
                walk(c, new File(target, c.getName()), exts);
            }
        }
    }

    private static void enter(File dir) {
        System.out.println("Entering directory: " + dir.getAbsolutePath());
    }

    private static void leave(File dir) {
        System.out.println("Leaving directory: " + dir.getAbsolutePath());
    }

    private void write(File src, File dst, List<String> exts) {
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        boolean php = dot >= 0 && exts.contains(name.substring(dot + 1).toLowerCase());
        try {
            byte[] data = Files.readAllBytes(src.toPath());
            dst.getParentFile().mkdirs();
            if (php && !new String(data, "ISO-8859-1").contains("<?")) {
                System.out.println("Warning: " + name + "(line 1): no PHP open tag, file copied unencoded");
                warnings++;
                php = false;
            }
            if (php) {
                Files.write(dst.toPath(), ("<?php @Zend;\n" + Base64.getMimeEncoder().encodeToString(data) + "\n").getBytes("US-ASCII"));
                System.out.println("Encoded: " + name);
                encoded++;
            } else {
                Files.write(dst.toPath(), data);
                System.out.println("Copied: " + name);
                copied++;
            }
        } catch (IOException e) {
            System.out.println("Error: " + name + "(line 0): " + e);
            errors++;
        }
    }
}
