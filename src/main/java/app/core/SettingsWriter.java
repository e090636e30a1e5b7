/*
 * Writes one inset type to target after converting the type index and the edge values to their
 * platform forms.
 */
package app.core;

public final class SettingsWriter extends BaseSettingsWriter {

    public SettingsWriter() {
    }

    public SettingsWriter(WindowInsetsHolder windowInsetsHolder) {
        super(windowInsetsHolder);
    }

    @Override
    public void writeValue(int i, EdgeInsets edgeInsets) {
        target.setInsets(InsetsTypes.toPlatformType(i), edgeInsets.toInsets());
    }
}
