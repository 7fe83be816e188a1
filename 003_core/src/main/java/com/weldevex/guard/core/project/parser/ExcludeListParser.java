package com.weldevex.guard.core.project.parser;

import com.weldevex.guard.core.project.model.ExcludeEntry;
import com.weldevex.guard.core.project.model.ExcludeEntryType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads <code>ExcludeEntries</code> from the source stream
 */
public class ExcludeListParser {
    private InputStream inputStream;
    
    public ExcludeListParser(String fileName) throws IOException {
        this(new File(fileName));
    }
    
    public ExcludeListParser(File file) throws IOException {
        this(new FileInputStream(file));
    }
    
    public ExcludeListParser(InputStream inputStream) throws IOException {
        this.inputStream = inputStream;
    }
    
    /**
     * A ";type - reason" header line applies only to the next entry line and is reset after it. An
     * entry line starting with "#" is disabled. Every other line, blank ones included, becomes an
     * entry with its trimmed text as the name. A header type that is not an ExcludeEntryType
     * constant makes valueOf throw IllegalArgumentException.
     */
    public ExcludeEntry[] parse() throws IOException {
        List<ExcludeEntry> excludeEntries = new LinkedList<ExcludeEntry>();
        ExcludeEntryType type = null;
        String reason = null;
        String line = null;
        ExcludeEntry entry;
        BufferedReader is = new BufferedReader(new InputStreamReader(this.inputStream));
        while ((line = is.readLine()) != null) {
            if (line.startsWith(";")) {
                // Splitting at the first "-" only lets the reason contain dashes, e.g. "; T - a-b"
                // gives type "T" and reason "a-b".
                String[] splitLine = line.substring(1).split("-", 2);
                if (splitLine.length > 0) {
                    type = ExcludeEntryType.valueOf(splitLine[0].trim());
                }
                if (splitLine.length > 1) {
                    reason = splitLine[1].trim();
                }
            } else {
                entry = new ExcludeEntry();
                if (line.startsWith("#")) {
                    // disabled option
                    entry.setDisabled(true);
                    entry.setName(line.substring(1).trim());
                } else {
                    entry.setDisabled(false);
                    entry.setName(line.trim());
                }
                // An entry with no header before it keeps ExcludeEntry's defaults for type and
                // reason.
                if (type != null) {
                    entry.setType(type);
                }
                if (reason != null) {
                    entry.setReason(reason);
                }
                excludeEntries.add(entry);
                type = null;
                reason = null;
            }
        }
        return excludeEntries.toArray(new ExcludeEntry[excludeEntries.size()]);
    }
}
