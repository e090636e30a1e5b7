package app.core;

import java.util.ArrayList;

/**
 * The linear constraints of a layout (LinearSystem); each anchor gets one variable. The strength
 * arguments (8 required, 5 bound) only rank constraints for a minimizer, which this class has not.
 */
public final class LayoutSolver {
    public final ArrayList<Poolable> rows = new ArrayList<>();
    public int variableCount;

    /** The anchor's value, rounded, or 0 when it has no variable. */
    public static int getVariableValue(LayoutAnchor anchor) {
        SolverVariable variable = anchor.variable;
        return variable == null ? 0 : (int) (variable.value + 0.5f);
    }

    public SolverVariable createVariable(LayoutAnchor anchor) {
        if (anchor.variable == null) {
            anchor.variable = new SolverVariable(++this.variableCount);
        }
        return anchor.variable;
    }

    public Poolable createRow() {
        return new Poolable();
    }

    public void addConstraint(Poolable row) {
        this.rows.add(row);
    }

    /** variable == value. */
    public void fixValue(SolverVariable variable, int value) {
        variable.value = value;
        Poolable row = createRow();
        row.variables.put(variable, 1.0f);
        row.constant = -value;
        addConstraint(row);
    }

    /** a == b + margin. */
    public void addEquality(SolverVariable a, SolverVariable b, int margin, int strength) {
        Poolable row = createRow();
        row.variables.put(a, 1.0f);
        row.variables.put(b, -1.0f);
        row.constant = -margin;
        addConstraint(row);
    }

    /** a >= b + margin, through a slack variable that is at least 0. */
    public void addGreaterThan(SolverVariable a, SolverVariable b, int margin, int strength) {
        Poolable row = createRow();
        row.variables.put(a, 1.0f);
        row.variables.put(b, -1.0f);
        row.variables.put(new SolverVariable(++this.variableCount), -1.0f);
        row.constant = -margin;
        addConstraint(row);
    }
}
