package com.weldezo.is.agm.server;

/**
 * Counts the connections to the FXG (AGM) rendering servers of the two generations, for interactive
 * and batch work, in use (active) and pooled (idle). This deployment configures no FXG server, so
 * every pool is empty and each count is 0.
 */
public final class AgmConnectionManager {
  private AgmConnectionManager() {
  }

  public static int getFXG1ActiveServers() {
    return 0;
  }

  public static int getFXG1IdleServers() {
    return 0;
  }

  public static int getFXG1BatchActiveServers() {
    return 0;
  }

  public static int getFXG1BatchIdleServers() {
    return 0;
  }

  public static int getFXG2ActiveServers() {
    return 0;
  }

  public static int getFXG2IdleServers() {
    return 0;
  }

  public static int getFXG2BatchActiveServers() {
    return 0;
  }

  public static int getFXG2BatchIdleServers() {
    return 0;
  }
}
