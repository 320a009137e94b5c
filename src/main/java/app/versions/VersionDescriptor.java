/*
 * Declares one method that returns a String describing a version.
 */
package app.versions;

public interface VersionDescriptor {
    String describe();
}
