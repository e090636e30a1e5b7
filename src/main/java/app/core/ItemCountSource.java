/*
 * Adds a single integer count to the DataContract type.
 */
package app.core;

public interface ItemCountSource extends DataContract {
    int getCount();
}
