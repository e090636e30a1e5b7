package app.core;

import android.content.Context;

import com.veltaria.app.R;

import java.util.Locale;
import java.util.Map;

/**
 * Maps two-character uppercase hex PID codes to built-in display names. This table is used only
 * when PidLookup has no entry for the code.
 */
public abstract class ObdPidNames {
    /**
     * Keys must stay uppercase because getPidName uppercases its input before the lookup. Codes
     * missing from the table, such as "20" or "25" to "2B", get the generic name.
     */
    public static final Object pidNames = MapUtil.mapOf(new KeyValuePair[]{new KeyValuePair("01", "حالة مراقبة العطل"), new KeyValuePair("02", "كود المخزن المجمد"), new KeyValuePair("03", "حالة نظام الوقود"), new KeyValuePair("04", "حمولة المحرك"), new KeyValuePair("05", "حرارة سائل التبريد"), new KeyValuePair("06", "تصحيح الوقود قصير المدى — بنك 1"), new KeyValuePair("07", "تصحيح الوقود طويل المدى — بنك 1"), new KeyValuePair("08", "تصحيح الوقود قصير المدى — بنك 2"), new KeyValuePair("09", "تصحيح الوقود طويل المدى — بنك 2"), new KeyValuePair("0A", "ضغط الوقود"), new KeyValuePair("0B", "ضغط المجمّع (MAP)"), new KeyValuePair("0C", "دوران المحرك (RPM)"), new KeyValuePair("0D", "سرعة المركبة"), new KeyValuePair("0E", "توقيت الإشعال"), new KeyValuePair("0F", "حرارة هواء السحب"), new KeyValuePair("10", "تدفق الهواء (MAF)"), new KeyValuePair("11", "موضع الخانق"), new KeyValuePair("12", "الهواء الثانوي المأمور"), new KeyValuePair("13", "حساسات الأكسجين"), new KeyValuePair("14", "حساس O2 — بنك 1 حساس 1"), new KeyValuePair("15", "حساس O2 — بنك 1 حساس 2"), new KeyValuePair("16", "حساس O2 — بنك 1 حساس 3"), new KeyValuePair("17", "حساس O2 — بنك 1 حساس 4"), new KeyValuePair("18", "حساس O2 — بنك 2 حساس 1"), new KeyValuePair("19", "حساس O2 — بنك 2 حساس 2"), new KeyValuePair("1A", "حساس O2 — بنك 2 حساس 3"), new KeyValuePair("1B", "حساس O2 — بنك 2 حساس 4"), new KeyValuePair("1C", "معيار OBD"), new KeyValuePair("1D", "حساسات الأكسجين المدعومة"), new KeyValuePair("1E", "مخرجات مساعدة الإشعال"), new KeyValuePair("1F", "مدة تشغيل المحرك"), new KeyValuePair("21", "مسافة بوجود عطل"), new KeyValuePair("22", "ضغط سكة الوقود (نسبي)"), new KeyValuePair("23", "ضغط سكة الوقود"), new KeyValuePair("24", "تكوين حساس A/F أو O2"), new KeyValuePair("2C", "رمز الوقود المأمور"), new KeyValuePair("2D", "تصحيح الوقود بالإيثانول"), new KeyValuePair("2E", "تبخير الوقود"), new KeyValuePair("2F", "مستوى الوقود"), new KeyValuePair("30", "عدد رموز التبخير"), new KeyValuePair("31", "مسافة منذ مسح الأكواد"), new KeyValuePair("32", "ضغط بخار الوقود"), new KeyValuePair("33", "الضغط الجوي"), new KeyValuePair("34", "تيار حساس O2"), new KeyValuePair("3C", "حرارة محول الحفاز"), new KeyValuePair("3D", "جهد حساس O2"), new KeyValuePair("3E", "وقت عمل المحرك"), new KeyValuePair("3F", "أكواد أعطال منذ مسح الأكواد"), new KeyValuePair("42", "جهد وحدة التحكم"), new KeyValuePair("43", "الحمولة المطلقة"), new KeyValuePair("44", "نسبة الهواء/الوقود المأمورة"), new KeyValuePair("45", "الموضع النسبي للخانق"), new KeyValuePair("46", "حرارة الهواء الخارجي"), new KeyValuePair("47", "الموضع المطلق للخانق B"), new KeyValuePair("49", "موضع دواسة الوقود D"), new KeyValuePair("4A", "موضع دواسة الوقود E"), new KeyValuePair("4C", "مؤقت تشغيل المحرق"), new KeyValuePair("4D", "وقت تشغيل MIL"), new KeyValuePair("4E", "تبريد المحرك بالوقود"), new KeyValuePair("51", "نوع الوقود الحالي"), new KeyValuePair("52", "نسبة الإيثانول"), new KeyValuePair("53", "ضغط بخار الوقود المطلق"), new KeyValuePair("54", "ضغط بخار الوقود"), new KeyValuePair("55", "تصحيح الوقود ثانوي قصير — بنك 1"), new KeyValuePair("56", "تصحيح الوقود ثانوي طويل — بنك 1"), new KeyValuePair("57", "تصحيح الوقود ثانوي قصير — بنك 2"), new KeyValuePair("58", "تصحيح الوقود ثانوي طويل — بنك 2"), new KeyValuePair("59", "ضغط سكة الوقود (مطلق)"), new KeyValuePair("5A", "موضع دواسة الوقود النسبي"), new KeyValuePair("5B", "مزج الوقود/الهواء الهجين"), new KeyValuePair("5C", "حرارة زيت المحرك"), new KeyValuePair("5D", "توقيت حقن الوقود"), new KeyValuePair("5E", "معدل تدفق الوقود"), new KeyValuePair("5F", "متطلبات الانبعاثات"), new KeyValuePair("61", "موضع دواسة المحرك المطلوب"), new KeyValuePair("62", "عزم المحرك الفعلي"), new KeyValuePair("63", "عزم المحرك المرجعي"), new KeyValuePair("A4", "موضع الغيار"), new KeyValuePair("A6", "عداد المسافة"), new KeyValuePair("A7", "مستوى الوقود (لتر)")});

    public static String getPidName(Context context, String pid) {
        // Locale.ROOT keeps the uppercasing independent of the device locale, so "0c" always
        // matches "0C".
        String upperCase = pid.toUpperCase(Locale.ROOT);
        // Only the two-digit PID code is used for the lookup
        String key = StringUtils.prefix(2, upperCase);
        // A PidLookup entry takes precedence over the built-in table.
        ObdRequestItem item = PidLookup.find(key);
        if (item != null) {
            return context.getString(item.labelRes);
        }
        String name = (String) ((Map) pidNames).get(key);
        // For an unknown code, the generic resource string is formatted with the two-character
        // key. For example, input "ff01" gives key "FF" in that string.
        if (name == null) {
            name = context.getString(R.string.pid_name_generic, key);
        }
        return name;
    }
}
