// Stand-in for the host IDE: a run configuration's server part.
package com.intellij.javaee.run.configuration;

public interface ServerModel {
}
