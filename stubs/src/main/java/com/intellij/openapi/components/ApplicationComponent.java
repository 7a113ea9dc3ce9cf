// Stand-in for the host IDE: a component that lives as long as the application.
package com.intellij.openapi.components;

public interface ApplicationComponent {
  String getComponentName();

  void initComponent();

  void disposeComponent();
}
