package app.core;

/** A variable of the layout solver; rank is its creation order. */
public final class SolverVariable {
    public final int rank;
    public float value;

    public SolverVariable(int rank) {
        this.rank = rank;
    }
}
