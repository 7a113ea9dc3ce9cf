// Stand-in for the host IDE: the project a module belongs to.
package com.intellij.openapi.project;

public class Project {
}
