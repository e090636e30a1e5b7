/*
 * Pairs a Resources object with a theme so the two together can key a cache. Equality compares the
 * resources with equals and the theme null-safely. hashCode hashes the same two fields, so equal
 * keys land in the same bucket.
 */
package app.core;

import android.content.res.Resources;

import java.util.Objects;

/**
 * Cache key of a resources object and the theme it is read with.
 */
public final class ThemeKey {
    public final Resources resources;
    public final Resources.Theme theme;

    public ThemeKey(Resources resources, Resources.Theme theme) {
        this.resources = resources;
        this.theme = theme;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ThemeKey && this.resources.equals(((ThemeKey) obj).resources)
                && Objects.equals(this.theme, ((ThemeKey) obj).theme);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.resources, this.theme);
    }
}
