package com.weldevex.guard.core.project.parser;

import com.weldevex.guard.core.ZL;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parser of license file
 */
public class LicenseFileParser {
    private InputStream inputStream;
    
    /**
     * Creates LicenseParser using the given file
     *
     * @param fileName  license filename
     */
    public LicenseFileParser(String fileName) throws IOException {
        this(new File(fileName));
    }
    
    /**
     * Creates LicenseParser using the given file
     *
     * @param file  license file
     */
    public LicenseFileParser(File file) throws IOException {
        this(new FileInputStream(file));
    }
    
    /**
     * Creates LicenseParser using the given input stream
     *
     * @param inputStream  license InputStream
     */
    public LicenseFileParser(InputStream inputStream) throws IOException {
        this.inputStream = inputStream;
    }
    
    /**
     * Lines without '=' are ignored. The split is at the first '=', so values may contain '='. Key
     * and value are trimmed. A value of __multiline__ collects the following raw lines up to a
     * line that is exactly __multiline__, joined with "\n". A repeated key turns the stored String
     * into a String[] in file order.
     */
    protected void parse(Map map) throws IOException {
        String line = null;
        String key;
        String value;
        int idx;
        BufferedReader is = new BufferedReader(new InputStreamReader(this.inputStream));
        while ((line = is.readLine()) != null) {
            idx = line.indexOf('=');
            if (idx != -1) {
                key = line.substring(0, idx).trim();
                value = line.substring(idx + 1).trim();
                if ("__multiline__".equals(value)) {
                    StringBuffer buf = new StringBuffer();
                    String multi;
                    while ((multi = is.readLine()) != null) {
                        if ("__multiline__".equals(multi)) {
                            // remove last end of lines char
                            buf.deleteCharAt(buf.lastIndexOf("\n"));
                            break;
                        } else {
                           buf.append(multi);
                           buf.append('\n');
                        }
                    }
                    value = buf.toString();
                }
                // E.g. "Host-ID = A" followed by "Host-ID = B" stores {"A", "B"}.
                if (map.containsKey(key)) {
                    Object oldValue = map.get(key);
                    List newValues = new LinkedList();
                    if (oldValue instanceof String[]) {
                        String[] oldValues = (String[]) oldValue;
                        for (int i = 0; i < oldValues.length; i++) {
                            newValues.add(oldValues[i]);
                        }
                    } else {
                        newValues.add(oldValue);
                    }
                    newValues.add(value);
                    map.put(key, (String[]) newValues.toArray(new String[newValues.size()]));
                } else {
                    map.put(key, value);
                }
            }
        }
    }
    
    /**
     * Parses the whole stream but returns only Company-Key, or "" when it is absent.
     */
    public String parsePrivateKey() throws IOException {
        Map map = new HashMap();
        parse(map);
        if (map.containsKey("Company-Key")) {
            return (String) map.get("Company-Key");
        } else {
            return "";
        }
    }
    
    /**
     * For a repeated key the first value wins. Any other type, null included, gives null.
     */
    protected String getStringValue(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof String[]) {
            return ((String[]) value)[0];
        }
        return null;
    }
    
    protected String[] getListValue(Object value) {
        if (value instanceof String) {
            return new String[] {(String) value};
        }
        if (value instanceof String[]) {
            return (String[]) value;
        }
        return null;
    }
    
    /**
     * Returns 0 for a missing value; non-numeric text throws NumberFormatException.
     */
    protected int getIntValue(Object value) {
        String strValue = getStringValue(value);
        if (strValue != null) {
            return Integer.parseInt(strValue);
        }
        return 0;
    }
    
    /**
     * Case-insensitive match on "yes", so the writer's "Yes" and "yes" both read as true. Anything
     * else, null included, is false.
     */
    protected boolean getBooleanValue(Object value) {
        String strValue = getStringValue(value);
        if (strValue != null) {
            return "Yes".toLowerCase().equals(strValue.toLowerCase());
        }
        return false;
    }
    
    /**
     * Reads ZL from the given input stream.
     *
     * @return ZL from given file
     */
    public ZL parse() throws IOException {
        Map map = new HashMap();
        parse(map);
        ZL license = new ZL();
        Map advancedAttributes = new HashMap();        

        // Keys are handled in HashMap order, not file order.
        Iterator i = map.keySet().iterator();        
        while (i.hasNext()) {
            
            String key = (String) i.next();
            Object value = map.get(key);
            
            if ("Product-Name".equals(key)) { 
                license.setProductName(getStringValue(value));
            } else if ("Registered-To".equals(key)) {
                license.setRegisterTo(getStringValue(value));
            } else if ("Expires".equals(key)) {
                // "Never", or a date that does not parse, leaves the expiration unset.
                if (!"Never".equals(value)) {
                    try {
                        license.setExpirationDate(ZL.DATE_FORMAT.parse(getStringValue(value)));
                    } catch (ParseException e) {
                        // bad date - just ignore it
                    }
                }
            } else if ("IP-Range".equals(key)) {
                // IP-Range is a single comma-separated value, e.g. "a,b" gives two ranges; parts
                // are not trimmed.
                String[] ips = getStringValue(value).split(",");
                if (ips != null && ips.length > 0) {
                    license.setIPRanges(ips);    
                }
            } else if ("Host-ID".equals(key)) {
                if (!"Not-Locked".equals(getStringValue(value))) {
                    // Every Host-ID line is kept, as a list.
                    license.setHostIDs(getListValue(value));    
                }
            } else if ("Lease-Expiration".equals(key)) {
                // Non-numeric text throws NumberFormatException and aborts the whole parse.
                license.setLeaseExpiration(Integer.parseInt(getStringValue(value)));
            } else if ("Max-Concurrent".equals(key)) {
                license.setMaxConcurrentUsers(Integer.parseInt(getStringValue(value)));
            } else if ("No-Cookies-Browser-Error".equals(key)) {
                license.setNoCookiesBrowserError(getStringValue(value));
            } else if ("No-Lease-Error".equals(key)) {
                license.setNoLeaseError(getStringValue(value));                    
            } else if ("Require-Cookies-Browser".equals(key)) {
                license.setRequireCookiesBrowser(getBooleanValue(value));
            } else if ("Wait-For-Lease".equals(key)) {
                license.setWaitForLease(getBooleanValue(value));
            } else if ("Company-Key".equals(key)) {
                license.setPrivateKey(getStringValue(value));
            } else if ("Hardware-Locked".equals(key)) {
                if (!getBooleanValue(value)) {
                    // no locking, remove hosts
                    license.setHostIDs(null);
                }
            } else if ("I5-license".equals(key)) {
                license.setI5License(getBooleanValue(value));
            } else if ("I5-Model-Number".equals(key)) {
                license.setI5ModelNumber(getStringValue(value));
            } else if ("I5-OS-level".equals(key)) {
                license.setI5OSLevel(getStringValue(value));
            } else if ("I5-Process-Group-Number".equals(key)) {
                license.setI5ProcessGroupNumber(getStringValue(value));
            } else if ("I5-Serial-Number".equals(key)) {
                license.setI5SerialNumber(getStringValue(value));
            } else if ("I5-System-Name".equals(key)) {
                license.setI5SystemName(getStringValue(value));
            } else if ("Serial-No".equals(key)) {
                license.setSerialNumber(getStringValue(value));
            } else {
                // Unrecognised keys keep their raw String or String[] value, which
                // LicenseFileWriter writes back unchanged.
                advancedAttributes.put(key, value);
            }
        }
        // The license keeps its default advanced attributes when there are none.
        if (advancedAttributes.size() > 0) {
            license.setAdvancedAttributes(advancedAttributes);
        }
        return license;
    }
}
