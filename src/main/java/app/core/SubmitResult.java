/*
 * Immutable value wrapping a submission id, compared and hashed by that id alone. For example, two
 * results with id 42 are equal and share a hash.
 */
package app.core;

public final class SubmitResult {
    public final long submissionId;

    public SubmitResult(long j) {
        this.submissionId = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubmitResult)) {
            return false;
        }
        return this.submissionId == ((SubmitResult) obj).submissionId;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.submissionId);
    }

    @Override
    public final String toString() {
        return "SubmitResult(id=" + this.submissionId + ")";
    }
}
