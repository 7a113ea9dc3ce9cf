// Stand-in for the host IDE: how a local server is started.
package com.intellij.javaee.run.localRun;

public interface ExecutableObjectStartupPolicy {
}
