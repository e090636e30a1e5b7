package app.core;

/**
 * One onboarding page: an emoji icon, title and body texts, and an optional tagline.
 */
public final class OnboardingPage {
    public final String icon;
    public final int titleRes;
    public final int bodyRes;
    public final Integer taglineRes;

    public OnboardingPage(String icon, int titleRes, int bodyRes, Integer taglineRes) {
        this.icon = icon;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
        this.taglineRes = taglineRes;
    }
}
