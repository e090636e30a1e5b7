/*
 * Static table that maps integer ids to other integer ids, filled once in the class initializer
 * and read through the public field.
 */
package app.core;

import android.util.SparseIntArray;

public abstract class IdTable {
    /**
     * Holds 59 pairs with distinct keys: 0, and 55 to 114 except 56 and 113. SparseIntArray.get
     * returns 0, or the caller's default, for any key not listed.
     */
    public static final SparseIntArray table;

    static {
        table = new SparseIntArray();
        // Keys are not appended in ascending order. append then behaves like put, so each entry
        // still lands in its sorted slot and the order here has no effect on lookups.
        IdTable.table.append(98, 64);
        IdTable.table.append(75, 65);
        IdTable.table.append(84, 8);
        IdTable.table.append(85, 9);
        IdTable.table.append(87, 10);
        IdTable.table.append(88, 11);
        IdTable.table.append(94, 12);
        IdTable.table.append(93, 13);
        IdTable.table.append(65, 14);
        IdTable.table.append(64, 15);
        IdTable.table.append(60, 16);
        IdTable.table.append(62, 52);
        IdTable.table.append(61, 53);
        IdTable.table.append(66, 2);
        IdTable.table.append(68, 3);
        IdTable.table.append(67, 4);
        IdTable.table.append(103, 49);
        IdTable.table.append(104, 50);
        IdTable.table.append(72, 5);
        IdTable.table.append(73, 6);
        IdTable.table.append(74, 7);
        IdTable.table.append(55, 67);
        IdTable.table.append(0, 1);
        IdTable.table.append(89, 17);
        IdTable.table.append(90, 18);
        IdTable.table.append(71, 19);
        IdTable.table.append(70, 20);
        IdTable.table.append(108, 21);
        IdTable.table.append(111, 22);
        IdTable.table.append(109, 23);
        IdTable.table.append(106, 24);
        IdTable.table.append(110, 25);
        IdTable.table.append(107, 26);
        IdTable.table.append(105, 55);
        IdTable.table.append(112, 54);
        IdTable.table.append(80, 29);
        IdTable.table.append(95, 30);
        IdTable.table.append(69, 44);
        IdTable.table.append(82, 45);
        IdTable.table.append(97, 46);
        IdTable.table.append(81, 47);
        IdTable.table.append(96, 48);
        IdTable.table.append(58, 27);
        IdTable.table.append(57, 28);
        IdTable.table.append(99, 31);
        IdTable.table.append(76, 32);
        IdTable.table.append(101, 33);
        IdTable.table.append(100, 34);
        IdTable.table.append(102, 35);
        IdTable.table.append(78, 36);
        IdTable.table.append(77, 37);
        IdTable.table.append(79, 38);
        IdTable.table.append(83, 39);
        IdTable.table.append(92, 40);
        IdTable.table.append(86, 41);
        IdTable.table.append(63, 42);
        IdTable.table.append(59, 43);
        IdTable.table.append(91, 51);
        IdTable.table.append(114, 66);
    }
}
