// Stand-in for Perst (org.garret.perst, not on Maven Central): spatial index kept with the root graph.
package org.garret.perst;

import java.util.ArrayList;

/**
 * Keeps each rectangle with its object and answers a search by testing every rectangle; enough for
 * the layer sizes of a field device, without Perst's R-tree pages.
 */
class RtreeR2<T> extends Persistent implements SpatialIndexR2<T> {
    private static final long serialVersionUID = 1L;

    private final ArrayList<RectangleR2> rectangles = new ArrayList<>();
    private final ArrayList<T> objects = new ArrayList<>();

    @Override
    public void put(RectangleR2 r, T obj) {
        rectangles.add(new RectangleR2(r));
        objects.add(obj);
    }

    @Override
    public ArrayList<T> getList(RectangleR2 r) {
        ArrayList<T> result = new ArrayList<>();
        for (int i = 0; i < rectangles.size(); i++) {
            if (rectangles.get(i).intersects(r)) {
                result.add(objects.get(i));
            }
        }
        return result;
    }
}
