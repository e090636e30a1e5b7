/*
 * Groups the pane, action, action strip and title of a car screen template as mutable public
 * fields with no behavior.
 */
package app.core;

import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarText;
import androidx.car.app.model.Pane;

public final class TemplateParts {
    public Pane pane;
    public Action action;
    public ActionStrip actionStrip;
    public CarText title;
}
