package com.intellij.j2ee.webSphere.runDebug.configuration;

import com.intellij.javaee.deployment.DeploymentSource;
import com.intellij.javaee.oss.server.JavaeeDeploymentModelWithContext;
import com.intellij.javaee.run.configuration.CommonModel;

/**
 * Context-root rules here depend on whether the configured server is a Liberty profile.
 */
public class WebSphereDeploymentModel extends JavaeeDeploymentModelWithContext {
    public WebSphereDeploymentModel(CommonModel commonModel, DeploymentSource deploymentSource) {
        super(commonModel, deploymentSource);
    }

    private boolean isLibertyProfile() {
        // The cast assumes the server model is a WebSphereModel; any other model type throws
        // ClassCastException.
        WebSphereModel serverModel = (WebSphereModel) getCommonModel().getServerModel();
        return serverModel.isLibertyProfile();
    }

    public boolean isContextValid() {
        //  Any context is valid for Liberty profile; otherwise only the default one is.
        return isLibertyProfile() || super.isDefaultContextRoot();
    }

    @Override
    public boolean isDefaultContextRoot() {
        //  Outside Liberty profile the default context root is always used.
        return !isLibertyProfile() || super.isDefaultContextRoot();
    }

}
