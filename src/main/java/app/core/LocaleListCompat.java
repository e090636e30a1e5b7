/*
 * Wraps a platform LocaleList. forLanguageTags builds one from a comma-separated tag string, and
 * equality, hashing and text all come from the wrapped list.
 */
package app.core;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new LocaleListWrapper(new LocaleList(new Locale[0])));
    public final LocaleListWrapper impl;

    public LocaleListCompat(LocaleListWrapper localeListWrapper) {
        this.impl = localeListWrapper;
    }

    public static LocaleListCompat forLanguageTags(String list) {
        // Null or empty input returns the shared EMPTY instance.
        if (list != null && !list.isEmpty()) {
            // A limit of -1 keeps trailing empty pieces, so "en," yields two tags, the second of
            // them empty.
            String[] split = list.split(",", -1);
            int length = split.length;
            Locale[] localeArr = new Locale[length];
            for (int i = 0; i < length; i++) {
                String tag = split[i];
                localeArr[i] = Locale.forLanguageTag(tag);
            }
            return new LocaleListCompat(new LocaleListWrapper(new LocaleList(localeArr)));
        }
        return EMPTY;
    }

    public final String toLanguageTags() {
        return this.impl.localeList.toLanguageTags();
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof LocaleListCompat)) {
            return false;
        }
        return this.impl.equals(((LocaleListCompat) obj).impl);
    }

    public final int hashCode() {
        return this.impl.localeList.hashCode();
    }

    public final String toString() {
        return this.impl.localeList.toString();
    }
}
