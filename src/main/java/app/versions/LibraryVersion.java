/*
 * Immutable name and version pair that rejects null parts. It compares equal to any
 * LibraryVersionValue with the same two strings, so it can sit in sets next to other
 * implementations.
 */
package app.versions;

import javax.annotation.Nonnull;

public final class LibraryVersion extends LibraryVersionValue {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    @Nonnull
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    @Nonnull
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality is by content against the abstract type, not only against this class.
        if (o instanceof LibraryVersionValue) {
            LibraryVersionValue other = (LibraryVersionValue) o;
            return libraryName.equals(other.getLibraryName()) && version.equals(other.getVersion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash, keeping it consistent with equals; the multiplication may
        // overflow and wrap, which does not harm hashing.
        return (libraryName.hashCode() ^ 0xf4243) * 1000003 ^ version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
