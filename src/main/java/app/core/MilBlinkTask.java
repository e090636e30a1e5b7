package app.core;

import com.veltaria.app.obd.Elm327ForegroundService;
import com.veltaria.app.ui.CircularGaugeView;

/**
 * Kind 2: one blink step of the gauge's check-engine lamp (toggles every 800 ms while BLINKING).
 * Kind 8: the service's trip-start job, posted 5 s after a connect.
 */
public final class MilBlinkTask implements Runnable {
    public final int kind;
    public final Object target;

    public MilBlinkTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 2) {
            CircularGaugeView gauge = (CircularGaugeView) target;
            if (gauge.milState != MilState.BLINKING) return;
            gauge.milBlinkOn = !gauge.milBlinkOn;
            gauge.invalidate();
            gauge.postDelayed(this, 800L);
        } else {
            Elm327ForegroundService service = (Elm327ForegroundService) target;
            service.pollTask = null;
            new ObdTask(service, 0).invoke();
        }
    }
}
