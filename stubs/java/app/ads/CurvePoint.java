package app.ads;

// SKELETON issue 8
public class CurvePoint {
    public CurvePoint(int x, int y) {
    }
}
