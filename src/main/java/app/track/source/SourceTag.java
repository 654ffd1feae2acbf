/*
 * Wraps one source string in a final field; SourceTypes defines the shared instances.
 */
package app.track.source;

public final class SourceTag {

    public final String source;

    public SourceTag(String source) {
        this.source = source;
    }
}
