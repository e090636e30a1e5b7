/*
 * Maps a spoken phrase to a CommandIntent by testing keyword lists one after another and returning
 * the intent of the first list with a hit. Each keyword goes through normalize before matchesAny
 * looks for it inside the spoken text, so spelling variants of a keyword are folded together.
 * Because lists are tried in a fixed order, an utterance holding keywords from several lists gets
 * the earliest intent, and moving a check changes results. The class also keeps a fault-code
 * pattern and a greeting list as shared constants.
 */
package app.core;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class VoiceCommandMatcher {
    /**
     * Case-insensitive, so "p0301" matches like "P0301": one of P, C, B or U,
     * then four hex digits, as a whole word.
     */
    public static final Pattern DTC_CODE_PATTERN = Pattern.compile("\\b([PCBU][0-9A-F]{4})\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Fixed greeting phrases in Arabic and English, with several spellings of each.
     */
    public static final List GREETINGS = ListUtilsKt.asList(new String[]{"مرحبا بيبا", "مرحباً بيبا", "أهلا بيبا", "اهلا بيبا", "هلا بيبا", "السلام عليكم بيبا", "مرحبا pipa", "اهلا pipa", "hello pipa", "hi pipa", "hey pipa"});

    /**
     * Order matters: "stop music" contains "music" but returns at the play/pause check first, and
     * "check engine oil" returns OIL_ENGINE before the broader fault check sees "check engine".
     */
    public static CommandIntent parseIntent(String spoken) {
        boolean zIsBlank = StringUtils.isBlank(spoken);
        // HELP serves both as the result for blank input and for the help keywords, so both paths
        // return this same local.
        CommandIntent commandIntent = CommandIntent.HELP;
        if (zIsBlank) {
            return commandIntent;
        }
        if (matchesAny(spoken, "مساعدة", "الاوامر", "الأوامر", "ماذا تقولين", "ماذا تقول", "شو بتقدري", "help", "commands", "what can you do")) {
            return commandIntent;
        }
        if (matchesAny(spoken, "متصل", "متصلين", "الاتصال", "وصلنا", "connected", "connection")) {
            return CommandIntent.CONNECTION;
        }
        if (matchesAny(spoken, "مدة الرحلة", "كم الرحلة", "وقت الرحلة", "من متى", "trip time", "trip duration", "how long", "duration")) {
            return CommandIntent.TRIP_DURATION;
        }
        if (matchesAny(spoken, "مسافة الرحلة", "كم مشينا", "المسافة", "trip distance", "how far", "distance")) {
            return CommandIntent.TRIP_DISTANCE;
        }
        // Checked before the plain speed list, so "max speed", which also contains "speed", yields
        // TRIP_MAX_SPEED.
        if (matchesAny(spoken, "اقصى سرعة", "أقصى سرعة", "اعلى سرعة", "أعلى سرعة", "max speed", "top speed")) {
            return CommandIntent.TRIP_MAX_SPEED;
        }
        if (matchesAny(spoken, "زيت المحرك", "زيت الموتور", "غيار زيت المحرك", "حالة زيت المحرك", "زيت محرك", "engine oil", "motor oil")) {
            return CommandIntent.OIL_ENGINE;
        }
        if (matchesAny(spoken, "زيت الفتيس", "زيت ناقل", "غيار زيت الفتيس", "حالة زيت الفتيس", "زيت الفتيس", "transmission oil", "gearbox oil")) {
            return CommandIntent.OIL_TRANS;
        }
        if (matchesAny(spoken, "رخصة القيادة", "رخصتي", "رخصه القياده", "قيادتي", "driving license", "my license")) {
            return CommandIntent.DOC_DRIVING_LICENSE;
        }
        if (matchesAny(spoken, "رخصة السيارة", "رخصه السياره", "تجديد الشباك", "الشباك", "الاستيكر", "استيكر", "vehicle license", "car registration", "plate renewal")) {
            return CommandIntent.DOC_VEHICLE_LICENSE;
        }
        if (matchesAny(spoken, "اقرب ورشة", "أقرب ورشة", "ورشة قريبة", "مركز صيانة", "ورشة صيانة", "nearest workshop", "nearby garage", "nearest garage")) {
            return CommandIntent.NEAREST_WORKSHOP;
        }
        if (matchesAny(spoken, "ملخص", "كيف السيارة", "وضع السيارة", "حالة السيارة", "summary", "car status", "how is the car")) {
            return CommandIntent.SUMMARY;
        }
        if (matchesAny(spoken, "الاعطال", "الأعطال", "اكواد", "أكواد", "اعطال", "dtc", "fault", "faults", "trouble code", "check engine", "عطل")) {
            return CommandIntent.DTC_LIST;
        }
        if (matchesAny(spoken, "السرعة", "سرعة", "كم السرعة", "speed", "how fast")) {
            return CommandIntent.SPEED;
        }
        if (matchesAny(spoken, "حرارة", "حرارة المحرك", "التبريد", "coolant", "temperature", "engine temp")) {
            return CommandIntent.COOLANT;
        }
        if (matchesAny(spoken, "دوران", "rpm", "revs")) {
            return CommandIntent.RPM;
        }
        if (matchesAny(spoken, "بطارية", "فولت", "جهد", "battery", "voltage", "volt")) {
            return CommandIntent.BATTERY;
        }
        if (matchesAny(spoken, "وقود", "بنزين", "الوقود", "fuel", "gas")) {
            return CommandIntent.FUEL;
        }
        // Reached only after the oil lists, so oil-change phrases that also contain this gear
        // keyword have already returned an oil intent.
        if (matchesAny(spoken, "غيار", "الغيار", "gear")) {
            return CommandIntent.GEAR;
        }
        if (matchesAny(spoken, "شغل", "شغّل", "ايقاف", "إيقاف", "اوقف", "أوقف", "استمر", "البث", "play", "pause", "stop music", "resume")) {
            return CommandIntent.MEDIA_PLAY_PAUSE;
        }
        if (matchesAny(spoken, "التالي", "الاغنية التالية", "الأغنية التالية", "next song", "next track", "skip")) {
            return CommandIntent.MEDIA_NEXT;
        }
        if (matchesAny(spoken, "السابق", "الاغنية السابقة", "الأغنية السابقة", "previous", "prev")) {
            return CommandIntent.MEDIA_PREVIOUS;
        }
        if (matchesAny(spoken, "ارفع الصوت", "رفع الصوت", "صوت اعلى", "أعلى", "volume up", "louder")) {
            return CommandIntent.VOLUME_UP;
        }
        if (matchesAny(spoken, "اخفض الصوت", "خفض الصوت", "صوت اخفض", "أخفض", "volume down", "quieter")) {
            return CommandIntent.VOLUME_DOWN;
        }
        if (matchesAny(spoken, "كتم", "اسكت الموسيقى", "اسكت", "mute", "silence music")) {
            return CommandIntent.MEDIA_MUTE;
        }
        if (matchesAny(spoken, "افتح الخرائط", "الخرائط", "الملاحة", "خريطة", "maps", "navigation", "waze")) {
            return CommandIntent.OPEN_MAPS;
        }
        if (matchesAny(spoken, "افتح الموسيقى", "سبوتيفاي", "يوتيوب", "موسيقى", "spotify", "youtube music", "music")) {
            return CommandIntent.OPEN_MUSIC;
        }
        // Returned when no list matched, including text made only of unrecognised words.
        return CommandIntent.UNKNOWN;
    }

    /**
     * Returns true at the first keyword found in str, and false when the keyword array is empty;
     * each keyword is normalized first, while str is passed as given.
     */
    public static boolean matchesAny(String str, String... strArr) {
        int length = strArr.length;
        boolean containsKeyword = false;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            if (StringUtils.contains(str, normalize(strArr[i]), false)) {
                containsKeyword = true;
                break;
            }
            i++;
        }
        return containsKeyword;
    }

    /* Lower-cases, unifies alef/yeh/teh-marbuta variants and collapses whitespace. */
    public static String normalize(String str) {
        String lowerCase = str.toLowerCase(Locale.ROOT);
        // Five single-character substitutions run in sequence, each folding one letter variant
        // onto its base form as the comment above describes; lower-casing with Locale.ROOT keeps
        // the result independent of the device locale.
        String strReplaceChar = StringUtils.replaceChar(StringUtils.replaceChar(StringUtils.replaceChar(StringUtils.replaceChar(StringUtils.replaceChar(lowerCase, (char) 1571, (char) 1575), (char) 1573, (char) 1575), (char) 1570, (char) 1575), (char) 1609, (char) 1610), (char) 1577, (char) 1607);
        Pattern patternCompile = Pattern.compile("\\s+");
        // Any run of whitespace, such as tabs or line breaks, becomes one space before the ends
        // are trimmed: "  Hello   Pipa " becomes " hello pipa " and then "hello pipa".
        String strReplaceAll = patternCompile.matcher(strReplaceChar).replaceAll(" ");
        return StringUtils.trim(strReplaceAll).toString();
    }
}
