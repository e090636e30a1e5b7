package app.core;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontRequest;

/**
 * A provider font-family read from XML: the request, an optional fallback request, fetch strategy,
 * timeout in ms and system font family name (androidx.core's ProviderResourceEntry with fallback).
 */
public final class FontFamilyFiles implements FontResourcesParserCompat.FamilyResourceEntry {
    public final FontRequest request;
    public final FontRequest fallbackRequest;
    public final int strategy;
    public final int timeout;
    public final String systemFontFamilyName;

    public FontFamilyFiles(FontRequest request, FontRequest fallbackRequest, int strategy, int timeout,
                           String systemFontFamilyName) {
        this.request = request;
        this.fallbackRequest = fallbackRequest;
        this.strategy = strategy;
        this.timeout = timeout;
        this.systemFontFamilyName = systemFontFamilyName;
    }
}
