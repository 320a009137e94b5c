/*
 * Turns library versions into a space-separated name/version string. The constructor formats its
 * own set once. describe then appends whatever the shared registry holds at call time.
 */
package app.versions;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class VersionReport implements VersionDescriptor  {

     public final String versions;
     public final VersionRegistry registry;

    @Override
    public String describe() {
        Set<LibraryVersionValue> libraries;
        // unmodifiableSet returns a view, not a copy, so later registry changes still show through
        // it.
        synchronized (registry.libraries) {
            libraries = Collections.unmodifiableSet(registry.libraries);
        }
        // If there are no runtime versions to report append nothing.
        if (libraries.isEmpty()) {
            return versions;
        }
        Set<LibraryVersionValue> currentLibraries;
        synchronized (registry.libraries) {
            currentLibraries = Collections.unmodifiableSet(registry.libraries);
        }
        return versions + ' ' + formatVersions(currentLibraries);
    }

    public VersionReport(Set<LibraryVersionValue> versions, VersionRegistry registry) {
        this.versions = formatVersions(versions);
        this.registry = registry;
    }


    /**
     * Each entry becomes name/version, with single spaces between entries and none trailing. For
     * example, {a 1, b 2} gives a/1 b/2 in the set's iteration order, and an empty set gives an
     * empty string.
     */
    public static String formatVersions(Set<LibraryVersionValue> versions) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<LibraryVersionValue> it = versions.iterator(); it.hasNext(); ) {
            LibraryVersionValue libraryVersion = it.next();
            sb.append(libraryVersion.getLibraryName());
            sb.append('/');
            sb.append(libraryVersion.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }
}
