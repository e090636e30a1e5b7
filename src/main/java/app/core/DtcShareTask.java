package app.core;

/**
 * Kind 0 hands an adapter reply to the link listener (command, reply). Kinds 1 and 2 speak a text
 * on a speech session and then finish: kind 1 the hub's reply (then its ResponseTextUpdater),
 * kind 2 a recognised phrase (then the SpeechRecognitionController's end).
 */
public final class DtcShareTask implements SpeechCallback {
    public final Object target;
    public final String text;
    public final Object extra;
    public final int kind;

    public DtcShareTask(Object target, String text, Object extra, int kind) {
        this.target = target;
        this.text = text;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                ((ConnectionListener) target).logResponse(text, (String) extra);
                break;
            case 1:
                ((ObdSession) target).speak(text, new ObdTaskRunner(target, 9, extra));
                break;
            default:
                ((ObdSession) target).speak(text, new ObdTaskRunner(target, 10, extra));
                break;
        }
        return UnitObject.INSTANCE;
    }
}
