package com.weldevex.guard.core.project.parser;

import com.weldevex.guard.core.ZL;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class LicenseFileWriter {
    protected OutputStream fOutput;
    
    public LicenseFileWriter(String filename) throws FileNotFoundException {
        this(new File(filename));
    }
    
    public LicenseFileWriter(File file) throws FileNotFoundException {
        this(new FileOutputStream(file));
    }
    
    public LicenseFileWriter(OutputStream output) {
        this.fOutput = output;
    }
    
    /**
     * A null key or value writes nothing. A value containing a newline is wrapped in __multiline__
     * marker lines that the parser turns back into the same text; e.g. "a\nb" is written as "K =
     * __multiline__", "a", "b", "__multiline__".
     */
    protected void appendEntry(StringBuffer buf, String key, String value) {
        if (key == null || value == null) {
            return;
        }
        buf.append(key);
        buf.append(" = ");
        if (value.indexOf('\n') > -1) {
            // multi-line
            buf.append("__multiline__");
            buf.append('\n');
            buf.append(value);
            buf.append('\n');
            buf.append("__multiline__");
        } else {
            buf.append(value);
        }
        buf.append('\n');
    }
    
    /**
     * One line per element with the same key; the parser rebuilds the String[] from them.
     */
    protected void appendEntry(StringBuffer buf, String key, String[] values) {
        if (key == null || values == null) {
            return;
        }
        for (int j = 0; j < values.length; j++) {
            appendEntry(buf, key, values[j]);
        }
    }
    
    /**
     * Values that are neither String nor String[] are skipped silently.
     */
    protected void appendEntry(StringBuffer buf, String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        if (value instanceof String) {
            appendEntry(buf, key, (String) value);
        } else if (value instanceof String[]) {
            appendEntry(buf, key, (String[]) value);
        }
    }
    
    public void writePrivateKey(String privateKey) throws IOException {
        StringBuffer buf = new StringBuffer();
        appendEntry(buf, "Company-Key", privateKey);
        fOutput.write(buf.toString().getBytes());
    }
    
    public void write(ZL license) throws IOException {
        StringBuffer buf = new StringBuffer();
        
        appendEntry(buf, "Product-Name", license.getProductName());
        appendEntry(buf, "Registered-To", license.getRegisterTo());
        if (license.getSerialNumber() != null) {
            appendEntry(buf, "Serial-No", license.getSerialNumber());
        }
        if (license.getExpirationDate() != null) {
            // Expires is always written, as "Never" when there is no date.
            appendEntry(buf, "Expires", ZL.DATE_FORMAT.format(license.getExpirationDate()));    
        } else {
            appendEntry(buf, "Expires", "Never");
        }
        String[] ips = license.getIPRanges();
        if (ips != null && ips.length > 0) {
            // Joined with commas and no spaces, matching the parser's split(",").
            StringBuffer ipsBuf = new StringBuffer();
            for (int i = 0; i < ips.length; i++) {
                ipsBuf.append(ips[i]);
                if (i < ips.length - 1) {
                    ipsBuf.append(',');
                }
            }
            appendEntry(buf, "IP-Range", ipsBuf.toString());
        }
    
        String[] hostIDs = license.getHostIDs();
        if (hostIDs != null && hostIDs.length > 0) {
            appendEntry(buf, "Hardware-Locked", "Yes");
            appendEntry(buf, "Host-ID", hostIDs);
        } else {
            appendEntry(buf, "Hardware-Locked", "No");
            // "Not-Locked" is the value the parser recognises as no host IDs.
            appendEntry(buf, "Host-ID", "Not-Locked");
        }


        int maxConcUsers = license.getMaxConcurrentUsers();

        // Lease and cookie settings are written only when the maximum number of concurrent users
        // is positive; otherwise the parser leaves its defaults.
        if (maxConcUsers > 0) {
            appendEntry(buf, "Max-Concurrent", Integer.toString(maxConcUsers));
            appendEntry(buf, "Lease-Expiration", Integer.toString(license.getLeaseExpiration()));

            if (license.isRequireCookiesBrowser()) {
                appendEntry(buf, "Require-Cookies-Browser", "yes");
                appendEntry(buf, "No-Cookies-Browser-Error", license.getNoCookiesBrowserError());
            }
            if (license.isWaitForLease()) {
                appendEntry(buf, "Wait-For-Lease", "yes");
            } else {
                // No-Lease-Error is written only when not waiting for a lease.
                appendEntry(buf, "Wait-For-Lease", "no");
                appendEntry(buf, "No-Lease-Error", license.getNoLeaseError());
            }
        } 

        if (license.isI5License()) {
            appendEntry(buf, "I5-license", "Yes");
            appendEntry(buf, "I5-Model-Number", license.getI5ModelNumber());
            appendEntry(buf, "I5-OS-level", license.getI5OSLevel());
            appendEntry(buf, "I5-Process-Group-Number", license.getI5ProcessGroupNumber());
            appendEntry(buf, "I5-Serial-Number", license.getI5SerialNumber());
            appendEntry(buf, "I5-System-Name", license.getI5SystemName());
        }
    
        // append company's private key
        appendEntry(buf, "Company-Key", license.getPrivateKey());

        Map advancedAttributes = license.getAdvancedAttributes();
        
        // Advanced attributes come last, in map iteration order.
        if (advancedAttributes != null) {
            Iterator i = advancedAttributes.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                Object value = advancedAttributes.get(key);
                appendEntry(buf, key, value);
            }
        }
        
        // write output to stream
        fOutput.write(buf.toString().getBytes());
        
        // flush stream
        fOutput.flush();
    }
}
