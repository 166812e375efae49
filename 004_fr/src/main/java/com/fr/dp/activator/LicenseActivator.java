/*
 * Adds the license version and user number checkers to FRCoreContext in preAction, which the
 * interface documents as running before beforeStart and start; start and stop do nothing.
 */
package com.fr.dp.activator;

import com.fr.dp.license.check.LicenseVersionChecker;
import com.fr.dp.license.check.UserNumberChecker;
import com.fr.regist.FRCoreContext;

import java.util.Map;

public class LicenseActivator extends AbstractModuleActivator {
    
    
    @Override
    public void preAction() {
        FRCoreContext.addChecker(LicenseVersionChecker.INSTANCE);
        FRCoreContext.addChecker(UserNumberChecker.INSTANCE);
    }
    
	@Override
	public void start(Map<String, Object> conf) {

	}
	
	@Override
	public void stop() {
		
	}
}
