/*
 * Turns an OBD PID code into a display name. The code is uppercased and cut to two characters,
 * then looked up first in PidLookup's request table, whose entry supplies a string resource.
 * Failing that, it is looked up in the built-in pidNames map of Arabic labels, and finally it is
 * formatted into the generic pid_name_generic string. Both resource paths need a Context.
 */
package app.core;

import android.content.Context;

import com.veltaria.app.R;

import java.util.Locale;
import java.util.Map;

public abstract class ObdPidNames {
    /**
     * Keys are two-character uppercase hex codes, so a lookup key must be normalized the same way.
     * Codes absent here, such as "20", fall through to the generic name. The field is typed Object
     * and is cast to Map at lookup.
     */
    public static final Object pidNames = MapsKt.mapOf(new ValuePair[]{new ValuePair("01", "حالة مراقبة العطل"), new ValuePair("02", "كود المخزن المجمد"), new ValuePair("03", "حالة نظام الوقود"), new ValuePair("04", "حمولة المحرك"), new ValuePair("05", "حرارة سائل التبريد"), new ValuePair("06", "تصحيح الوقود قصير المدى — بنك 1"), new ValuePair("07", "تصحيح الوقود طويل المدى — بنك 1"), new ValuePair("08", "تصحيح الوقود قصير المدى — بنك 2"), new ValuePair("09", "تصحيح الوقود طويل المدى — بنك 2"), new ValuePair("0A", "ضغط الوقود"), new ValuePair("0B", "ضغط المجمّع (MAP)"), new ValuePair("0C", "دوران المحرك (RPM)"), new ValuePair("0D", "سرعة المركبة"), new ValuePair("0E", "توقيت الإشعال"), new ValuePair("0F", "حرارة هواء السحب"), new ValuePair("10", "تدفق الهواء (MAF)"), new ValuePair("11", "موضع الخانق"), new ValuePair("12", "الهواء الثانوي المأمور"), new ValuePair("13", "حساسات الأكسجين"), new ValuePair("14", "حساس O2 — بنك 1 حساس 1"), new ValuePair("15", "حساس O2 — بنك 1 حساس 2"), new ValuePair("16", "حساس O2 — بنك 1 حساس 3"), new ValuePair("17", "حساس O2 — بنك 1 حساس 4"), new ValuePair("18", "حساس O2 — بنك 2 حساس 1"), new ValuePair("19", "حساس O2 — بنك 2 حساس 2"), new ValuePair("1A", "حساس O2 — بنك 2 حساس 3"), new ValuePair("1B", "حساس O2 — بنك 2 حساس 4"), new ValuePair("1C", "معيار OBD"), new ValuePair("1D", "حساسات الأكسجين المدعومة"), new ValuePair("1E", "مخرجات مساعدة الإشعال"), new ValuePair("1F", "مدة تشغيل المحرك"), new ValuePair("21", "مسافة بوجود عطل"), new ValuePair("22", "ضغط سكة الوقود (نسبي)"), new ValuePair("23", "ضغط سكة الوقود"), new ValuePair("24", "تكوين حساس A/F أو O2"), new ValuePair("2C", "رمز الوقود المأمور"), new ValuePair("2D", "تصحيح الوقود بالإيثانول"), new ValuePair("2E", "تبخير الوقود"), new ValuePair("2F", "مستوى الوقود"), new ValuePair("30", "عدد رموز التبخير"), new ValuePair("31", "مسافة منذ مسح الأكواد"), new ValuePair("32", "ضغط بخار الوقود"), new ValuePair("33", "الضغط الجوي"), new ValuePair("34", "تيار حساس O2"), new ValuePair("3C", "حرارة محول الحفاز"), new ValuePair("3D", "جهد حساس O2"), new ValuePair("3E", "وقت عمل المحرك"), new ValuePair("3F", "أكواد أعطال منذ مسح الأكواد"), new ValuePair("42", "جهد وحدة التحكم"), new ValuePair("43", "الحمولة المطلقة"), new ValuePair("44", "نسبة الهواء/الوقود المأمورة"), new ValuePair("45", "الموضع النسبي للخانق"), new ValuePair("46", "حرارة الهواء الخارجي"), new ValuePair("47", "الموضع المطلق للخانق B"), new ValuePair("49", "موضع دواسة الوقود D"), new ValuePair("4A", "موضع دواسة الوقود E"), new ValuePair("4C", "مؤقت تشغيل المحرق"), new ValuePair("4D", "وقت تشغيل MIL"), new ValuePair("4E", "تبريد المحرك بالوقود"), new ValuePair("51", "نوع الوقود الحالي"), new ValuePair("52", "نسبة الإيثانول"), new ValuePair("53", "ضغط بخار الوقود المطلق"), new ValuePair("54", "ضغط بخار الوقود"), new ValuePair("55", "تصحيح الوقود ثانوي قصير — بنك 1"), new ValuePair("56", "تصحيح الوقود ثانوي طويل — بنك 1"), new ValuePair("57", "تصحيح الوقود ثانوي قصير — بنك 2"), new ValuePair("58", "تصحيح الوقود ثانوي طويل — بنك 2"), new ValuePair("59", "ضغط سكة الوقود (مطلق)"), new ValuePair("5A", "موضع دواسة الوقود النسبي"), new ValuePair("5B", "مزج الوقود/الهواء الهجين"), new ValuePair("5C", "حرارة زيت المحرك"), new ValuePair("5D", "توقيت حقن الوقود"), new ValuePair("5E", "معدل تدفق الوقود"), new ValuePair("5F", "متطلبات الانبعاثات"), new ValuePair("61", "موضع دواسة المحرك المطلوب"), new ValuePair("62", "عزم المحرك الفعلي"), new ValuePair("63", "عزم المحرك المرجعي"), new ValuePair("A4", "موضع الغيار"), new ValuePair("A6", "عداد المسافة"), new ValuePair("A7", "مستوى الوقود (لتر)")});

    public static String getPidName(Context context, String pid) {
        // Locale.ROOT keeps the case mapping independent of the device language, so "0c" becomes
        // "0C" on every device.
        String upperCase = pid.toUpperCase(Locale.ROOT);
        // Only the two-digit PID code is used for the lookup
        String key = StringUtils.take(2, upperCase);
        // A request entry takes priority over the map, so a PID present in both gets its resource
        // label. For "0c41" the key is "0C", and the map's engine RPM name is used only if
        // findRequest returns null.
        ObdRequestItem item = PidLookup.findRequest(key);
        if (item != null) {
            return context.getString(item.labelRes);
        }
        String name = (String) ((Map) pidNames).get(key);
        // A missing key produces the generic string with the key substituted, so this method never
        // returns null.
        if (name == null) {
            name = context.getString(R.string.pid_name_generic, key);
        }
        return name;
    }
}
