package com.melrador.mystate;

/** The manifest is the descriptive information for an application. It lists
 * all the components (activities, services, etc), as well as information about
 * the application itself.
 */
public final class Manifest {
  /**
   * Android checks the permission by this exact string, so it must match the manifest entry.
   */
  public static final class permission {      
    public static final String C2D_MESSAGE="com.melrador.mystate.permission.C2D_MESSAGE";
  }
}
