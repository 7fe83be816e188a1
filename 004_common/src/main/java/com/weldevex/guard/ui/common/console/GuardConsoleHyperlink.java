package com.weldevex.guard.ui.common.console;

import com.weldevex.guard.ui.common.actions.OpenWithZDEAction;

import java.io.File;

import org.eclipse.ui.console.IHyperlink;
import org.eclipse.ui.console.TextConsole;

/**
 * This class represents hyperlink in GuardConsole. It refers to files, which are peresent in output
 * from encoder. This element is used for opening coded files in ZDE.
 */
public class GuardConsoleHyperlink implements IHyperlink{
	/**
	 * Console that contains this hyperlink.
	 */
    private TextConsole console;
    /**
     * File to which this hyperlinks refers.
     */
    private File file;
    /**
     * Line number of referenced file.
     */
    private int lineNumber;
    
    /**
     * Creates hyperlink.
     * @param console console which will contain this hyperlink.
     * @param file file to which this hyperlink refers.
     * @param lineNumber line number in specified file.
     */
    public GuardConsoleHyperlink(TextConsole console, File file, int lineNumber){
        this.console = console;
        this.file = file;
        this.lineNumber = lineNumber;
    }
    
    /**
     * Returns console associated with wctual item.
     * @return console.
     */
    public TextConsole getConsole(){
        return console;
    }
    
    /**
     * If source file exists, then it will be opened.
     */
    public void linkActivated(){
        // A file deleted after the link was created is ignored silently.
        if (file.exists()){
            // The absolute path keeps the launched program independent of its working directory.
            new OpenWithZDEAction(file.getAbsolutePath(), lineNumber).run();
        }
    }
    
    /**
     * Right now there are no actions.
     */
    public void linkEntered(){
    }
    
    /**
     * Right now there are no actions.
     */
    public void linkExited(){
    }
    
}
