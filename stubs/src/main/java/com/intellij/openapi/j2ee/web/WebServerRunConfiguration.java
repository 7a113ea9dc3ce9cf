// Stand-in for the host IDE: the server part of a web run configuration.
package com.intellij.openapi.j2ee.web;

import com.intellij.openapi.util.JDOMExternalizable;

public interface WebServerRunConfiguration extends JDOMExternalizable {
}
