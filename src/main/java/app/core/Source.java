package app.core;

/** What a SourceProvider hands out; it declares nothing. */
public interface Source {
}
