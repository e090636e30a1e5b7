/*
 * Renders text as a QR code bitmap and shows it in the subscription screen's payment image.
 * SubscriptionImageLoader runs decodeSubscriptionImage on the IO dispatcher and then sets the
 * bitmap on the activity's view, so it needs to be called from the main thread. QrSymbol does all
 * the encoding in its initializer: it picks a version, draws the fixed patterns, encodes the
 * bytes, adds Reed–Solomon error correction, interleaves and places the codewords, then scores all
 * eight masks with ObdUtils.computeRunPenalty and keeps the lowest. The function grid marks
 * reserved cells, so data placement and masking skip them.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Color
import com.veltaria.app.SubscriptionActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubscriptionImageLoader(
    activity: SubscriptionActivity,
    imageUrl: String,
    maxSize: Int
) {
    val bitmap = withContext(Dispatchers.IO) {
        decodeSubscriptionImage(imageUrl, maxSize)
    }
    activity.binding.payQrImage.setImageBitmap(bitmap)
}

/**
 * The QR code (byte mode, error correction M, versions 1 to 10) of text, drawn black on white
 * with a four-module quiet zone into a bitmap of at most size pixels.
 */
fun decodeSubscriptionImage(text: String, size: Int): Bitmap {
    val modules = QrSymbol(text.toByteArray(Charsets.UTF_8)).modules
    // Four quiet modules are added per side, and scale is the whole number of pixels per module,
    // at least 1. Version 2 (25 modules) gives count 33, so size 300 gives scale 9 and a 297-pixel
    // bitmap.
    val count = modules.size + 8
    val scale = maxOf(1, size / count)
    val pixels = IntArray(count * scale * count * scale) { Color.WHITE }
    for (y in modules.indices) for (x in modules.indices) {
        if (!modules[y][x]) continue
        for (dy in 0 until scale) for (dx in 0 until scale) {
            // Row-major index, offset by the 4-module quiet zone.
            pixels[((y + 4) * scale + dy) * count * scale + (x + 4) * scale + dx] = Color.BLACK
        }
    }
    return Bitmap.createBitmap(pixels, count * scale, count * scale, Bitmap.Config.ARGB_8888)
}

/** A QR symbol (ISO 18004) for data: the smallest version that holds it, the mask of least penalty. */
private class QrSymbol(data: ByteArray) {
    /**
     * Needs room for the 4-bit mode, the length field (8 bits below version 10, 16 at version 10)
     * and the data. 20 bytes need 172 bits, more than version 1's 128, so version 2 (224 bits) is
     * chosen.
     */
    private val version = (1..10).firstOrNull { dataCapacity(it) * 8 >= 4 + (if (it < 10) 8 else 16) + data.size * 8 }
        ?: throw IllegalArgumentException("Text too long for a QR code: ${data.size} bytes")
    private val size = version * 4 + 17
    val modules = Array(size) { BooleanArray(size) }
    private val function = Array(size) { BooleanArray(size) }

    init {
        drawFunctionPatterns()
        drawCodewords(addEccAndInterleave(encodeData(data)))
        var best = 0
        var bestPenalty = Int.MAX_VALUE
        // Each mask is applied, scored and then undone by applying it again, because inverting the
        // same cells twice restores them.
        for (mask in 0 until 8) {
            applyMask(mask)
            drawFormatBits(mask)
            val cells = CellMatrix(size, size)
            for (y in 0 until size) for (x in 0 until size) cells.cells[y][x] = (if (modules[y][x]) 1 else 0).toByte()
            val penalty = ObdUtils.computeRunPenalty(cells, true) + ObdUtils.computeRunPenalty(cells, false)
            if (penalty < bestPenalty) {
                best = mask
                bestPenalty = penalty
            }
            applyMask(mask)
        }
        applyMask(best)
        drawFormatBits(best)
    }

    /**
     * Marking the cell as function keeps codeword placement and masking from touching it.
     */
    private fun set(x: Int, y: Int, dark: Boolean) {
        modules[y][x] = dark
        function[y][x] = true
    }

    private fun drawFunctionPatterns() {
        // Timing patterns on row and column 6, dark at even indices.
        for (i in 0 until size) {
            set(6, i, i % 2 == 0)
            set(i, 6, i % 2 == 0)
        }
        // Finders are drawn 9×9 around each centre: rings at distance 2 and 4 are light, the last
        // being the separator, and cells outside the grid are clipped.
        for ((cx, cy) in listOf(3 to 3, size - 4 to 3, 3 to size - 4)) {
            for (dy in -4..4) for (dx in -4..4) {
                val x = cx + dx
                val y = cy + dy
                val dist = maxOf(Math.abs(dx), Math.abs(dy))
                if (x in 0 until size && y in 0 until size) set(x, y, dist != 2 && dist != 4)
            }
        }
        val align = alignmentPositions()
        for (i in align.indices) for (j in align.indices) {
            // Alignment centres that would overlap the three finders are skipped.
            val corner = (i == 0 && j == 0) || (i == 0 && j == align.size - 1) || (i == align.size - 1 && j == 0)
            if (corner) continue
            for (dy in -2..2) for (dx in -2..2) set(align[i] + dx, align[j] + dy, maxOf(Math.abs(dx), Math.abs(dy)) != 1)
        }
        // Reserves the format cells as function before any data is drawn; the real bits are
        // written for each mask later.
        drawFormatBits(0)
        if (version >= 7) {
            var rem = version
            // Shift-and-XOR division leaves a 12-bit remainder, appended to the version to form 18
            // bits.
            repeat(12) { rem = (rem shl 1) xor ((rem ushr 11) * 0x1F25) }
            val bits = (version shl 12) or rem
            // Two copies, near the top-right and bottom-left finders, laid out in strips three
            // modules wide.
            for (i in 0 until 18) {
                val dark = (bits ushr i) and 1 != 0
                set(size - 11 + i % 3, i / 3, dark)
                set(i / 3, size - 11 + i % 3, dark)
            }
        }
    }

    private fun drawFormatBits(mask: Int) {
        // Error correction level M has the format bits 00.
        val data = mask
        var rem = data
        // For level M the 5-bit data is just the mask; a 10-bit remainder is appended and the
        // whole is XOR-ed with a fixed pattern.
        repeat(10) { rem = (rem shl 1) xor ((rem ushr 9) * 0x537) }
        val bits = ((data shl 10) or rem) xor 0x5412
        fun bit(i: Int) = (bits ushr i) and 1 != 0
        // The first copy wraps the top-left finder, skipping row and column 6.
        for (i in 0..5) set(8, i, bit(i))
        set(8, 7, bit(6))
        set(8, 8, bit(7))
        set(7, 8, bit(8))
        for (i in 9 until 15) set(14 - i, 8, bit(i))
        // The second copy is split between the top-right and bottom-left corners, and the cell at
        // (8, size-8) is always dark.
        for (i in 0 until 8) set(size - 1 - i, 8, bit(i))
        for (i in 8 until 15) set(8, size - 15 + i, bit(i))
        set(8, size - 8, true)
    }

    private fun alignmentPositions(): IntArray {
        if (version == 1) return IntArray(0)
        // Centres run from 6 to size-7, spaced by an even step counted back from the end. For
        // version 7 (size 45) that gives count 3, step 16, and positions 6, 22, 38.
        val count = version / 7 + 2
        val step = (version * 8 + count * 3 + 5) / (count * 4 - 4) * 2
        val result = IntArray(count)
        result[0] = 6
        var pos = size - 7
        for (i in count - 1 downTo 1) {
            result[i] = pos
            pos -= step
        }
        return result
    }

    private fun encodeData(data: ByteArray): ByteArray {
        val capacity = dataCapacity(version)
        val bits = ArrayList<Boolean>()
        fun append(value: Int, length: Int) = (length - 1 downTo 0).forEach { bits.add((value ushr it) and 1 != 0) }
        // Byte mode indicator, then the length and the data. After that come up to four zero
        // terminator bits, zero bits to the byte boundary, then alternating pad bytes 0xEC and
        // 0x11.
        append(4, 4)
        append(data.size, if (version < 10) 8 else 16)
        data.forEach { append(it.toInt() and 0xFF, 8) }
        append(0, minOf(4, capacity * 8 - bits.size))
        append(0, (8 - bits.size % 8) % 8)
        val result = ByteArray(capacity)
        // Bits are packed most-significant first into each byte.
        for (i in bits.indices) if (bits[i]) result[i / 8] = (result[i / 8].toInt() or (0x80 ushr (i % 8))).toByte()
        for (i in bits.size / 8 until capacity) result[i] = (if ((i - bits.size / 8) % 2 == 0) 0xEC else 0x11).toByte()
        return result
    }

    private fun addEccAndInterleave(data: ByteArray): ByteArray {
        val blocks = BLOCKS[version]
        val eccLength = ECC_PER_BLOCK[version]
        val raw = rawModules(version) / 8
        // Blocks differ by at most one byte, and the first shortBlocks hold one byte fewer.
        // Version 9 has 292 codewords in 5 blocks: 3 of 58 and 2 of 59, each ending in 22 ECC
        // bytes.
        val shortBlocks = blocks - raw % blocks
        val shortLength = raw / blocks
        val divisor = rsDivisor(eccLength)
        var k = 0
        val all = Array(blocks) { i ->
            val part = data.copyOfRange(k, k + shortLength - eccLength + (if (i < shortBlocks) 0 else 1))
            k += part.size
            // Each block is laid out at the long length, so a short block has an unused slot just
            // before its ECC bytes.
            val block = part.copyOf(shortLength + 1)
            rsRemainder(part, divisor).copyInto(block, block.size - eccLength)
            block
        }
        val result = ByteArray(raw)
        var n = 0
        for (i in 0 until shortLength + 1) for (j in 0 until blocks) {
            // Interleaves by column across all blocks, skipping the unused slot of the short
            // blocks.
            if (i != shortLength - eccLength || j >= shortBlocks) result[n++] = all[j][i]
        }
        return result
    }

    private fun drawCodewords(data: ByteArray) {
        var i = 0
        // Walks two-column strips from the right, zigzagging up and down and jumping over column
        // 6. Function cells are skipped, and cells left over after the data stay light.
        var right = size - 1
        while (right >= 1) {
            if (right == 6) right = 5
            for (vert in 0 until size) for (j in 0..1) {
                val x = right - j
                val upward = ((right + 1) and 2) == 0
                val y = if (upward) size - 1 - vert else vert
                if (!function[y][x] && i < data.size * 8) {
                    modules[y][x] = (data[i ushr 3].toInt() ushr (7 - (i and 7))) and 1 != 0
                    i++
                }
            }
            right -= 2
        }
    }

    private fun applyMask(mask: Int) {
        for (y in 0 until size) for (x in 0 until size) {
            val invert = when (mask) {
                0 -> (x + y) % 2 == 0
                1 -> y % 2 == 0
                2 -> x % 3 == 0
                3 -> (x + y) % 3 == 0
                4 -> (x / 3 + y / 2) % 2 == 0
                5 -> x * y % 2 + x * y % 3 == 0
                6 -> (x * y % 2 + x * y % 3) % 2 == 0
                else -> ((x + y) % 2 + x * y % 3) % 2 == 0
            }
            // Function cells are never inverted, so only data cells change.
            if (invert && !function[y][x]) modules[y][x] = !modules[y][x]
        }
    }

    private companion object {
        // Error correction level M, by version (index 0 unused).
        val ECC_PER_BLOCK = intArrayOf(0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26)
        val BLOCKS = intArrayOf(0, 1, 1, 1, 2, 2, 4, 4, 4, 5, 5)

        fun rawModules(version: Int): Int {
            // Counts the modules left for codewords once the function patterns and format and
            // version areas are removed. Version 1 gives 208, i.e. 26 codewords: 10 ECC and 16
            // data.
            var result = (16 * version + 128) * version + 64
            if (version >= 2) {
                val align = version / 7 + 2
                result -= (25 * align - 10) * align - 55
                if (version >= 7) result -= 36
            }
            return result
        }

        fun dataCapacity(version: Int) = rawModules(version) / 8 - ECC_PER_BLOCK[version] * BLOCKS[version]

        fun multiply(x: Int, y: Int): Int {
            // Multiplies two field elements bit by bit, reducing by the constant whenever a bit
            // passes position 7.
            var z = 0
            for (i in 7 downTo 0) {
                z = (z shl 1) xor ((z ushr 7) * 0x11D)
                z = z xor (((y ushr i) and 1) * x)
            }
            return z
        }

        fun rsDivisor(degree: Int): IntArray {
            // Builds the generator coefficients, with the leading 1 implied, as the product of (x
            // − 2^i) for i from 0 to degree−1.
            val result = IntArray(degree)
            result[degree - 1] = 1
            var root = 1
            repeat(degree) {
                for (j in 0 until degree) {
                    result[j] = multiply(result[j], root)
                    if (j + 1 < degree) result[j] = result[j] xor result[j + 1]
                }
                root = multiply(root, 0x02)
            }
            return result
        }

        fun rsRemainder(data: ByteArray, divisor: IntArray): ByteArray {
            val result = IntArray(divisor.size)
            // Polynomial long division: each data byte is fed back through the divisor, and the
            // final remainder forms the ECC bytes.
            for (b in data) {
                val factor = (b.toInt() and 0xFF) xor result[0]
                System.arraycopy(result, 1, result, 0, result.size - 1)
                result[result.size - 1] = 0
                for (i in divisor.indices) result[i] = result[i] xor multiply(divisor[i], factor)
            }
            return ByteArray(result.size) { result[it].toByte() }
        }
    }
}
