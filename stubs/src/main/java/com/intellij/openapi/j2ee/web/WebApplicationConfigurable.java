// Stand-in for the host IDE: the host's own settings page of a web application.
package com.intellij.openapi.j2ee.web;

public interface WebApplicationConfigurable {
}
