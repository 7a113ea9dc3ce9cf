// Stand-in for the host IDE: the one modality state used.
package com.intellij.openapi.application;

public class ModalityState {
  public static final ModalityState NON_MMODAL = new ModalityState();
}
