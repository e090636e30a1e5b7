/*
 * Lazily yields the ranges of input.text that lie between matches reported by input.nextMatch,
 * starting at input.startIndex. state -1 means the next piece has not been computed yet, 1 means
 * nextItem is ready, and 0 means the text is exhausted. For example, "a,b" with a match at index 1
 * of length 1 yields 0..0, then 2..2.
 */
package app.core

class RegexMatchIterator(val input: ChildSource) : Iterator<IntRange> {

    var state: Int = -1
    var matchCount: Int = 0
    var nextIndex: Int = input.startIndex.coerceIn(0, input.text.length)
    var nextSearchIndex: Int = nextIndex
    var nextItem: IntRange? = null

    fun advance() {
        if (this.nextSearchIndex < 0) {
            state = 0
            nextItem = null
        } else {
            // matchCount counts pieces, so with a limit of 2 the first piece is split off normally
            // and the second piece is the whole rest of the text.
            if (input.limit > 0 && ++matchCount >= input.limit || this.nextSearchIndex > input.text.length) {
                nextItem = nextIndex..input.text.lastIndex
                nextSearchIndex = -1
            } else {
                val match = input.nextMatch.invoke(input.text, nextSearchIndex) as Pair<*, *>?
                if (match == null) {
                    // With no further match, the remainder becomes the last piece and
                    // nextSearchIndex -1 ends the iteration on the next advance.
                    nextItem = nextIndex..input.text.lastIndex
                    nextSearchIndex = -1
                } else {
                    val index = (match.first as Number).toInt()
                    val length = (match.second as Number).toInt()
                    nextItem = nextIndex until index
                    nextIndex = index + length
                    // an empty match must still move the search forward
                    nextSearchIndex = nextIndex + (if (length == 0) 1 else 0)
                }
            }
            state = 1
        }
    }

    override operator fun hasNext(): Boolean {
        if (state == -1) advance()
        return state == 1
    }

    override operator fun next(): IntRange {
        if (state == -1) advance()
        if (state == 0) throw NoSuchElementException()
        val result = nextItem as IntRange
        nextItem = null
        state = -1
        return result
    }
}
