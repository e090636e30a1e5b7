/*
 * Supplies a list of items and creates new items from a Context.
 */
package app.core;

import android.content.Context;

import java.util.List;

public interface ItemProvider {
   List getItems();

   Object createItem(Context context);
}
