/*
 * Picks the native helper library resource that matches the current OS, CPU architecture and JVM
 * vendor, then extracts it to a temporary file through CommonIOUtils.createTmpFile.
 */
package com.fr.general;

import com.fr.jvm.assist.FineAssist;
import com.fr.stable.os.AbstractOperatingSystem;
import com.fr.stable.os.Arch;
import com.fr.stable.os.OperatingSystem;

public class CommonArchUtils {
    private static final AbstractOperatingSystem os = OperatingSystem.getOperatingSystem();
    private static final String VENDOR = System.getProperty("java.vm.vendor");

    /**
     * Builds the resource path as the package path, the assist name and an architecture suffix,
     * then passes it with .so, .dylib or .dll as the file suffix. Example: assist "a" on 64-bit
     * Windows gives path /com/fr/jvm/assist/a_x86_64 with suffix .dll.
     */
    public static String findAgentPath(String assist) throws Exception {
        final String packagePath = "/com/fr/jvm/assist/";

        String path;
        String suffix;

        final Arch arch = Arch.getArch();
        if (os.getType() == OperatingSystem.LINUX) {
            // On Linux the vendor check comes first, so such JVMs get only one of the two
            // vendor-specific variants, whatever the architecture.
            if (isIBMJvm()) {
                if (arch == Arch.x86) {
                    path = packagePath + assist + "_x86_ibm";
                } else {
                    path = packagePath + assist + "_x86_64_ibm";
                }
            } else if (arch == Arch.ARM){
                path = packagePath + assist + "_x86_64_arm";
            } else if (arch ==Arch.x86) {
                path = packagePath + assist + "_x86";
            } else if (arch == Arch.SW_64) {
                path = packagePath + assist + "_sw_64";
            } else if (arch == Arch.MIPS) {
                path = packagePath + assist + "_mips";
            } else if (arch == Arch.LOONGARCH64) {
                path = packagePath + assist + "_loongarch64";
            } else {
                path = packagePath + assist + "_x86_64";
            }
            suffix = ".so";
        } else if (os.getType() == OperatingSystem.MACOS) {
            if (arch == Arch.ARM) {
                // M1芯片
                path = packagePath + assist + "_M";
            } else {
                path = packagePath + assist;
            }
            suffix = ".dylib";
        } else if (os.getType() == OperatingSystem.WINDOWS) {
            if (arch == Arch.x86) {
                path = packagePath + assist + "_x86";
            } else {
                path = packagePath + assist + "_x86_64";
            }
            suffix = ".dll";
        } else {
            // Any other OS falls back to the 64-bit Linux library name.
            path = packagePath + assist + "_x86_64";
            suffix = ".so";
        }
        return CommonIOUtils.createTmpFile(FineAssist.class, path, suffix);
    }

    private static boolean isIBMJvm() {
        // Substring match on the java.vm.vendor property, read once at class load.
        return VENDOR.contains("IBM");
    }
}
