/*
 * Builds the JavaParameters that launch Tomcat for a module. createStartupParameters sets the main
 * class, the "start" argument, Catalina home as working directory and the configured VM arguments.
 * It then calls buildClassPath and sets the endorsed-dirs, catalina.base, catalina.home and
 * temp-dir system properties. Paths given with '/' are converted to the platform separator.
 */
package com.intellij.j2ee.web.tomcat;

import com.intellij.openapi.execution.CantRunException;
import com.intellij.openapi.execution.JavaParameters;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

class TomcatStartupParameters {

    public static JavaParameters createStartupParameters(final Module module, final TomcatConfiguration configuration,
                                                       final String mainClass, final String homeDir, final String baseDir,
                                                       final String tomcatVersion)
            throws CantRunException {
        final JavaParameters startupParameters = new JavaParameters();
        startupParameters.setMainClass(mainClass);
        // The converted home directory is reused for the working directory, the class path and the
        // system properties.
        String catalinaHomeDir = homeDir.replace('/', File.separatorChar);

        startupParameters.addProgramParameter("start");
        startupParameters.setWorkingDirectory(catalinaHomeDir);
        startupParameters.addVMParametersString(configuration.VM_ARGUMENTS);

        buildClassPath(startupParameters, module, configuration, catalinaHomeDir);
        // These properties are set after the configured VM arguments are added; the temp dir
        // points at temp under Catalina home, not the base directory.
        startupParameters.setVMParameterByPrefix("-Djava.endorsed.dirs=", "-Djava.endorsed.dirs=" +
                getEndorsedDirs(catalinaHomeDir, tomcatVersion));
        startupParameters.setVMParameterByPrefix("-Dcatalina.base=",
                "-Dcatalina.base=" + baseDir.replace('/', File.separatorChar));
        startupParameters.setVMParameterByPrefix("-Dcatalina.home=", "-Dcatalina.home=" + catalinaHomeDir);
        startupParameters.setVMParameterByPrefix("-Djava.io.tmpdir=", "-Djava.io.tmpdir=" + catalinaHomeDir + File.separator + "temp");
        return startupParameters;
    }


    /**
     * Class path order is JDK tools.jar, bin/bootstrap.jar, jars from server/lib, jars from
     * common/lib, then the module's entries. Throws CantRunException when the module has no JDK.
     */
    private static void buildClassPath(final JavaParameters parameters, final Module module,
                                       final TomcatConfiguration tomcatConfiguration,
                                       final String catalinaHomeDir)
            throws CantRunException {

        final ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
        ProjectJdk jdk = rootManager.getJdk();
        if (jdk == null) {
            throw CantRunException.noJdkForModule(module);
        }
        parameters.addPath(getToolsPath(jdk));
        parameters.addPath(catalinaHomeDir + File.separator + "bin" + File.separator + "bootstrap.jar");
        File f = new File(catalinaHomeDir + File.separator + "server" + File.separator + "lib");
        File[] files = f.listFiles();
        // listFiles returns null for a missing directory, and the loop condition then adds
        // nothing. The ".jar" check is case-sensitive, and jars are added in whatever order the
        // file system lists them.
        for (int i = 0; files != null && i < files.length; i++) {
            final File file = files[i];
            if (file.getName().endsWith(".jar")) {
                parameters.addPath(file.toString());
            }
        }
        f = new File(catalinaHomeDir + File.separator + "common" + File.separator + "lib");
        files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            final File file = files[i];
            if (file.getName().endsWith(".jar")) {
                parameters.addPath(file.toString());
            }
        }

        // The flag only selects which of two modes is passed to configureModule.
        if (tomcatConfiguration.INCLUDE_MODULE_CLASSPATH) {
            parameters.configureModule(module, 3);
        } else {
            parameters.configureModule(module, 1);
        }

    }

    /**
     * Both version branches return the same common/endorsed path under Catalina home.
     */
    private static String getEndorsedDirs(final String catalinaHomeDir, final String tomcatVersion) {
        if (tomcatVersion.equals("4.0.x")) {
            return catalinaHomeDir + File.separator + "common" + File.separator + "endorsed";
        } else {
            return catalinaHomeDir + File.separator + "common" + File.separator + "endorsed";
        }
    }

    /**
     * Returns null when the JDK has no home directory; otherwise returns home/lib/tools.jar with
     * platform separators, without checking that it exists.
     */
    private static String getToolsPath(ProjectJdk jdk) {
        final VirtualFile jdkHome = jdk.getHomeDirectory();
        if (jdkHome == null) {
            return null;
        }
        return jdkHome.getPath().replace('/', File.separatorChar) + File.separator + "lib" + File.separator + "tools.jar";
    }
}
