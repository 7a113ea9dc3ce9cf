// Stand-in for the host IDE: read and write actions run at once on the calling thread; holds the
// application components, the host's own JavaClassHelperFactory among them from the start.
package com.intellij.openapi.application;

import com.intellij.openapi.j2ee.web.JavaClassHelperFactory;
import com.intellij.openapi.util.Computable;

import java.util.HashMap;
import java.util.Map;

public class Application {
  private final Map myComponents = new HashMap();

  Application() {
    registerComponent(JavaClassHelperFactory.class, new JavaClassHelperFactory());
  }

  public void registerComponent(Class componentClass, Object component) {
    myComponents.put(componentClass, component);
  }

  public Object getComponent(Class componentClass) {
    return myComponents.get(componentClass);
  }

  public void runReadAction(Runnable action) {
    action.run();
  }

  public Object runReadAction(Computable computation) {
    return computation.compute();
  }

  public void runWriteAction(Runnable action) {
    action.run();
  }

  public Object runWriteAction(Computable computation) {
    return computation.compute();
  }
}
