package com.weldevex.guard.core.project.parser;

import com.weldevex.guard.core.project.model.ExcludeEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ExcludeListWriter {
    private OutputStream fOutput;
    
    public ExcludeListWriter(String filename) throws FileNotFoundException {
        this(new File(filename));
    }
    
    public ExcludeListWriter(File file) throws FileNotFoundException {
        this(new FileOutputStream(file));
    }
    
    public ExcludeListWriter(OutputStream output) {
        this.fOutput = output;
    }
    
    /**
     * Each entry is written as a header line plus a name line, in the form ExcludeListParser
     * reads. The parser trims the space after "# ". Bytes use the platform default charset, as the
     * parser's reader does. The stream is neither flushed nor closed here.
     */
    public void write(ExcludeEntry[] entries) throws IOException {
        StringBuffer buf = new StringBuffer();
        for (ExcludeEntry entry : entries) {
            buf.append("; ");
            buf.append(entry.getType());
            buf.append(" - ");
            buf.append(entry.getReason());
            buf.append('\n');
            if (entry.isDisabled()) {
                buf.append("# ");
            }
            buf.append(entry.getName());
            buf.append('\n');
        }
        fOutput.write(buf.toString().getBytes());
    }
}
