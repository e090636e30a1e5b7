package app.core;

import kotlin.jvm.functions.Function2;

/**
 * Decides from (package, lower-cased label) whether an app without a keyword match is offered in
 * a picker: kind 3 music apps, 4 radio apps.
 */
public final class LaunchableFilter implements Function2<String, String, Boolean> {
    public final int kind;

    public LaunchableFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public Boolean invoke(String packageName, String label) {
        if (kind == 3) {
            return AppClassifier.isMusicApp(packageName, label);
        }
        return AppClassifier.isRadioApp(packageName);
    }
}
