/*
 * Validates and orders single hexadecimal digit strings, ignoring case, and holds a short array of
 * code strings. orderCodes puts the caller's valid digits first, in their given order. It then
 * appends every remaining digit from DEFAULT_ORDER, using one seen set so that no digit appears
 * twice. isHexDigit is the validity test orderCodes relies on, and isSpecialDigit recognizes a
 * fixed subset of the digits.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class HexCodes {

   /**
    * Holds uppercase strings only, so callers must uppercase before testing membership.
    */
   public static final Set HEX_DIGITS = EnumSupport.setOfValues(new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"});
   /**
    * Fallback order holding each of the sixteen digits once, so the tail loop in orderCodes
    * guarantees every digit appears in its result.
    */
   public static final String[] DEFAULT_ORDER = new String[]{"0", "5", "4", "3", "6", "7", "8", "A", "B", "C", "D", "E", "F", "1", "2", "9"};
   public static final String[] SUPPORTED_CODES = new String[]{"0100", "0101", "03"};

   /**
    * Example: ["a", "5", "A", "z"] uppercases to A, 5, A, Z. A and 5 are kept, the repeated A is
    * rejected by seen, and Z fails isHexDigit. The result is A, 5, 0, 4, 3, 6, 7, 8, B, C, D, E,
    * F, 1, 2, 9. A null element throws at toUpperCase.
    */
   public static String[] orderCodes(List codes) {
      LinkedHashSet seen = new LinkedHashSet();
      ArrayList ordered = new ArrayList();
      Iterator iterator = codes.iterator();

      String upper;
      while(iterator.hasNext()) {
         String code = (String)iterator.next();
         // Locale.ROOT keeps the case mapping independent of the device language.
         Locale locale = Locale.ROOT;
         upper = code.toUpperCase(locale);
         ObdUtils.checkNotNullExpression(upper, "toUpperCase(...)");
         // The validity check runs first, so only valid digits ever enter seen; seen.add returns
         // false on a repeat, which keeps each digit to one entry.
         if(isHexDigit(upper) && seen.add(upper)) {
            ordered.add(upper);
         }
      }

      // Append the remaining digits in their default order
      for(int index = 0; index < DEFAULT_ORDER.length; ++index) {
         upper = DEFAULT_ORDER[index];
         if(seen.add(upper)) {
            ordered.add(upper);
         }
      }

      String[] result = (String[])ordered.toArray(new String[0]);
      return result;
   }

   /**
    * Null gives false instead of throwing. Otherwise the string is uppercased, so "f" and "F" both
    * pass; a longer string such as "0F" is not a member and fails.
    */
   public static boolean isHexDigit(String digit) {
      boolean result;
      if(digit != null) {
         Locale locale = Locale.ROOT;
         digit = digit.toUpperCase(locale);
         ObdUtils.checkNotNullExpression(digit, "toUpperCase(...)");
      } else {
         digit = null;
      }

      if(digit != null && HEX_DIGITS.contains(digit)) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   /**
    * True only for 0, 5, 6, 7, 8 and A through F after uppercasing; 1, 2, 3, 4, 9, null and longer
    * strings give false.
    */
   public static boolean isSpecialDigit(String digit) {
      if(digit != null) {
         Locale locale = Locale.ROOT;
         digit = digit.toUpperCase(locale);
         ObdUtils.checkNotNullExpression(digit, "toUpperCase(...)");
      } else {
         digit = null;
      }

      boolean result;
      if(digit != null) {
         // A one-character string hashes to its character code, so each case narrows by character
         // and the equals call confirms the match, since other strings can share that hash.
         switch(digit.hashCode()) {
         case 48:
            if(digit.equals("0")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 49:
         case 50:
         case 51:
         case 52:
         case 57:
         default:
            result = false;
            return result;
         case 53:
            if(digit.equals("5")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 54:
            if(digit.equals("6")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 55:
            if(digit.equals("7")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 56:
            if(digit.equals("8")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 65:
            if(digit.equals("A")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 66:
            if(digit.equals("B")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 67:
            if(digit.equals("C")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 68:
            if(digit.equals("D")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 69:
            if(digit.equals("E")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         case 70:
            if(digit.equals("F")) {
               result = true;
               return result;
            }

            result = false;
            return result;
         }
      }

      result = false;
      return result;
   }
}
