/*
 * Two named int constants, 2130903042 and 2130903043, with no other behavior.
 */
package app.resources;

public final class SecurityResourceIds {

    public SecurityResourceIds() {
        super();
    }

    public static final int awsdk_pinned_certificates = 2130903042;
    public static final int awsdk_pinned_hosts = 2130903043;
}
