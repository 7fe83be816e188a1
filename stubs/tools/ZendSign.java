/*
 * Stand-in for the outside license signer, run by the zendenc_sign launcher beside it.
 *   zendenc_sign --genenckey <file>            writes "Company-Key = <64 random hex digits>"
 *   zendenc_sign <source> <license> <key file> signs: the license is the source's lines, less any
 *       Company-Key line, then "Signature = <HMAC-SHA256 of those lines, hex>" keyed with the key
 *       file's Company-Key value.
 * Exit code 1 is success (the code ZendSigner and the New License wizard take as done),
 * 2 is failure, with the reason on stderr.
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ZendSign {

    private static final String KEY = "Company-Key";

    public static void main(String[] args) {
        try {
            if (args.length == 2 && "--genenckey".equals(args[0])) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                Files.write(Paths.get(args[1]), (KEY + " = " + HexFormat.of().formatHex(key) + "\n").getBytes(StandardCharsets.US_ASCII));
                System.out.println("Key written to " + args[1]);
            } else if (args.length == 3) {
                String key = null;
                for (String line : Files.readAllLines(Paths.get(args[2]), StandardCharsets.UTF_8)) {
                    if (isKeyLine(line)) {
                        key = line.substring(line.indexOf('=') + 1).trim();
                    }
                }
                if (key == null || key.isEmpty()) {
                    fail("no " + KEY + " in " + args[2]);
                }
                StringBuilder body = new StringBuilder();
                List<String> lines = Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8);
                for (String line : lines) {
                    if (!isKeyLine(line)) {
                        body.append(line).append('\n');
                    }
                }
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                String signature = HexFormat.of().formatHex(mac.doFinal(body.toString().getBytes(StandardCharsets.UTF_8)));
                Files.write(Paths.get(args[1]), (body + "Signature = " + signature + "\n").getBytes(StandardCharsets.UTF_8));
                System.out.println("License signed: " + args[1]);
            } else {
                fail("usage: zendenc_sign --genenckey <file> | <source> <license> <private key file>");
            }
        } catch (Exception e) {
            fail(e.toString());
        }
        System.exit(1);
    }

    private static boolean isKeyLine(String line) {
        int i = line.indexOf('=');
        return i > 0 && KEY.equals(line.substring(0, i).trim());
    }

    private static void fail(String message) {
        System.err.println("Error: " + message);
        System.exit(2);
    }
}
