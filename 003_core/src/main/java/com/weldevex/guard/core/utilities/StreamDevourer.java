/*
 * Thread that drains a process stream line by line, copying each line to an optional output stream
 * or discarding it when none is given. Draining keeps the child process from blocking on a full
 * pipe.
 */
package com.weldevex.guard.core.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.eclipse.core.runtime.Assert;

public class StreamDevourer extends Thread {

    private InputStream is;
    private OutputStream os;

    public StreamDevourer(InputStream is, OutputStream os) {
        Assert.isNotNull(is);
        this.is = is;
        this.os = os;
    }

    public void run() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(is));
            PrintWriter w = null;
            if (os != null) {
                // Autoflush is on, so each println reaches the stream at once. The writer is never
                // closed, which leaves the shared output stream open for the other reader thread.
                w = new PrintWriter(new OutputStreamWriter(os), true);
            }
            String line;
            while ((line = r.readLine()) != null) {
                if (w != null) {
                    w.println(line);
                }
            }
        }
        catch(IOException ex) {
            // ignore.. process was probably terminated.
        }
    }
}
