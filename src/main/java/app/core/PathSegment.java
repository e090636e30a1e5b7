package app.core;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * One command of SVG path data: its letter (type) and numbers (params).
 */
public final class PathSegment {
    public char type;
    public final float[] params;

    public PathSegment(char type, float[] params) {
        this.type = type;
        this.params = params;
    }

    public PathSegment(PathSegment other) {
        this.type = other.type;
        this.params = other.params.clone();
    }

    /** Adds the segments' drawing commands to path, in order. */
    public static void applyToPath(PathSegment[] segments, Path path) {
        StringBuilder data = new StringBuilder();
        for (PathSegment segment : segments) {
            data.append(segment.type);
            for (float param : segment.params) {
                data.append(param).append(' ');
            }
        }
        PathParser.nodesToPath(PathParser.createNodesFromPathData(data.toString()), path);
    }
}
