package com.weldezo.is.util;

/**
 * Where this deployment runs: the HTTP port its own servlets answer on.
 */
public class PSDeploymentConfig {
    private final int port;

    public PSDeploymentConfig(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }
}
