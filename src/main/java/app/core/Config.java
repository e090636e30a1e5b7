/*
 * Immutable settings (count, mode and an enabled flag) copied from a mutable Builder. The static
 * block builds a base config first. Further builders start from a copy of that base and override
 * some fields, and one of these results is stored as DEFAULT.
 */
package app.core;

public final class Config {
    public static final Config DEFAULT;
    public final int count;
    public final ConfigMode mode;
    public final boolean enabled;

    static {
        Builder builder = new Builder();
        // INITIAL is replaced by BASIC before the base is built, so the base uses BASIC, count 0
        // and disabled.
        builder.mode = ConfigMode.INITIAL;
        builder.count = 0;
        builder.mode = ConfigMode.BASIC;
        builder.enabled = false;
        Config config = new Config(builder);
        // DEFAULT starts from the base and changes it to count 2 and STANDARD mode, still
        // disabled.
        Builder builder2 = new Builder(config);
        builder2.count = 2;
        builder2.mode = ConfigMode.STANDARD;
        builder2.enabled = false;
        DEFAULT = new Config(builder2);
        Builder builder3 = new Builder(config);
        builder3.mode = ConfigMode.EXTENDED;
        new Config(builder3);
        Builder builder4 = new Builder(config);
        builder4.mode = ConfigMode.EXTENDED;
        builder4.enabled = true;
        new Config(builder4);
        Builder builder5 = new Builder(config);
        builder5.mode = ConfigMode.EXTENDED;
        builder5.enabled = true;
        new Config(builder5);
        Builder builder6 = new Builder(config);
        builder6.mode = ConfigMode.FULL;
        builder6.enabled = true;
        new Config(builder6);
    }

    public Config(Builder builder) {
        this.count = builder.count;
        // The builder holds the mode untyped, so the cast requires it to be a ConfigMode.
        this.mode = (ConfigMode) builder.mode;
        this.enabled = builder.enabled;
    }
}
