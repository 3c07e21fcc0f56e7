package app.ads;

// Stand-in for the photo filter library's curve point: input level x maps to output level y (0..255).
public class CurvePoint {
    final int x, y;

    public CurvePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
