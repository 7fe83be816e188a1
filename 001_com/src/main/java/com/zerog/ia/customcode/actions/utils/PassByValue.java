/*
 * Action that sets the variable named by the value of PASSBYVALUE_Variable to the resolved value
 * of PASSBYVALUE_Value, giving an indirect assignment; uninstall does nothing.
 */
package com.zerog.ia.customcode.actions.utils;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class PassByValue extends CustomCodeAction {

    public void install(InstallerProxy ip) throws InstallException {
        String var = (String)ip.getVariable("PASSBYVALUE_Variable");
        // The substitution resolves variable references inside the value before it is stored.
        String value= ip.substitute("$PASSBYVALUE_Value$");
        ip.setVariable(var, value);
    }

    public void uninstall(UninstallerProxy up) throws InstallException {
    }

    public String getInstallStatusMessage() {
        return "";
    }

    public String getUninstallStatusMessage() {
        return "";
    }

}
