package app.ui.topcharts;

// Switch table used by when-expressions over PodcastSearchLambdas.
public abstract class CountryMappings {
    /**
     * Indexed by PodcastSearchLambdas ordinal; the values 1–3 are case labels, and a 0 entry falls to the
     * default branch.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[PodcastSearchLambdas.values().length];
        // NoSuchFieldError is swallowed so the table still loads if a constant is missing; that
        // slot then stays 0.
        try {
            PodcastSearchLambdas entry = PodcastSearchLambdas.COUNTRY;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PodcastSearchLambdas entry = PodcastSearchLambdas.COUNTRY;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            PodcastSearchLambdas entry = PodcastSearchLambdas.COUNTRY;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
