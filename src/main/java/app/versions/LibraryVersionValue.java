/*
 * Abstract name and version pair; LibraryVersion is the implementation shown alongside it.
 */
package app.versions;

import com.google.auto.value.AutoValue;

import javax.annotation.Nonnull;

@AutoValue
public abstract class LibraryVersionValue {
  @Nonnull
  public abstract String getLibraryName();

  @Nonnull
  public abstract String getVersion();
}
