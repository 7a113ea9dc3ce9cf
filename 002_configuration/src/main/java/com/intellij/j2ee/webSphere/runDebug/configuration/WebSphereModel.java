package com.intellij.j2ee.webSphere.runDebug.configuration;

import com.intellij.javaee.run.configuration.ServerModel;

import java.io.File;

/**
 * The server part of a WebSphere run configuration: the WebSphere installation it uses.
 */
public abstract class WebSphereModel implements ServerModel {
    private String myInstallationPath;

    public void setInstallationPath(String installationPath) {
        myInstallationPath = installationPath;
    }

    /**
     * A Liberty profile installation has the server script in its bin folder; a full WebSphere
     * installation has not.
     */
    public boolean isLibertyProfile() {
        String script = File.separatorChar == '\\' ? "server.bat" : "server";
        return new File(new File(myInstallationPath, "bin"), script).isFile();
    }
}
