package com.weldevex.guard.ui.common.console;

import com.weldevex.guard.ui.common.CommonUIImages;
import com.weldevex.guard.ui.common.GuardUiCommonMessages;

import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * This class represents the Guard's console.
 */
public class GuardConsole extends MessageConsole{
	/**
	 * Console type.
	 */
    private static final String GUARD_CONSOLE_TYPE = "guardConsole"; //$NON-NLS-1$
    /**
     * Current console.
     */
    private static GuardConsole guardConsole;
    
    /**
     * Creates console.
     * @return already existing or created console.
     */
    public static synchronized GuardConsole createConsole(){
        // Any console already registered with the Guard type is reused, so the manager holds one
        // Guard console.
        ConsolePlugin plugin = ConsolePlugin.getDefault();
        IConsoleManager consoleManager = plugin.getConsoleManager();
        IConsole[] existing = consoleManager.getConsoles();
        for (int i = 0; i < existing.length; i++){
            if (GUARD_CONSOLE_TYPE.equals(existing[i].getType())){
                return (GuardConsole) existing[i];
            }
        }
        // This local does not update the static field; getConsole stores the result.
        GuardConsole guardConsole = new GuardConsole();
        // add to the console manager
        consoleManager.addConsoles(new IConsole[] {guardConsole});
        return guardConsole;
    }
    
    /**
     * Returns created console.
     * @return console.
     */
    public static synchronized GuardConsole getConsole(){
        // Cached after the first call. Both static methods synchronize on the class.
        if (guardConsole == null){
            guardConsole = createConsole();
        }
        return guardConsole;
    }
    
    /**
     * Creates console. Sets type and image.
     */
    private GuardConsole(){
        super(GuardUiCommonMessages.getString("GuardConsole.1"), CommonUIImages.INSTANCE //$NON-NLS-1$
                .getImageDescriptor("run_enc.gif"), true); //$NON-NLS-1$
        // createConsole finds existing consoles by this type.
        setType(GUARD_CONSOLE_TYPE);
    }
    
}
