/*
 * Computes a damped spring's position and velocity after a given elapsed time, from a start
 * position and velocity. It uses the closed-form solution for overdamped, critically damped or
 * underdamped motion, chosen by dampingRatio. stiffness is used as the angular frequency ω,
 * sqrt(1500) ≈ 38.73 by default. finalPosition is the rest point and must be set before the first
 * updateState. The first call caches the roots or damped frequency derived from these values, and
 * later calls reuse them. Each call overwrites and returns the same SpringState object.
 */
package app.core;

public final class SpringSimulation {
    public double initialPosition;
    public double initialVelocity;
    public double overdampedRoot1;
    public double overdampedRoot2;
    public double dampedFrequency;
    public final SpringState result;
    public double stiffness;
    public double dampingRatio;
    public double finalPosition;
    public boolean started;

    public SpringSimulation() {
        this.stiffness = Math.sqrt(1500.0);
        this.dampingRatio = 0.5;
        this.started = false;
        // Double.MAX_VALUE marks the rest point as unset, and updateState throws until it is
        // replaced.
        this.finalPosition = Double.MAX_VALUE;
        this.result = new SpringState(0);
    }

    public SpringSimulation(float finalPosition) {
        this.stiffness = Math.sqrt(1500.0);
        this.dampingRatio = 0.5;
        this.started = false;
        this.result = new SpringState(0);
        this.finalPosition = finalPosition;
    }

    public final SpringState updateState(double position, double velocity, long elapsedMillis) {
        if (!this.started) {
            if (this.finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            // Overdamped roots are −ζω ± ω√(ζ²−1). With ζ = 2 and ω ≈ 38.73 they come to about
            // −10.38 and −144.54.
            if (this.dampingRatio > 1.0) {
                 double d = -this.dampingRatio * this.stiffness;
                 double dampingFactor = this.stiffness * Math.sqrt((this.dampingRatio * this.dampingRatio) - 1.0);
                this.overdampedRoot1 = d + dampingFactor;
                this.overdampedRoot2 = d - dampingFactor;
                
            } else if (this.dampingRatio >= 0.0 && this.dampingRatio < 1.0) {
                // Underdamped ωd = ω√(1−ζ²). At the default ζ = 0.5 this is 38.73 × 0.866 ≈ 33.54
                // rad/s.
                this.dampedFrequency = this.stiffness * Math.sqrt(1.0 - (this.dampingRatio * this.dampingRatio));
            }
            this.started = true;
        }
        // Milliseconds become seconds to match the per-second rates, e.g. 16 ms becomes 0.016.
        double time = elapsedMillis / 1000.0;
        // Solves around a rest point at zero, and finalPosition is added back at the end.
        double displacement = position - this.finalPosition;
        double newPosition;
        double newVelocity;
        if (this.dampingRatio > 1.0) {
            double root2 = this.overdampedRoot2;
            // The coefficients satisfy A + B = displacement and A·r2 + B·r1 = velocity, so the
            // curve starts at the given position and velocity.
            double coeffB = (root2 * displacement - velocity) / (root2 - this.overdampedRoot1);
            double coeffA = displacement - coeffB;
            double decayA = Math.pow(Math.E, root2 * time) * coeffA;
            newPosition = Math.pow(Math.E, this.overdampedRoot1 * time) * coeffB + decayA;
            double velocityA = Math.pow(Math.E, this.overdampedRoot2 * time) * (coeffA * this.overdampedRoot2);
            newVelocity = Math.pow(Math.E, this.overdampedRoot1 * time) * (coeffB * this.overdampedRoot1) + velocityA;
        } else if (this.dampingRatio == 1.0) {
            double stiffness = this.stiffness;
            // Critically damped: x(t) = (d + (ωd + v)t)e^(−ωt), and the velocity below is its
            // derivative.
            double coeffB = stiffness * displacement + velocity;
            double coeffA = coeffB * time + displacement;
            newPosition = Math.pow(Math.E, -stiffness * time) * coeffA;
            double decayed = Math.pow(Math.E, -this.stiffness * time) * coeffA;
            double negStiffness = -this.stiffness;
            newVelocity = Math.pow(Math.E, negStiffness * time) * coeffB + decayed * negStiffness;
        } else {
            double inverseFrequency = 1.0 / this.dampedFrequency;
            // Underdamped: x(t) = e^(−ζωt)(d cos ωd t + (ζωd + v)/ωd sin ωd t). At t = 0 this
            // gives back displacement and velocity.
            double coeff = (this.dampingRatio * this.stiffness * displacement + velocity) * inverseFrequency;
            double decay = Math.pow(Math.E, -this.dampingRatio * this.stiffness * time);
            double cosTerm = Math.cos(this.dampedFrequency * time) * displacement;
            newPosition = (Math.sin(this.dampedFrequency * time) * coeff + cosTerm) * decay;
            double decay1 = Math.pow(Math.E, -this.dampingRatio * this.stiffness * time);
            double sinTerm = Math.sin(this.dampedFrequency * time) * (-this.dampedFrequency * displacement);
            // Product rule: the bracket is the oscillating part's derivative, and −ζω·x(t) is the
            // decay factor's contribution.
            newVelocity = (Math.cos(this.dampedFrequency * time) * (coeff * this.dampedFrequency) + sinTerm) * decay1 + -this.stiffness * newPosition * this.dampingRatio;
        }
        // Position and velocity are narrowed to float when written into the shared result.
        this.result.position = (float) (newPosition + this.finalPosition);
        this.result.velocity = (float) newVelocity;
        return this.result;
    }
}
