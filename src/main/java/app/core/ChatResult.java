/*
 * Immutable result that pairs a spoken reply with the oil types and document keys it mentions.
 * Equality and hashing use all three fields, so two results match only when the speech and both
 * lists are equal.
 */
package app.core;

import java.util.ArrayList;

public final class ChatResult {
    public final String speech;

    public final ArrayList oilTypesMentioned;

    public final ArrayList docKeysMentioned;

    public ChatResult(String str, ArrayList arrayList, ArrayList arrayList2) {
        this.speech = str;
        this.oilTypesMentioned = arrayList;
        this.docKeysMentioned = arrayList2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatResult)) {
            return false;
        }
        ChatResult chatResult = (ChatResult) obj;
        // Each field is dereferenced directly, so all three must be non-null on this instance.
        return this.speech.equals(chatResult.speech) && this.oilTypesMentioned.equals(chatResult.oilTypesMentioned) && this.docKeysMentioned.equals(chatResult.docKeysMentioned);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with a 31 multiplier in the order speech, oil types, doc keys. These
        // are the fields equals compares, so equal results hash alike.
        return this.docKeysMentioned.hashCode() + ((this.oilTypesMentioned.hashCode() + (this.speech.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Result(speech=" + this.speech + ", oilTypesMentioned=" + this.oilTypesMentioned + ", docKeysMentioned=" + this.docKeysMentioned + ")";
    }
}
