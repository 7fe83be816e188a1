package com.weldevex.guard.ui.common.actions;

import com.weldevex.guard.ui.common.CommonUIPlugin;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Action which runs ZDE with specified file. This class allows to set
 * file's path and row in that file explicitly.
 */
public class OpenWithZDEAction extends Action{
	/**
	 * File name.
	 */
    private String fileName;
    /**
     * Line number in the file.
     */
    private int lineNumber;
    
    /**
     * Creates action.
     */
    public OpenWithZDEAction(){
        // No file and a line of -1 until the setters are called.
        this(null, -1);
    }
    
    /**
     * Creates action. Sets attributes and help id.
     * @param fileName file name.
     * @param lineNumber line number for file name parameter.
     */
    public OpenWithZDEAction(String fileName, int lineNumber){
        super(GuardUiCommonMessages.getString("OpenWithZDEAction.0")); //$NON-NLS-1$
        setDescription(GuardUiCommonMessages.getString("OpenWithZDEAction.1")); //$NON-NLS-1$
        setToolTipText(GuardUiCommonMessages.getString("OpenWithZDEAction.2")); //$NON-NLS-1$
        
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, //
                "com.weldevex.guard.ui.common.open_with_zde_action"); //$NON-NLS-1$
        
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }
    
    /**
     * Returns file name.
     * @return file name.
     */
    public String getFileName(){
        return fileName;
    }
    
    /**
     * Sets file name.
     * @param fileName file name.
     */
    public void setFileName(String fileName){
        this.fileName = fileName;
    }
    
    /**
     * Returns line number.
     * @return line number.
     */
    public int getLineNumber(){
        return lineNumber;
    }
    
    /**
     * Sets line number.
     * @param lineNumber line number.
     */
    public void setLineNumber(int lineNumber){
        this.lineNumber = lineNumber;
    }
    
    /**
     * Runs action.
     */
    @Override
    public void run(){
        IPreferenceStore store = CommonUIPlugin.getDefault().getPreferenceStore();
        String zdePath = store.getString("zdePath"); //$NON-NLS-1$
        
        // An empty or nonexistent configured path opens the preference page instead of launching.
        if (zdePath.length() == 0 || !new File(zdePath).exists()){
            MessageDialog.openWarning(Display.getDefault().getActiveShell(),
                    GuardUiCommonMessages.getString("OpenWithZDEAction.3"), //$NON-NLS-1$
                    GuardUiCommonMessages.getString("OpenWithZDEAction.4")); //$NON-NLS-1$
            
            PreferenceDialog dlg = PreferencesUtil.createPreferenceDialogOn(Display.getDefault()
                    .getActiveShell(),
                    "com.weldevex.guard.ui.common.preferences.ZDEPreferencePage", null, null); //$NON-NLS-1$
            // Cancelling the preferences dialog ends the action without launching anything.
            if (dlg.open() != Window.OK){
                return;
            }
            // Read again because the preference page may have stored a new path while the dialog
            // was open.
            zdePath = store.getString("zdePath"); //$NON-NLS-1$
        }
        
        String[] cmd = null;
        // A path ending in .app is treated as a macOS bundle and started through the open command
        // with the executable inside the bundle. Any other path is run directly with the file as
        // its only argument.
        if (zdePath.endsWith(".app")){ //$NON-NLS-1$
            cmd = new String[]{"open", "-a", zdePath + "/Contents/MacOS/ZendStudio", fileName}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        else{
            cmd = new String[]{zdePath, fileName};
        }
        
        try{
            // start returns once the process has started and does not wait for it. Only failures to
            // start it reach the catch. The process shares this one's standard streams.
            new ProcessBuilder(cmd).inheritIO().start();
        }
        catch (IOException e){
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    GuardUiCommonMessages.getString("OpenWithZDEAction.5"), //$NON-NLS-1$
                    GuardUiCommonMessages.getString("OpenWithZDEAction.6")); //$NON-NLS-1$
        }
    }
}
