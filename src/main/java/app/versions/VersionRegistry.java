/*
 * Shared registry holding extra library versions, which VersionReport reads under the set's lock.
 */
package app.versions;

import java.util.HashSet;
import java.util.Set;

public class VersionRegistry  {
    public static volatile VersionRegistry instance;
    public final Set<LibraryVersionValue> libraries = new HashSet<>();
}
