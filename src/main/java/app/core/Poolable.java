package app.core;

import java.util.HashMap;

/** One linear row of the solver (ArrayRow): the sum of coefficient * variable, plus constant, is 0. */
public final class Poolable {
    public final HashMap<SolverVariable, Float> variables = new HashMap<>();
    public float constant;
}
