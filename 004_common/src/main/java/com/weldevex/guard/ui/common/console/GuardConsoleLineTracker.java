package com.weldevex.guard.ui.common.console;

import com.weldevex.guard.ui.common.CommonUIPlugin;

import java.io.File;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.IPatternMatchListenerDelegate;
import org.eclipse.ui.console.PatternMatchEvent;
import org.eclipse.ui.console.TextConsole;

/**
 * This class adds hyperlinks to code lines in the console output.
 */
public class GuardConsoleLineTracker implements IPatternMatchListenerDelegate{
	/**
	 * Pattern matcher for current directory.
	 */
    private static final Pattern DIRECTORY_PATTERN = Pattern.compile("(.*) directory: (.*)"); //$NON-NLS-1$
    /**
     * Pattern matcher for code lines.
     */
    private static final Pattern LINE_PATTERN = Pattern.compile(".*: (.*)\\(line (\\d+)\\): .*"); //$NON-NLS-1$
    /**
     * Console.
     */
    private TextConsole console;
    /**
     * Stack of entered directories.
     */
    private Stack<String> stack;
    
    /**
     * Returns console.
     * @return console.
     */
    public TextConsole getConsole(){
        return console;
    }
    
    /**
     * Conects to the console and creates stack.
     * @param console console.
     */
    public void connect(TextConsole console){
        this.console = console;
        // A fresh stack for each connection. After disconnect, console and stack are null until
        // connect runs again.
        stack = new Stack<String>();
    }
    
    /**
     * Disconnects from the console and resets stack.
     */
    public void disconnect(){
        console = null;
        stack = null;
    }
    
    /**
     * This method is called every tome when next pattern found in the text.
     * @param event PatternMatchEvent object.
     */
    public void matchFound(PatternMatchEvent event){
        int offset = event.getOffset();
        int length = event.getLength();
        String line = getLine(offset, length);
        if (line == null){
            return;
        }
        // Order matters for a line that matches both patterns: the directory stack is updated
        // before the code line is resolved.
        trackDirectory(line);
        trackCodeLine(line, offset, length);
    }
    
    /**
     * Returns line.
     * @param off offset.
     * @param len length.
     * @return line.
     */
    private String getLine(int off, int len){
        try{
            return console.getDocument().get(off, len);
        }
        catch (BadLocationException e){
            CommonUIPlugin.log(e);
            return null;
        }
    }
    
    /**
     * Tracks directory.
     * @param line line.
     */
    private void trackDirectory(String line){
        Matcher m = DIRECTORY_PATTERN.matcher(line);
        if (m.matches()){
            String action = m.group(1);
            String directory = m.group(2);
            // "Entering directory: /src" pushes /src. A prefixed line such as "x: Entering
            // directory: /src" puts "x: Entering" in group 1 and is ignored. Leaving pops only
            // when it names the directory on top.
            if ("Entering".equals(action)){ //$NON-NLS-1$
                // change directory
                stack.push(directory);
            }
            else if ("Leaving".equals(action) && !stack.isEmpty() //$NON-NLS-1$
                    && stack.peek().equals(directory)){
                stack.pop();
            }
        }
    }
    
    /**
     * Tracks code line.
     * @param line code lines.
     * @param off offset.
     * @param len length.
     */
    private void trackCodeLine(String line, int off, int len){
        // create link
        Matcher m = LINE_PATTERN.matcher(line);
        if (m.matches()){
            // "Error: a.php(line 12): msg" gives a.php and 12.
            String fileName = m.group(1);
            // File names are resolved against the innermost entered directory.
            String directory = stack.isEmpty() ? null : stack.peek();
            File file = new File(directory, fileName);
            // No link is added for a file that does not exist.
            if (!file.exists()){
                return;
            }
            try{
                // \d+ can exceed the int range, which is why NumberFormatException is caught.
                int lineNumber = Integer.parseInt(m.group(2));
                
                IHyperlink link = new GuardConsoleHyperlink(console, file, lineNumber);
                // The link spans the whole matched text.
                console.addHyperlink(link, off, len);
            }
            catch (java.lang.NumberFormatException e){
                CommonUIPlugin.log(e);
            }
            catch (BadLocationException e){
                CommonUIPlugin.log(e);
            }
        }
    }
}
