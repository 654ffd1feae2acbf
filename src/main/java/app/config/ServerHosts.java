/*
 * Lists the gateway host names; the array has one entry.
 */
package app.config;

public final class ServerHosts {
    public final static String[] hosts = {"gateway.service.example"};
}
